// Stands in for PayUmoney's payment screen (the SDK is not served here; no payment is possible on this machine):
// it takes no payment and at once answers the caller "cancelled", with a ResultModel saying so.
package com.payumoney.sdkui.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;
import com.payumoney.sdkui.ui.utils.ResultModel;

public class PayUmoneyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE,
                new TransactionResponse(TransactionResponse.b_2.CANCELLED, null));
        data.putExtra("result", new ResultModel("Payment cancelled: no payment service here"));
        setResult(RESULT_CANCELED, data);
        finish();
    }
}
