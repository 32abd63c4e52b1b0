package androidx.appcompat.app;

// Stand-in for androidx.appcompat.app.ActionBar (AndroidX AppCompat library): wraps the activity's
// framework android.app.ActionBar. Decompiled short names: C/D = setTitle(int/CharSequence), k = getTitle,
// v = setDisplayHomeAsUpEnabled, x = setDisplayShowHomeEnabled.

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

    /** Short name of getTitle. */
    public CharSequence k() {
        return getTitle();
    }

    /** Short name of setTitle(int). */
    public void C(int resId) {
        setTitle(resId);
    }

    /** Short name of setTitle(CharSequence). */
    public void D(CharSequence title) {
        setTitle(title);
    }

    /** Short name of setDisplayHomeAsUpEnabled. */
    public void v(boolean showHomeAsUp) {
        setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /** Short name of setDisplayShowHomeEnabled. */
    public void x(boolean showHome) {
        setDisplayShowHomeEnabled(showHome);
    }
}
