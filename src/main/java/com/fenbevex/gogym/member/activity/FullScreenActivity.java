package com.fenbevex.gogym.member.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.e_2;

import c.i.b.p;
import c.i.b.q;
import c.i.b.t;
import c.i.b.x;

import com.fenbevex.gogym.R;

/**
 * Shows the image from the "img" extra with the "name" extra as title; getStringExtra gives null
 * for either when the caller leaves it out.
 */
public class FullScreenActivity extends e_2 {
    ImageView fullImage;
    @Override
    public boolean U0() {
        finish();
        return super.U0();
    }

    @Override
    public void onBackPressed() {
        // Back finishes the activity directly and never calls the superclass handler.
        finish();
    }

        @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_full_screen);

        P0().v(true);
        P0().x(true);

        fullImage = (ImageView) findViewById(R.id.iv_full);
        Intent intent=getIntent();
        String image = intent.getStringExtra("img");
        String name = intent.getStringExtra("name");
        P0().D(name);

        x requestCreator = t.r(this).m(image);
        requestCreator.j(p.NO_CACHE);
        requestCreator.k(q.NO_CACHE);
        requestCreator.h(fullImage, new c.i.b.e_2() {
            @Override
            public void a() {
                t.r(FullScreenActivity.this).j(R.drawable.naimage).g(fullImage);
            }
            @Override
            public void b() {
            }
        });
    }
}
