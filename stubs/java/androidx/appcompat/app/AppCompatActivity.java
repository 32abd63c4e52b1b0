package androidx.appcompat.app;

// Stand-in for androidx.appcompat.app.AppCompatActivity (AndroidX AppCompat library), built on
// android.app.Activity through the stand-in FragmentActivity. Its support action bar wraps the framework
// ActionBar that the (framework) theme supplies, and the Up button goes through onSupportNavigateUp.

import android.content.Intent;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {

    private ActionBar mSupportActionBar;

    public ActionBar getSupportActionBar() {
        android.app.ActionBar frameworkBar = getActionBar();
        if (frameworkBar == null) return null;
        if (mSupportActionBar == null || mSupportActionBar.mBar != frameworkBar) mSupportActionBar = new ActionBar(frameworkBar);
        return mSupportActionBar;
    }

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
        mSupportActionBar = null;
    }

    /** Goes to the parent activity named in the manifest, if any. */
    public boolean onSupportNavigateUp() {
        Intent upIntent = getSupportParentActivityIntent();
        if (upIntent == null) return false;
        NavUtils.navigateUpTo(this, upIntent);
        return true;
    }

    public Intent getSupportParentActivityIntent() {
        return NavUtils.getParentActivityIntent(this);
    }

    /** The framework action bar's Up button lands here when onOptionsItemSelected did not take it. */
    @Override
    public boolean onNavigateUp() {
        return onSupportNavigateUp();
    }
}
