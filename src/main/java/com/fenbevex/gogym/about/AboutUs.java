/*
 * Shows the app version and contact cards, and turns each card tap into an implicit intent handled
 * by another app. onCreate inflates the layout, wraps the same root in the generated binding,
 * fills the text views and wires the card listeners. The web and store cards go through view();
 * the phone and e-mail cards build their intents inline. The Up arrow only finishes the activity.
 */
package com.fenbevex.gogym.about;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.databinding.AboutBinding;
import com.fenbevex.gogym.databinding.AboutBindingImpl;
import com.fenbevex.gogym.helper.ActivityHelper;

/**
 * About the app: version, and cards that open the web site, the store page, the dialer for the
 * two support numbers and an e-mail to support. Contact details are placeholders.
 */
public class AboutUs extends AppCompatActivity {
    /**
     * Not shown on screen; it is only parsed into the URI that the web card opens.
     */
    static final String WEBSITE = "https://www.fitness-service.example";
    /**
     * Each phone and e-mail constant is both displayed and used to build its intent, so changing
     * one changes the label and the target together.
     */
    static final String PHONE_1 = "+910000000001";
    static final String PHONE_2 = "+910000000002";
    static final String EMAIL = "support@fitness-service.example";

    AboutBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        View root = getLayoutInflater().inflate(R.layout.a_about, null);
        // The binding is built around the already inflated root, and that same root is set as
        // content, so the bound views are the ones on screen.
        binding = new AboutBindingImpl(null, root);
        setContentView(root);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.hdr_about_us);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Stays empty if the package lookup throws, so the label then reads just "Version ".
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        binding.tvVersion.setText("Version " + version);
        binding.tvNo1.setText(PHONE_1);
        binding.tvNo2.setText(PHONE_2);
        binding.tvEmail.setText(EMAIL);

        binding.cvWeb.setOnClickListener(v -> view(Uri.parse(WEBSITE)));
        // Uses this app's package name at run time, so the store link follows whatever application
        // id is installed.
        binding.cvPlayStore.setOnClickListener(v -> view(Uri.parse("market://details?id=" + getPackageName())));
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        binding.cvNo1.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + PHONE_1))));
        binding.cvNo2.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + PHONE_2))));
        // A mailto: URI with ACTION_SENDTO limits the chooser to apps that handle e-mail.
        binding.cvEmail.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + EMAIL))));
    }

    private void view(Uri uri) {
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This is the Up arrow enabled in onCreate.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
