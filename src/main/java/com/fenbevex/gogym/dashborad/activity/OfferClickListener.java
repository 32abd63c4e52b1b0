/*
 * Carries one offer's fields from the offers response to the dashboard; a click hands them, with
 * the listener's activity and uid, to showOfferPopup.
 */
package com.fenbevex.gogym.dashborad.activity;

import android.view.View;

class OfferClickListener implements View.OnClickListener {
    final OfferResponseListener responseListener;
    final String code,type,value,expiryDate,upto,image;
    OfferClickListener(OfferResponseListener responseListener, String code, String type,String value, String expiryDate, String upto, String image){
        this.responseListener = responseListener;
        this.code = code;
        this.type= type;
        this.value= value;
        this.expiryDate= expiryDate;
        this.upto= upto;
        this.image= image;

    }
    @Override
    public void onClick(View v) {
        // The uid argument sits between upto and image in this call's parameter order.
        responseListener.activity.showOfferPopup(code, type, value, expiryDate,upto,responseListener.uid,image);
    }
}
