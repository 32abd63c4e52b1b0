package com.fenbevex.gogym.notifications;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.e_2;

import c.i.b.p;
import c.i.b.q;
import c.i.b.t;
import c.i.b.x;

import com.fenbevex.gogym.R;

import java.util.Objects;

public class NData extends e_2 {
    TextView articleName, articleShortMsg;
    ImageView articleImage;

    @Override
    public boolean U0() {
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
        Objects.requireNonNull(P0()).D("Notification");
        P0().v(true);
        P0().x(true);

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

        if (img !=null && !img.isEmpty()){
            x requestCreator = t.r(this)
                    .m(img);
            requestCreator.j(p.NO_CACHE);
            requestCreator.k(q.NO_CACHE);
            requestCreator.m(R.drawable.logo);
            requestCreator
                    .h(articleImage, new c.i.b.e_2() {
                        @Override
                        public void a() {
                            articleImage.setImageResource(R.drawable.logo);
                        }

                        @Override
                        public void b() {

                        }
                    });
        } else {
            articleImage.setImageResource(R.drawable.logo);
        }
    }
}
