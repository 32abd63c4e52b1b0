package com.fenbevex.gogym.qrCode;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.helper.ActivityHelper;

/**
 * Shows the selected gym's code: the text members scan at check-in (MarkAttandance compares it
 * with their gym_id) is the gym id itself, drawn as a framed badge.
 */
public class QRCodeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_qrcode);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Gym QR Code");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        SharedPreferences gym = getSharedPreferences("selectedGym", Context.MODE_PRIVATE);
        String gymId = gym.getString("gymId", "");
        String gymName = gym.getString("gymName", "");

        ((TextView) findViewById(R.id.tv_gymname)).setText(gymName);
        ((TextView) findViewById(R.id.tv_gymid)).setText("G-" + gymId);
        ((ImageView) findViewById(R.id.iv_qrcode)).setImageBitmap(render(gymId, 560));
    }

    /** Draws the code text centred in a black frame on white. */
    static Bitmap render(String code, int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
        frame.setColor(Color.BLACK);
        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(size / 20f);
        canvas.drawRect(size / 20f, size / 20f, size - size / 20f, size - size / 20f, frame);
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(Color.BLACK);
        text.setTextAlign(Paint.Align.CENTER);
        text.setFakeBoldText(true);
        text.setTextSize(size / (float) Math.max(3, code.length() + 1));
        canvas.drawText(code, size / 2f, size / 2f - (text.descent() + text.ascent()) / 2, text);
        return bitmap;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
