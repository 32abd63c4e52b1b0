/*
 * Shows the message strings passed in the intent as one numbered block, typed out by a typewriter
 * view. The stage field tracks how far the user has gone. The first back press, up press or
 * menu_view tap stops the animation and shows the text. Only a back or up press after that closes
 * the screen.
 */
package com.fenbevex.gogym.notice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.helper.ActivityHelper;

import in.codeshuffle.typewriterview.TypeWriterView;

import java.util.ArrayList;

public class ViewNotice extends AppCompatActivity {
    TypeWriterView typeWriter;
    ArrayList<String> messages;
    /**
     * Is 0 while the text is still animating. Any value above 0 means the next back or up press
     * finishes the activity. menu_view taps keep adding to it.
     */
    int stage = 0;
    int messageNumber = 0;

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
    @Override
    public void onBackPressed() {
        if (stage == 0){
            typeWriter.removeAnimation();
            stage++;
        } else {
            finish();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this,"");
        setContentView(R.layout.a_view_notice);
        getSupportActionBar().setTitle(R.string.hdr_notice);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        typeWriter = findViewById(R.id.tv_one);
        typeWriter.setDelay(3);
        typeWriter.setWithMusic(false);
        Intent i = getIntent();
        // The launching intent must carry a string list under "message", because the loop below
        // iterates it directly.
        messages = i.getStringArrayListExtra("message");
        StringBuilder msg=new StringBuilder();
        for (String item : messages) {
            messageNumber++;
            // For example, ["Closed Sunday", "New class"] becomes "1. Closed Sunday" and "2. New
            // class", each followed by three line breaks.
            msg.append(messageNumber + ". " + item + "\n\n\n");
        }
        typeWriter.animateText(msg.toString());
        // Lets text longer than the view scroll inside the view itself.
        typeWriter.setMovementMethod(new ScrollingMovementMethod());
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_notice, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // A menu_view tap counts as the first step, so after it the up button closes the screen.
        if (id == R.id.menu_view){
            typeWriter.removeAnimation();
            stage++;
        } else if (id == android.R.id.home){
            if (stage == 0){
                typeWriter.removeAnimation();
                stage++;
            } else {
                finish();
            }
        }
        return true;
    }
}
