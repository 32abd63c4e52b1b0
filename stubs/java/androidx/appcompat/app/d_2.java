package androidx.appcompat.app;

// Decompiled short name of androidx.appcompat.app.AlertDialog (AndroidX AppCompat); a_2 = its Builder.

import android.content.Context;

public class d_2 extends AlertDialog {

    protected d_2(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class a_2 extends AlertDialog.Builder {

        public a_2(Context context) {
            super(context);
        }

        public a_2(Context context, int themeResId) {
            super(context, themeResId);
        }

        @Override
        protected AlertDialog newDialog(Context context, int theme) {
            return new d_2(context, theme);
        }
    }
}
