/*
 * Attaches or adds each page fragment at once, where the library queues them in a transaction that
 * it commits in finishUpdate.
 */
package androidx.fragment.app;

// Stand-in for androidx.fragment.app.FragmentPagerAdapter (AndroidX Fragment library): each page is a
// fragment from getItem, kept once made; its view is put into the pager by the FragmentManager.

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class FragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager mFragmentManager;

    public FragmentPagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String name = "android:switcher:" + container.getId() + ":" + getItemId(position);
        Fragment fragment = mFragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            mFragmentManager.attachFragment(fragment, container);
        } else {
            fragment = getItem(position);
            mFragmentManager.addFragment(fragment, container.getId(), container, name);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mFragmentManager.detachFragment((Fragment) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
