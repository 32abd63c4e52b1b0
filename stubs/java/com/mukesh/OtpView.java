// Stands in for OtpView's com.mukesh.OtpView (not served here): an EditText taking the digits of the code.
package com.mukesh;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

public class OtpView extends EditText {

    public OtpView(Context context) {
        this(context, null);
    }

    public OtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
    }
}
