/*
 * Splash screen that routes the user to the right screen after a short pause. onCreate picks a
 * date-dependent splash image and fades in the logo and tag line. It then either shows a
 * no-network dialog or schedules the navigation, and applies any language saved in the
 * "selectedGym" preferences. The user and member ids read from preferences decide which screen
 * opens. onPause cancels any pending navigation and finishes the splash.
 */
package com.fenbevex.gogym.window;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.dashborad.activity.MainActivity;
import com.fenbevex.gogym.member.userlogin.activity.MemDash;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import pl.droidsonroids.gif.GifImageView;

public class SplashActivity extends Activity {
    TextView tagText;
    ImageView logoImage, splashImage;
    GifImageView splashGif;
    String userId, memberId;
    private Handler handler;

    // True when dateStrS is the same day as or earlier than dateStrC (both yyyy-MM-dd)
    private boolean isOnOrBefore(String dateStrS, String dateStrC) {
        // Both inputs use the same pattern that onCreate uses for today's date, so the comparison
        // works at whole-day granularity. Identical strings parse to equal Dates and return true.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {

            Date dateS = sdf.parse(dateStrS);
            Date dateC = sdf.parse(dateStrC);
            if (dateS.before(dateC) || dateS.equals(dateC)) {
                return true;
            } else {
                return false;
            }

        } catch (ParseException e) {
            // An unparseable date falls through and returns false, which selects the regular
            // splash image.
            e.printStackTrace();
        }
        return false;
    }


    private void showNoInternetDialog() {

        // The dialog cannot be cancelled, so the user must choose Retry or Later.
        new AlertDialog.Builder(this, R.style.MyDialogTheme)
                .setTitle(R.string.network_connection)
                .setMessage(getString(R.string.internet_unavailable))
                .setPositiveButton(R.string.btn_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Finishing and then relaunching the same intent runs onCreate again,
                        // which repeats the network check.
                        finish();
                        startActivity(getIntent());
                    }
                })
                .setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setCancelable(false)
                .show();

    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, and that case counts as
        // offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    // Opens the staff dashboard, the member dashboard or the login screen after a short delay
    private void navigateNext() {
        // The handler is kept in a field so that onPause can remove the pending navigation.
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // A staff session is checked first, so if both ids are stored, MainActivity opens
                // rather than MemDash. If both are "", the login screen opens.
                if (!userId.equals("")) {
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    intent.putExtra("act", "sp");
                    startActivity(intent);
                    // Finishing keeps the splash screen out of the back stack.
                    finish();
                } else if (!memberId.equals("")) {
                    Intent intent = new Intent(SplashActivity.this, MemDash.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df.format(c);

        SharedPreferences preference = getSharedPreferences("appSession", MODE_PRIVATE);
        // The "" defaults keep both ids non-null, which the equals checks in navigateNext rely on.
        userId = preference.getString("uid", "");
        SharedPreferences preferences1 = getSharedPreferences("memDetails", MODE_PRIVATE);
        memberId = preferences1.getString("member", "");

        SharedPreferences pref = getSharedPreferences("selectedGym", MODE_PRIVATE);
        String lang = pref.getString("lang", "");
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);

        splashImage = (ImageView) findViewById(R.id.ivSpImage);
        splashGif = (GifImageView) findViewById(R.id.ivSpGif);
        // The GIF stays hidden unless the festive image is chosen.
        splashGif.setVisibility(View.GONE);

        // Festive splash shown up to and including 2021-11-06
        if (isOnOrBefore(formattedDate, "2021-11-06")) {
            splashImage.setImageDrawable(getResources().getDrawable(R.drawable.splash_diwali));
            splashGif.setVisibility(View.VISIBLE);
        } else {
            splashImage.setImageDrawable(getResources().getDrawable(R.drawable.new_splesh));
        }

        logoImage = (ImageView) findViewById(R.id.img);
        tagText = (TextView) findViewById(R.id.tv_tag);

        logoImage.startAnimation(animation);
        tagText.startAnimation(animation);

        // When offline, no navigation is scheduled and handler stays null.
        if (!isNetworkAvailable()) {
            showNoInternetDialog();
        } else
            navigateNext();
        // This runs before the delayed navigation fires, so the next screen starts with the
        // updated locale.
        if (!lang.equals("")) {
            Locale locale = new Locale(lang);
            Resources resources = getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            configuration.locale = locale;
            resources.updateConfiguration(configuration, displayMetrics);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            // Leaving during the one-second delay cancels the routing, so this instance opens no
            // next screen.
            handler.removeCallbacksAndMessages(null);
        }
        // The splash finishes whenever it pauses, so returning to the app never resumes it.
        finish();
    }
}
