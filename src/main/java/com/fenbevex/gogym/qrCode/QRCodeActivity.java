package com.fenbevex.gogym.qrCode;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Shows the selected gym's code: the text members scan at check-in (MarkAttandance compares it
 * with their gym_id) is the gym id itself, drawn as a QR code.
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

    /** Encodes the code as a QR symbol, black modules on white, size pixels square. */
    static Bitmap render(String code, int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, size, size);
            int[] pixels = new int[size * size];
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = matrix.get(i % size, i / size) ? Color.BLACK : Color.WHITE;
            }
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        } catch (WriterException e) {
            // left blank: the id cannot be encoded
        }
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
