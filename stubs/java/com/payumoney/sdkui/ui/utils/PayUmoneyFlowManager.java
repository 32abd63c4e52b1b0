// Stands in for PayUmoney's com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager (the SDK is not served here; no
// payment is possible on this machine). startPayUMoneyFlow opens the payment screen stand-in for a result with
// REQUEST_CODE_PAYMENT; that screen answers "cancelled" and never reports a payment. A test that wants another
// answer hands its own result to the activity.
package com.payumoney.sdkui.ui.utils;

import android.app.Activity;
import android.content.Intent;

import com.payumoney.core.d_2;
import com.payumoney.sdkui.ui.activities.PayUmoneyActivity;

public class PayUmoneyFlowManager {

    public static final int REQUEST_CODE_PAYMENT = 10000;
    public static final String INTENT_EXTRA_TRANSACTION_RESPONSE = "INTENT_EXTRA_TRANSACTION_RESPONSE";
    public static final String KEY_PAYMENT_PARAMS = "payment_params";
    public static final String KEY_STYLE = "style";

    public static void startPayUMoneyFlow(d_2.b_2 paymentParam, Activity activity, int style, boolean overrideResultScreen) {
        Intent intent = new Intent(activity, PayUmoneyActivity.class);
        intent.putExtra(KEY_PAYMENT_PARAMS, paymentParam.a());
        intent.putExtra(KEY_STYLE, style);
        activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }
}
