/*
 * Handles the offers JSON array from a Volley request and shows the gift button for the first
 * offer that is still valid. Each element with a non-empty expiry_date is checked with the
 * activity's isPlanValid against its currentDate. The first one that passes reveals giftLayout,
 * hides counterText and gets an OfferClickListener holding that offer's fields.
 */
package com.fenbevex.gogym.dashborad.activity;

import android.view.View;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OfferResponseListener implements Response.Listener<JSONArray> {
    final MainActivity activity;
    final String uid;
    OfferResponseListener(MainActivity  activity, String uid){
        this.activity = activity;
        this.uid = uid;
    }
    @Override
    public void onResponse(JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject offerObject = jsonArray.getJSONObject(i);

                if (!offerObject.getString("expiry_date").equals("")) {
                    // Overwritten for every dated offer, so the flag is left true only by the
                    // offer that ends the loop; an array with no dated offers leaves its prior
                    // value.
                    activity.hasShownDialog = activity.isPlanValid(activity.currentDate, offerObject.getString("expiry_date"));
                    if (activity.hasShownDialog) {
                        activity.giftLayout.setVisibility(View.VISIBLE);
                        activity.counterText.setVisibility(View.GONE);

                        String offerCode = offerObject.getString("code");
                        String offerType = offerObject.getString("type");
                        String offerValue = offerObject.getString("value");
                        String offerExpiry = offerObject.getString("expiry_date");
                        String offerUpto = offerObject.getString("upto");
                        String offerImage = offerObject.getString("image");

                        activity. giftLayout.setOnClickListener(
                                new OfferClickListener(OfferResponseListener.this, offerCode,offerType,offerValue,offerExpiry,offerUpto,offerImage));
                        // Stops at the first valid offer, so later offers never replace its click
                        // listener.
                        return;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
