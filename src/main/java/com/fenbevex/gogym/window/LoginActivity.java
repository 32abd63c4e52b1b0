/*
 * Shows the login screen as two swipeable tabs, one for existing users and one for new users, and
 * refreshes the cached referral point settings in the background. onCreate builds the pager and
 * its adapter, links the TabLayout to it, and adds a rotation effect while swiping. It then sends
 * a POST to the referral URL and handles the reply asynchronously. A valid reply is stored in the
 * "appReferData" preferences, and any failure clears them. Back presses go to ExitActivity instead
 * of the default handling.
 */
package com.fenbevex.gogym.window;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.AuthFailureError;
import com.fenbevex.gogym.helper.ScreenQueue;

import com.google.android.material.tabs.TabLayout;
import com.fenbevex.gogym.R;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.helper.AppConstants;
import com.fenbevex.gogym.helper.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    ViewPager viewPager;
    TabLayout tabLayout;

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the default back handling never runs here.
        ExitActivity.exitApplication(this);
    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Called before setContentView, while a theme change can still reach the views the layout
        // inflates.
        ActivityHelper.applyTheme(this, "tool");
        setContentView(R.layout.a_loginregister);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // Rotates pages around the Y axis while swiping
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View view, float f) {
                // The position runs from -1 to 1 across a swipe. For example, f = 0.5 gives -25
                // degrees, f = -1 gives 50, and a page at rest (f = 0) is not rotated.
                view.setRotationY(f * -50);
            }
        });
        // Runs after the UI is built. The reply arrives later on a listener and never blocks the
        // screen.
        fetchReferData();
    }

    // Loads the referral point settings and caches them in "appReferData"; clears the cache on any failure
    private void fetchReferData() {
        Request<String> stringRequest = new StringRequest(Request.Method.POST, AppConstants.referralUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A reply that is neither a JSON object nor a JSON array is ignored, so
                        // the previously cached values stay in place.
                        if (isValidJson(response)) {
                            JSONObject responseObject = new ResponseParser(response).getJsonObject();
                            String error = null;
                            try {
                                // A missing "error" key becomes "", and only the exact string
                                // "false" counts as success. A missing key therefore clears the
                                // cache.
                                if (responseObject.has("error")) {
                                    error = responseObject.getString("error");
                                } else {
                                    error = "";
                                }
                                if (error.equals("false")) {
                                    // If any of these six keys is missing, getString throws before
                                    // the editor exists, so the catch clears everything and no
                                    // partial set is stored.
                                    String u_pt = responseObject.getString("u_points");
                                    String r_pt = responseObject.getString("r_points");
                                    String max_og = responseObject.getString("max_org");
                                    String org_pt = responseObject.getString("org_point");
                                    String pt_val = responseObject.getString("point_val");
                                    String pt_usage = responseObject.getString("point_usage");

                                    // The server keys are stored under shorter names:
                                    // u_points→upts, r_points→rpts, max_org→maxorg,
                                    // org_point→orgpts, point_val→ptsvalue, point_usage→ptsuse.
                                    SharedPreferences pref = LoginActivity.this.getSharedPreferences("appReferData", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = pref.edit();
                                    editor.putString("upts", u_pt);
                                    editor.putString("rpts", r_pt);
                                    editor.putString("maxorg", max_og);
                                    editor.putString("orgpts", org_pt);
                                    editor.putString("ptsvalue", pt_val);
                                    editor.putString("ptsuse", pt_usage);
                                    // apply updates the in-memory preferences at once and writes
                                    // to disk in the background.
                                    editor.apply();

                                } else {
                                    SharedPreferences pref = LoginActivity.this.getSharedPreferences("appReferData", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = pref.edit();
                                    editor.clear();
                                    editor.apply();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                SharedPreferences pref = LoginActivity.this.getSharedPreferences("appReferData", MODE_PRIVATE);
                                SharedPreferences.Editor editor = pref.edit();
                                editor.clear();
                                editor.apply();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors and timeouts, including the one that ends the retry
                        // policy below, also wipe the cache.
                        SharedPreferences pref = LoginActivity.this.getSharedPreferences("appReferData", MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.clear();
                        editor.apply();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The only POST parameter sent with the request.
                params.put("app_id", "GoGym");
                return params;
            }
        };
        // This request uses fixed settings: b() returns 20000, c() returns 1, and a() rethrows the
        // error it receives.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // Each attempt waits up to 20000 ms.
                return 20000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 1;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                // Throwing here stops Volley from trying again, so a single timeout goes straight
                // to the error listener.
                throw error;
            }
        });
        ScreenQueue.of(this).add(stringRequest);
    }

    // Returns true if the text parses as a JSON object or a JSON array
    public boolean isValidJson(String json) {

        // The text is tried as an object first, then as an array. For example, "[1]" fails as an
        // object but parses as an array and returns true, while "abc" fails both and returns
        // false.
        try {
            JSONObject jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            try {
                JSONArray jsonArray = new JSONArray(json);
            } catch (JSONException ne) {
                return false;
            }
        }
        return true;
    }

    private void setupViewPager(ViewPager viewPager) {
        // The order of the calls below fixes the tab order: the existing-user page is position 0
        // and the new-user page is position 1.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new ExistingLoginFragment(), getString(R.string.existing));
        adapter.addFragment(new NewLoginFragment(), getString(R.string.new_login));
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles as parallel lists. Index i of one always matches index i of the
     * other, because addFragment appends to both.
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
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }

}
