package com.google.android.material.bottomsheet;

// Decompiled short name of com.google.android.material.bottomsheet.BottomSheetDialog (Material Components).

import android.content.Context;

public class a_2 extends BottomSheetDialog {

    public a_2(Context context) {
        super(context);
    }

    public a_2(Context context, int theme) {
        super(context, theme);
    }
}
