/*
 * Shows a help screen with two swipeable tabs, FaqFragment and then VideoFragment, under an action
 * bar with an up arrow. onCreate inflates the layout, fills a FragmentTabAdapter through
 * setupViewPager, and only then binds the TabLayout to the pager, so the tabs take their labels
 * from the adapter's page titles. Back and up both end the activity.
 */
package com.fenbevex.gogym.faqs.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fenbevex.gogym.R;
import com.fenbevex.gogym.faqs.fragment.FaqFragment;
import com.fenbevex.gogym.faqs.fragment.VideoFragment;

import java.util.ArrayList;
import java.util.List;

public class NeedHelpAct extends AppCompatActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Registers the two pages in display order, so the FAQ page is position 0 and the video page
     * is position 1, and then attaches the adapter to the pager.
     */
    private void setupViewPager(ViewPager pager) {
        FragmentTabAdapter fragmentTabAdapter = new FragmentTabAdapter(getSupportFragmentManager());
        fragmentTabAdapter.addFragment(new FaqFragment(), getString(R.string.faqs));
        fragmentTabAdapter.addFragment(new VideoFragment(), getString(R.string.videos));
        pager.setAdapter(fragmentTabAdapter);
    }

    /**
     * Keeps two parallel lists in which index i of titles labels the fragment at index i;
     * addFragment is the only writer, so both lists always stay the same length.
     */
    class FragmentTabAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList();

        private final List<String> titles = new ArrayList();

        public FragmentTabAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // The page count comes from the fragment list alone, which is why each added fragment
            // must come with a title; otherwise getPageTitle would go out of range.
            return this.fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up goes through onBackPressed, so both routes end in finish() and leave the same way.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_needhelp);
        getSupportActionBar().setTitle(getString(R.string.help));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The pager needs its adapter before setupWithViewPager runs, because the tabs are built
        // from the adapter's current pages and titles.
        setupViewPager(this.viewPager);
        this.tabLayout = (TabLayout) findViewById(R.id.tabs);
        this.tabLayout.setupWithViewPager(this.viewPager);
    }
}
