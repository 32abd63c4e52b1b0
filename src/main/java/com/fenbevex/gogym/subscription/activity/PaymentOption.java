/*
 * onCreate reads the order from intent extras and fills the summary, and showAmounts recomputes
 * the payable amount each time a coupon comes back. The pay button checks the e-mail and then the
 * mobile before calling startPayment, which creates a payment helper of one kind or the other
 * depending on isPack. onActivityResult first checks for the coupon request code and otherwise
 * sends the payment result to whichever helper exists. Discount and coupon code are the only state
 * that changes after creation.
 */
package com.fenbevex.gogym.subscription.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.coupons.activity.CouponsActivity;
import com.fenbevex.gogym.dashborad.activity.MainActivity;
import com.fenbevex.gogym.global.PayUPaymentHandler;
import com.fenbevex.gogym.global.PaymentSubscriptionManager;

/**
 * Checkout for what Subscription picked: an app plan (planId = the plan's nicename), an SMS pack
 * ("sms") or a WhatsApp pack ("mms"). It shows the order, lets the user apply a coupon
 * (CouponsActivity returns "CODE,discount"), takes the e-mail and mobile PayU needs and starts the
 * payment: plans through PaymentSubscriptionManager, packs through PayUPaymentHandler. Both report
 * the outcome by opening the dashboard with "act" and "msg".
 */
public class PaymentOption extends AppCompatActivity {

    /**
     * Request code that marks the coupon screen's result in onActivityResult; results with any
     * other code go to the payment helper.
     */
    private static final int REQUEST_COUPON = 7;

    String planId, planType, planPrice, planDetails, planDays, planShowDays;
    String cDate, eDate, refFrom, country;
    double discount = 0;
    String couponCode = "";

    TextView payAmountView, discountView, applyCouponView;
    EditText emailInput, phoneInput;

    PaymentSubscriptionManager subscriptionManager;
    PayUPaymentHandler packHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_payment_option);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.hdr_subscription);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        // extra turns a missing extra into an empty string, so the equals, split and concatenation
        // calls further down never receive null.
        planId = extra(intent, "planId");
        planType = extra(intent, "planType");
        planPrice = extra(intent, "planPrice");
        planDetails = extra(intent, "planDetails");
        planDays = extra(intent, "planDays");
        planShowDays = extra(intent, "planShowDays");
        cDate = extra(intent, "cDate");
        eDate = extra(intent, "eDate");
        refFrom = extra(intent, "ref_from");
        country = extra(intent, "cntry");

        TextView planNameView = findViewById(R.id.tv_plan_name);
        TextView validityView = findViewById(R.id.tv_plan_validity);
        TextView detailsView = findViewById(R.id.tv_plan_details);
        TextView priceView = findViewById(R.id.tv_plan_price);
        discountView = findViewById(R.id.tv_coupon_discount);
        payAmountView = findViewById(R.id.tv_pay_amount);
        applyCouponView = findViewById(R.id.tv_apply_coupon);
        emailInput = findViewById(R.id.et_pay_email);
        phoneInput = findViewById(R.id.et_pay_phone);
        Button payButton = findViewById(R.id.btn_pay);

        planNameView.setText(planType);
        // Packs show the message count and only an end date. Plans show their duration text with
        // start and end dates, each cut at the first space by datePart.
        if (isPack()) {
            validityView.setText(planShowDays + " messages, valid till " + datePart(eDate));
        } else {
            validityView.setText(planShowDays + " (" + datePart(cDate) + " to " + datePart(eDate) + ")");
        }
        detailsView.setText(planDetails);
        priceView.setText(currency() + planPrice);
        showAmounts();

        applyCouponView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent coupons = new Intent(PaymentOption.this, CouponsActivity.class);
                coupons.putExtra("finalAmt", planPrice);
                // Packs pass their id ("sms" or "mms") as the coupon type and plans pass
                // "subscription"; finalAmt is the price before any discount.
                coupons.putExtra("ctype", isPack() ? planId : "subscription");
                coupons.putExtra("cntry", country);
                coupons.putExtra("splanName", planType);
                startActivityForResult(coupons, REQUEST_COUPON);
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailInput.getText().toString().trim();
                String phone = phoneInput.getText().toString().trim();
                // The e-mail is checked before the mobile, so only the first failing field gets an
                // error. The mobile must be 6 to 13 digits with an optional leading "+", so 13
                // digits pass and 14 fail.
                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    emailInput.setError("Enter a valid e-mail");
                    Toast.makeText(PaymentOption.this, "Enter a valid e-mail", Toast.LENGTH_SHORT).show();
                } else if (!phone.matches("\\+?\\d{6,13}")) {
                    phoneInput.setError("Enter a valid mobile number");
                    Toast.makeText(PaymentOption.this, "Enter a valid mobile number", Toast.LENGTH_SHORT).show();
                } else {
                    startPayment(email, phone);
                }
            }
        });
    }

    private void startPayment(String email, String phone) {
        // The payable amount is read once here, after any coupon. Packs send it as a decimal
        // string and plans round it to a whole number, so 899.5 becomes 900 for a plan.
        double payable = payable();
        // One id names this order at PayU and at the backend.
        String txnId = "GG" + System.currentTimeMillis();
        String userName = getSharedPreferences("appSession", MODE_PRIVATE).getString("name", "");
        // isPack decides which helper is created. planId does not change during the activity, so
        // only one of subscriptionManager and packHandler is ever set, and onActivityResult relies
        // on this.
        if (isPack()) {
            packHandler = new PayUPaymentHandler(this, MainActivity.class.getName());
            // PayUPaymentHandler posts its 1st argument as "id", uses its 2nd as the PayU
            // transaction id and "order_id", sends its 6th as "n_sms" (product "<count> SMS"),
            // its 8th as the PayU e-mail and its 9th as the PayU phone.
            packHandler.startPayment(txnId, txnId, planType, String.valueOf(payable), userName,
                    planDays, "", email, phone);
        } else {
            subscriptionManager = new PaymentSubscriptionManager(this, MainActivity.class.getName());
            subscriptionManager.startPayment(txnId, txnId, "", planId, eDate, (int) Math.round(payable),
                    planType + " " + planShowDays, email, phone, "PayUmoney");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_COUPON) {
            // A result needs RESULT_OK and a "result" extra. "SAVE,100" sets couponCode to "SAVE"
            // and discount to 100; a number that does not parse clears both; a string without
            // exactly one comma leaves the earlier coupon in place. showAmounts runs in each of
            // these cases.
            if (resultCode == RESULT_OK && data != null && data.getStringExtra("result") != null) {
                String[] result = data.getStringExtra("result").split(",");
                if (result.length == 2) {
                    try {
                        discount = Double.parseDouble(result[1].trim());
                        couponCode = result[0];
                    } catch (NumberFormatException e) {
                        discount = 0;
                        couponCode = "";
                    }
                }
                showAmounts();
            }
        } else if (subscriptionManager != null) {
            // Any other request code belongs to the payment flow and goes to the helper that
            // startPayment created; before payment starts both helpers are null and the result is
            // dropped.
            subscriptionManager.handlePaymentResult(requestCode, resultCode, data);
        } else if (packHandler != null) {
            packHandler.onPaymentResult(requestCode, resultCode, data);
        }
    }

    private void showAmounts() {
        // The coupon line shows only for a positive discount, for example "Coupon SAVE: -"
        // followed by the currency sign and 100; the pay line always shows.
        if (discount > 0) {
            discountView.setVisibility(View.VISIBLE);
            discountView.setText("Coupon " + couponCode + ": -" + currency() + format(discount));
        } else {
            discountView.setVisibility(View.GONE);
        }
        payAmountView.setText("Pay " + currency() + format(payable()));
    }

    private double payable() {
        double price;
        try {
            price = Double.parseDouble(planPrice);
        } catch (NumberFormatException e) {
            price = 0;
        }
        // A price that does not parse counts as 0, and the result never drops below 0: a price of
        // 999 with a discount of 100 gives 899, and a discount of 1200 gives 0.
        return Math.max(0, price - discount);
    }

    private boolean isPack() {
        return planId.equals("sms") || planId.equals("mms");
    }

    private String currency() {
        // Any country other than India, compared without regard to case, gets the dollar sign;
        // India gets the rupee sign.
        return country.equalsIgnoreCase("India") ? "\u20B9" : "$";
    }

    private static String format(double amount) {
        // Whole amounts print without decimals (899.0 as "899"), others with two decimals in US
        // format (899.5 as "899.50").
        return amount == Math.rint(amount) ? String.valueOf((long) amount) : String.format(java.util.Locale.US, "%.2f", amount);
    }

    private static String datePart(String dateTime) {
        // Keeps the text before the first space, which drops a time part; a value without a space
        // comes back whole.
        return dateTime.split(" ")[0];
    }

    private static String extra(Intent intent, String key) {
        String value = intent.getStringExtra(key);
        return value == null ? "" : value;
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
