package com.fenbevex.gogym.helper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Picks an image from the device for a screen. The screen forwards its onActivityResult here; the
 * picked image is shown in the target ImageView as a bitmap, and the cancel button beside it is
 * shown. One handler serves one pick at a time: the last pickImage call names the views.
 */
public class ActivityResultHandler {

    /** Request code of the picker; results with any other code are left alone. */
    public static final int PICK_IMAGE_REQUEST = 7101;
    /** Longest side of the decoded bitmap; larger pictures are scaled down by a power of two. */
    private static final int MAX_SIDE = 1024;

    private final Activity activity;
    private ImageView cancelButton;
    private ImageView targetImage;

    public ActivityResultHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * Opens the image picker for targetImage. A cancel button the screen left without a click
     * listener gets one that puts back what the target showed before its first pick and hides
     * itself.
     */
    public void pickImage(final ImageView cancelButton, final ImageView targetImage) {
        this.cancelButton = cancelButton;
        this.targetImage = targetImage;
        if (!cancelButton.hasOnClickListeners()) {
            final Drawable previousDrawable = targetImage.getDrawable();
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    targetImage.setImageDrawable(previousDrawable);
                    cancelButton.setVisibility(View.GONE);
                }
            });
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
    }

    /**
     * Shows the picked image. A cancelled pick, another request code or an unreadable image
     * leaves the views as they are.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_IMAGE_REQUEST || resultCode != Activity.RESULT_OK || data == null
                || data.getData() == null || targetImage == null) {
            return;
        }
        Bitmap bitmap = decode(data.getData());
        if (bitmap == null) {
            return;
        }
        targetImage.setImageBitmap(bitmap);
        targetImage.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
    }

    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }
}
