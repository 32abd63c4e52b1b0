package androidx.fragment.app;

// Decompiled short name of androidx.fragment.app.FragmentPagerAdapter (AndroidX Fragment library):
// subclasses may implement v = getItem (and PagerAdapter's f = getCount, h = getPageTitle) instead of the
// real names.

public abstract class q extends FragmentPagerAdapter {

    public q(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return v(position);
    }

    /** Short name of getItem. */
    public Fragment v(int position) {
        return null;
    }
}
