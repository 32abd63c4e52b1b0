package androidx.appcompat.app;

// Stand-in for androidx.appcompat.app.AlertDialog (AndroidX AppCompat library), built on the framework
// android.app.AlertDialog. The Builder keeps the decompiled short names beside the real ones:
// r/q = setTitle, i/h = setMessage, o/n = setPositiveButton, k/j = setNegativeButton, d = setCancelable,
// l = setOnDismissListener, a = create, t = show; on the dialog e = getButton.

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /** Short name of getButton. */
    public Button e(int whichButton) {
        return getButton(whichButton);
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

        protected AlertDialog newDialog(Context context, int theme) {
            return new AlertDialog(context, theme);
        }

        public AlertDialog create() {
            final AlertDialog dialog = newDialog(mContext, mTheme);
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

        /** Short name of setTitle(CharSequence). */
        public Builder r(CharSequence title) {
            return setTitle(title);
        }

        /** Short name of setTitle(int). */
        public Builder q(int titleId) {
            return setTitle(titleId);
        }

        /** Short name of setMessage(CharSequence). */
        public Builder i(CharSequence message) {
            return setMessage(message);
        }

        /** Short name of setMessage(int). */
        public Builder h(int messageId) {
            return setMessage(messageId);
        }

        /** Short name of setPositiveButton(CharSequence, listener). */
        public Builder o(CharSequence text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(text, listener);
        }

        /** Short name of setPositiveButton(int, listener). */
        public Builder n(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(textId, listener);
        }

        /** Short name of setNegativeButton(CharSequence, listener). */
        public Builder k(CharSequence text, DialogInterface.OnClickListener listener) {
            return setNegativeButton(text, listener);
        }

        /** Short name of setNegativeButton(int, listener). */
        public Builder j(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(textId, listener);
        }

        /** Short name of setCancelable. */
        public Builder d(boolean cancelable) {
            return setCancelable(cancelable);
        }

        /** Short name of setOnDismissListener. */
        public Builder l(DialogInterface.OnDismissListener listener) {
            return setOnDismissListener(listener);
        }

        /** Short name of create. */
        public AlertDialog a() {
            return create();
        }

        /** Short name of show. */
        public AlertDialog t() {
            return show();
        }
    }
}
