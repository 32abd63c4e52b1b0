/*
 * Concrete here, whereas AndroidX's ActionBar is abstract with far more members.
 */
package androidx.appcompat.app;

// Stand-in for androidx.appcompat.app.ActionBar (AndroidX AppCompat library): wraps the activity's
// framework android.app.ActionBar.

public class ActionBar {

    final android.app.ActionBar mBar;

    ActionBar(android.app.ActionBar bar) {
        mBar = bar;
    }

    public void setTitle(CharSequence title) {
        mBar.setTitle(title);
    }

    public void setTitle(int resId) {
        mBar.setTitle(resId);
    }

    public CharSequence getTitle() {
        return mBar.getTitle();
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        mBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void setDisplayShowHomeEnabled(boolean showHome) {
        mBar.setDisplayShowHomeEnabled(showHome);
    }
}
