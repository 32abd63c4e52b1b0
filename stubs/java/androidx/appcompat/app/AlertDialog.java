/*
 * Unlike AndroidX, whose AlertDialog derives from AppCompatDialog, this one is the framework
 * dialog. Its Builder keeps only a title, message, positive and negative buttons, cancelability
 * and a dismiss listener. It lacks the neutral button, item lists, custom views and cancel
 * listener that AndroidX's Builder offers.
 */
package androidx.appcompat.app;

// Stand-in for androidx.appcompat.app.AlertDialog (AndroidX AppCompat library), built on the framework
// android.app.AlertDialog.

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private final Context mContext;
        private final int mTheme;
        private CharSequence mTitle, mMessage;
        private CharSequence mPositiveText, mNegativeText;
        private DialogInterface.OnClickListener mPositiveListener, mNegativeListener;
        private boolean mCancelable = true;
        private DialogInterface.OnDismissListener mOnDismissListener;

        public Builder(Context context) {
            this(context, 0);
        }

        public Builder(Context context, int themeResId) {
            mContext = context;
            mTheme = themeResId;
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setTitle(int titleId) {
            return setTitle(mContext.getText(titleId));
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder setMessage(int messageId) {
            return setMessage(mContext.getText(messageId));
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(mContext.getText(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(mContext.getText(textId), listener);
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            mOnDismissListener = listener;
            return this;
        }

        public AlertDialog create() {
            final AlertDialog dialog = new AlertDialog(mContext, mTheme);
            if (mTitle != null) dialog.setTitle(mTitle);
            if (mMessage != null) dialog.setMessage(mMessage);
            if (mPositiveText != null) dialog.setButton(BUTTON_POSITIVE, mPositiveText, mPositiveListener);
            if (mNegativeText != null) dialog.setButton(BUTTON_NEGATIVE, mNegativeText, mNegativeListener);
            dialog.setCancelable(mCancelable);
            if (mCancelable) dialog.setCanceledOnTouchOutside(true);
            dialog.setOnDismissListener(mOnDismissListener);
            return dialog;
        }

        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
