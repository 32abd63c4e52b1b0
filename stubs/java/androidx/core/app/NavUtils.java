package androidx.core.app;

// Stand-in for androidx.core.app.NavUtils (AndroidX Core library): finds the parent activity named in the
// manifest (parentActivityName or the android.support.PARENT_ACTIVITY meta-data) and goes up to it by
// starting it with FLAG_ACTIVITY_CLEAR_TOP and finishing the current one.

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

public class NavUtils {

    public static final String PARENT_ACTIVITY = "android.support.PARENT_ACTIVITY";

    protected NavUtils() {
    }

    public static void navigateUpFromSameTask(Activity sourceActivity) {
        Intent upIntent = getParentActivityIntent(sourceActivity);
        if (upIntent == null) {
            throw new IllegalArgumentException("Activity " + sourceActivity.getClass().getSimpleName()
                    + " does not have a parent activity name specified. (Did you forget to add the"
                    + " android.support.PARENT_ACTIVITY <meta-data>  element in your manifest?)");
        }
        navigateUpTo(sourceActivity, upIntent);
    }

    public static void navigateUpTo(Activity sourceActivity, Intent upIntent) {
        // AndroidX on API 16 and up calls Activity.navigateUpTo instead.
        upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        sourceActivity.startActivity(upIntent);
        sourceActivity.finish();
    }

    public static String getParentActivityName(Activity sourceActivity) {
        try {
            ActivityInfo info = sourceActivity.getPackageManager().getActivityInfo(
                    sourceActivity.getComponentName(), PackageManager.GET_META_DATA);
            String parent = info.parentActivityName;
            if (parent == null && info.metaData != null) parent = info.metaData.getString(PARENT_ACTIVITY);
            if (parent != null && parent.startsWith(".")) parent = sourceActivity.getPackageName() + parent;
            return parent;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static Intent getParentActivityIntent(Activity sourceActivity) {
        String parent = getParentActivityName(sourceActivity);
        if (parent == null) return null;
        // Always a plain component intent here; AndroidX first asks the activity, and uses a
        // main-activity intent when the parent has no parent of its own.
        return new Intent().setComponent(new ComponentName(sourceActivity, parent));
    }
}
