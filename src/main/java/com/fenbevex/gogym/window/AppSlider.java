/*
 * Runs a first-launch walkthrough. A ViewPager shows four slide layouts, a row of bullet
 * characters marks the current page, and the header colour and the Next/Start label follow the
 * selected page. onCreate must assign slideLayouts before updateDots(0) and setAdapter, because
 * the dots and the adapter both size themselves from that array. Skip, and the last-page Next
 * without a stored uid, leave through openSplashScreen, which clears the first-launch flag in
 * SessionHelper. The extra button and the last-page Next with a "uid" in the "appSession"
 * preferences open MainActivity instead.
 */
package com.fenbevex.gogym.window;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.dashborad.activity.MainActivity;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.helper.SessionHelper;

public class AppSlider extends AppCompatActivity {
    private ViewPager viewPager;
    private SliderPagerAdapter adapter;
    private LinearLayout dotsLayout;
    /**
     * Layout ids for the slides; its length sets the page count, the number of dots and which
     * index counts as the last page.
     */
    private int[] slideLayouts;
    private Button skipButton;
    private Button nextButton, activeUserButton;
    private SessionHelper session;
    private TextView headerText;
    /**
     * Rebuilt from scratch by updateDots on every page change.
     */
    private TextView[] dots;

    /**
     * View pager page change listener
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The dots are rebuilt before the button and header are restyled.
            updateDots(position);
            // With four slides, index 3 is the last, so the button reads Start there and Next on
            // every other page.
            if (position == slideLayouts.length - 1) {
                nextButton.setText(getString(R.string.start));
            } else {
                nextButton.setText(getString(R.string.next));
            }
            // Only positions 0 to 3 have a header colour; any other position keeps the previous
            // background.
            if (position == 0) {
                headerText.setBackgroundResource(R.color.colorPrimaryBlack);
            } else if (position == 1) {
                headerText.setBackgroundResource(R.color.colorPrimary);
            } else if (position == 2) {
                headerText.setBackgroundResource(R.color.colorPrimaryPink);
            } else if (position == 3) {
                headerText.setBackgroundResource(R.color.colorPrimaryGreen);
            }
            // Both buttons get the same rounded background and white text on every selection,
            // whatever the position.
            activeUserButton.setBackgroundResource(R.drawable.button_round_2);
            activeUserButton.setTextColor(getResources().getColor(R.color.white));

            nextButton.setBackgroundResource(R.drawable.button_round_2);
            nextButton.setTextColor(getResources().getColor(R.color.white));

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Making notification bar transparent
     */
    private void makeStatusBarTransparent() {
        // Window.setStatusBarColor exists only from API 21 (Lollipop), so older devices keep the
        // default status bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        Window window = getWindow();
        // The transparent colour set next only takes effect while the window draws the system bar
        // backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

    }

    /**
     * Removes the old dots and creates new ones instead of recolouring them. Every dot gets the
     * inactive colour for currentPage, then the current dot gets the active colour, so both colour
     * arrays need at least slideLayouts.length entries. Example: page 2 of 4 adds four bullets in
     * colorsInactive[2], then paints the third one with colorsActive[2].
     */
    private void updateDots(int currentPage) {

        dots = new TextView[slideLayouts.length];

        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(colorsInactive[currentPage]);
            dotsLayout.addView(dots[i]);
        }

        // Guards against an empty slide list, where dots[currentPage] would be out of range.
        if (dots.length > 0)
            dots[currentPage].setTextColor(colorsActive[currentPage]);
    }

    /**
     * Offsets from the pager's live current page, not from a stored index; the Next button passes
     * 1.
     */
    private int getPositionAfter(int pos) {
        return viewPager.getCurrentItem() + pos;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "tool");
        // Full screen without a title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // requestWindowFeature only works before setContentView, so the window setup above has to
        // stay ahead of this call.
        setContentView(R.layout.a_appslider);
        activeUserButton = (Button) findViewById(R.id.active_user);

        // The listener reads session, which is assigned a few lines later; clicks only arrive
        // after onCreate returns, so it is set by then. With no stored uid the button opens
        // LoginActivity; otherwise it opens MainActivity, and only that branch clears the
        // first-launch flag.
        activeUserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences preferences = getSharedPreferences("appSession", Context.MODE_PRIVATE);
                String val = preferences.getString("uid", "");
                if (val.isEmpty()) {
                    startActivity(new Intent(getBaseContext(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getBaseContext(), MainActivity.class));
                    session.setFirstTimeLaunch(false);
                }
            }
        });

        // The empty default means a missing key and a stored empty string both count as signed
        // out; the label follows the same test the click handler uses.
        SharedPreferences preferences = getSharedPreferences("appSession", Context.MODE_PRIVATE);
        String val = preferences.getString("uid", "");
        if (val.isEmpty()) {
            activeUserButton.setText("Active User Login");
        } else {
            activeUserButton.setText("Home");
        }

        session = new SessionHelper(this);

        // Users who have already seen the walkthrough are sent to the splash screen, and this
        // activity is finished.
        if (!session.isFirstTimeLaunch()) {
            openSplashScreen();
            finish();
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lay out the content behind the status bar.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        viewPager = (ViewPager) findViewById(R.id.view_pager);

        dotsLayout = (LinearLayout) findViewById(R.id.layoutDots);
        skipButton = (Button) findViewById(R.id.btn_skip);
        nextButton = (Button) findViewById(R.id.btn_next);
        headerText = (TextView) findViewById(R.id.tv_header);

        String val1 = preferences.getString("uid", "");
        if (val1.isEmpty()) {
            // layouts of all welcome sliders
            slideLayouts = new int[]{
                    R.layout.appdemo_slider0,
                    R.layout.appdemo_slider1,
                    R.layout.appdemo_slider2,
                    R.layout.appdemo_slider3};
        } else {
            slideLayouts = new int[]{
                    R.layout.appdemo_slider0,
                    R.layout.appdemo_slider1,
                    R.layout.appdemo_slider2,
                    R.layout.appdemo_slider3};
        }


        // adding bottom dots

        updateDots(0);
        // making notification bar transparent
        makeStatusBarTransparent();
        // The adapter reads slideLayouts for its count and layouts, so it must be created after
        // the array is assigned.
        adapter = new SliderPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Skip leaves at once through openSplashScreen, which clears the first-launch flag and
        // finishes this activity.
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSplashScreen();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checking for last page
                int current = getPositionAfter(1);
                // With four slides, Next on page 2 gives 3 and moves on. On page 3 it gives 4,
                // which is not below 4, so the walkthrough ends: the splash screen without a uid,
                // MainActivity with one.
                if (current < slideLayouts.length) {
                    // move to next screen
                    viewPager.setCurrentItem(current);
                } else {
                    SharedPreferences preferences = getSharedPreferences("appSession", Context.MODE_PRIVATE);
                    String val = preferences.getString("uid", "");
                    if (val.isEmpty()) {
                        openSplashScreen();
                    } else {
                        session.setFirstTimeLaunch(false);
                        startActivity(new Intent(getBaseContext(), MainActivity.class));
                    }


                }
            }
        });

        // The transformer ignores its position argument. It recomputes the page offset in page
        // widths from the view's left edge and the pager's scroll: 0 for the centred page, -1 and
        // 1 for its neighbours.
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View view, float position) {
                int pageWidth = viewPager.getMeasuredWidth() - viewPager.getPaddingLeft() - viewPager.getPaddingRight();
                int pageHeight = viewPager.getHeight();
                int paddingLeft = viewPager.getPaddingLeft();

                float transformPos = (float) (view.getLeft() - (viewPager.getScrollX() + paddingLeft)) / pageWidth;

                // Alpha is 1.5 at offset 0, 1.0 at ±0.5 and 0.5 at ±1, so pages fade as they move
                // away from the centre.
                view.setAlpha(0.5f + Math.abs(Math.abs(transformPos) - 1));

                // This is integer division: a pager 1000 px tall gives -100.
                int yPosition = -pageHeight / 10;

                if (transformPos < -1) {
                    view.setTranslationY(0);
                } else if (transformPos <= 1) { // [-1,1]
                    // Multiplying by -|offset| moves a page down in proportion to its distance
                    // from the centre. With yPosition -100, offset 0.5 gives 50 px, and the
                    // centred page stays at 0.
                    view.setTranslationY(yPosition * (0 - Math.abs(transformPos)));
                } else { // (1,+Infinity]
                    view.setTranslationY(0);
                }
            }
        });

    }

    /**
     * View pager adapter
     */
    public class SliderPagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;

        public SliderPagerAdapter() {
        }

        /**
         * Inflates the layout for this position without attaching it, adds it to the container
         * itself, and returns the view as the page key.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(slideLayouts[position], container, false);
            container.addView(view);

            return view;
        }

        @Override
        public int getCount() {
            return slideLayouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // The key from instantiateItem is the page view itself, so reference equality is
            // enough.
            return view == obj;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Undoes instantiateItem: the key is the page view, so it is removed from the
            // container directly.
            View view = (View) object;
            container.removeView(view);
        }

    }

    /**
     * Clears the first-launch flag before leaving, so the next onCreate skips the walkthrough. It
     * then opens SplashActivity and finishes this activity.
     */
    private void openSplashScreen() {
        session.setFirstTimeLaunch(false);
        Intent intent = new Intent(AppSlider.this, SplashActivity.class);
        startActivity(intent);
        finish();
    }

}
