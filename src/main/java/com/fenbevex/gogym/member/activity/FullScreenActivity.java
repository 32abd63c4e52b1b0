/*
 * Shows one image full screen with the action bar titled by a name, both taken from the launching
 * intent's "img" and "name" extras. Picasso loads the image with its memory and network caching
 * turned off, and puts a bundled placeholder drawable in its place if that load fails. Up and back
 * navigation both just finish the activity.
 */
package com.fenbevex.gogym.member.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.fenbevex.gogym.R;

public class FullScreenActivity extends AppCompatActivity {
    ImageView fullImage;
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

        @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_full_screen);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        fullImage = (ImageView) findViewById(R.id.iv_full);
        Intent intent=getIntent();
        String image = intent.getStringExtra("img");
        String name = intent.getStringExtra("name");
        getSupportActionBar().setTitle(name);

        RequestCreator requestCreator = Picasso.with(this).load(image);
        // With both cache policies off, each opening fetches the image again instead of showing a
        // stored copy.
        requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE);
        requestCreator.networkPolicy(NetworkPolicy.NO_CACHE);
        requestCreator.into(fullImage, new Callback() {
            @Override
            public void onError() {
                // The fallback is a drawable bundled with the app, so this second load does not
                // depend on the network.
                Picasso.with(FullScreenActivity.this).load(R.drawable.naimage).into(fullImage);
            }
            @Override
            public void onSuccess() {
            }
        });
    }
}
