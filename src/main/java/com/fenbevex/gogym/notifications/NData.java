/*
 * Displays one notification opened from the list, taking its title, content and optional image URL
 * from intent extras. The image is loaded with Picasso, skipping both memory and network caches.
 * The logo shows while the image loads, when it fails, and when no URL is given. Back and up both
 * just finish the activity.
 */
package com.fenbevex.gogym.notifications;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.fenbevex.gogym.R;

import java.util.Objects;

public class NData extends AppCompatActivity {
    TextView articleName, articleShortMsg;
    ImageView articleImage;

    @Override
    public boolean onSupportNavigateUp() {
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
        setContentView(R.layout.a_new_notification_data);
        // requireNonNull fails at once if the theme gives no action bar, and the next two calls
        // rely on this check.
        Objects.requireNonNull(getSupportActionBar()).setTitle("Notification");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        articleImage = findViewById(R.id.article_image);
        articleName = findViewById(R.id.article_name);
        articleShortMsg = findViewById(R.id.article_shortmsg);

        String title,b,img;
        Intent i = getIntent();
        title = i.getStringExtra("title");
        b = i.getStringExtra("content");
        img = i.getStringExtra("image");
        articleName.setText(title);
        articleShortMsg.setText(b);

        // A null or empty URL goes straight to the logo without making any request.
        if (img !=null && !img.isEmpty()){
            RequestCreator requestCreator = Picasso.with(this)
                    .load(img);
            // These builder calls change this RequestCreator in place, so the separate statements
            // still shape the request that into() starts. NO_CACHE on both policies makes each
            // open fetch the image again.
            requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE);
            requestCreator.networkPolicy(NetworkPolicy.NO_CACHE);
            requestCreator.placeholder(R.drawable.logo);
            requestCreator
                    .into(articleImage, new Callback() {
                        @Override
                        public void onError() {
                            // Replaces the placeholder with the logo when the download or decode
                            // fails.
                            articleImage.setImageResource(R.drawable.logo);
                        }

                        @Override
                        public void onSuccess() {

                        }
                    });
        } else {
            articleImage.setImageResource(R.drawable.logo);
        }
    }
}
