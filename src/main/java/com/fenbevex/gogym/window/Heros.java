/*
 * Shows three fragments, Feed, Looking and Ecosystem, in a swipeable ViewPager linked to a
 * TabLayout. setupViewPager fills the adapter before attaching it. setupWithViewPager then builds
 * one tab per page from the page titles, and only after that can setupTabIcons put an icon on each
 * tab.
 */
package com.fenbevex.gogym.window;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fenbevex.gogym.R;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.window.eco.EcoFragment;
import com.fenbevex.gogym.window.feed.FeedFragment;
import com.fenbevex.gogym.window.looking.LookingFragment;

import java.util.ArrayList;
import java.util.List;

public class Heros extends AppCompatActivity {

    ViewPager viewPager;
    TabLayout tabLayout;


    /**
     * Icons match, by index, the fragments added in setupViewPager.
     */
    private int[] tabIcons = {
            R.drawable.ic_restaurant,
            R.drawable.ic_share_feed,
            R.drawable.ic_comment_feed
    };

    /**
     * Needs at least three tabs; getTabAt returns null for an index that has no tab.
     */
    private void setupTabIcons() {
        tabLayout.getTabAt(0).setIcon(tabIcons[0]);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);
        tabLayout.getTabAt(2).setIcon(tabIcons[2]);

    }

    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new FeedFragment(), "Feed");
        adapter.addFragment(new LookingFragment(), "Looking");
        adapter.addFragment(new EcoFragment(), "Ecosystem");
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "tool");
        setContentView(R.layout.a_heros);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        setupTabIcons();

        // Rotates each page about its vertical axis by -50 degrees per page of offset: 0.5 gives
        // -25, and the centred page stays at 0.
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View view, float v) {
                view.setRotationY(v * -50);
            }
        });
    }

    /**
     * Keeps fragments and titles in two parallel lists. addFragment appends to both, so index i of
     * each list belongs to the same page.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }

}
