/*
 * Scans barcodes with the camera and, when the first one read equals the gym id saved in the
 * "memDetails" preferences, posts an attendance entry and opens the history screen with the scan
 * time. onCreate reads the saved member details, asks for camera permission, fixes today's date
 * and then calls setupBarcodeScanner. That method links surface callbacks that start and stop the
 * camera source, and a processor that hands each detection to the main thread. The field
 * scanResult works as a one-shot latch, so at most one detection is acted on per screen. The torch
 * is switched through a second, static Camera opened only for the flash.
 */
package com.fenbevex.gogym.member.userlogin.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.helper.ResponseParser;
import com.fenbevex.gogym.helper.ScreenQueue;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

public class MarkAttandance extends AppCompatActivity {

    /**
     * Preview target for the camera source; it must be assigned before setupBarcodeScanner reads
     * its holder.
     */
    SurfaceView surfaceView;
    /**
     * Used here only as a handle for posting work to the main thread; no shown code sets its text.
     */
    TextView barcodeValueView;
    private SurfaceHolder surfaceHolder;
    private BarcodeDetector barcodeDetector;
    private CameraSource cameraSource;
    ImageView flashOnIcon, flashOffIcon;

    /**
     * punchingCode comes from the "id" preference and is sent as "punchingcode"; memberName titles
     * the error dialog.
     */
    String punchingCode,memberName;
    /**
     * Static, and released and cleared in onDestroy. openCamera opens it only while it is null,
     * and toggleFlash does nothing until it and cameraParameters are set.
     */
    public static Camera camera;
    /**
     * scanResult stays empty until the first detection is handled, and any non-empty value blocks
     * all later ones; gymId is both the expected scanned value and the "gym_id" parameter.
     */
    String scanResult = "",gymId;
    /**
     * Filled once in onCreate, so a screen left open past midnight still sends the earlier day.
     */
    String currentDate = "";



    /**
     * Re-read from the camera before every flash change, so a stale copy is never written back.
     */
    public static Camera.Parameters cameraParameters;
    /**
     * Selects which branch toggleFlash takes; it only flips after the camera parameters were
     * actually set.
     */
    private boolean flashOn = false;

    ProgressDialog progressDialog;

    /**
     * A failed open is only logged and leaves camera null, so later toggleFlash calls return
     * early.
     */
    private void openCamera()
    {
        if(camera == null)
        {
            try
            {
                camera = Camera.open();
                cameraParameters = camera.getParameters();
            }catch (RuntimeException e)
            {
                Log.e("Open. Error:", e.getMessage());
            }
        }
    }

    /**
     * Decides in onCreate whether the flash icons are shown and get listeners.
     */
    private boolean hasFlashFeature()
    {
        return getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    private void setupBarcodeScanner()
    {
        // The detector is built first because the CameraSource builder takes it as its frame
        // consumer.
        BarcodeDetector.Builder builder = new BarcodeDetector.Builder(this);
        builder.setBarcodeFormats(0);
        barcodeDetector = builder.build();


        CameraSource.Builder cameraBuilder = new CameraSource.Builder(this, barcodeDetector);
        cameraBuilder.setRequestedPreviewSize(1920,1080);
        cameraBuilder.setAutoFocusEnabled(true);
        cameraSource = cameraBuilder.build();

        // Reads the holder from surfaceView, so this method relies on onCreate having assigned
        // that view.
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        openCamera();
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
                try {
                    // Starting needs CAMERA permission. Without it, the same request code 201 as
                    // in onCreate is sent again, and onRequestPermissionsResult starts the camera
                    // source once it is granted.
                    if (ContextCompat.checkSelfPermission(MarkAttandance.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        cameraSource.start(surfaceView.getHolder());
                    } else {
                        ActivityCompat.requestPermissions(MarkAttandance.this, new String[]{Manifest.permission.CAMERA}, 201);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) { }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                // Stopping here frees the camera while there is no surface; surfaceCreated starts
                // it again when the surface returns.
                cameraSource.stop();

            }
        });

        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {
                Toast.makeText(getApplicationContext(), "To prevent memory leaks barcode scanner has been stopped", Toast.LENGTH_SHORT).show();

            }
            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                // Detections arrive off the main thread, so the check below is posted to the UI
                // thread.
                final SparseArray<Barcode> barcodes = detections.getDetectedItems();
                if( barcodes.size() != 0)
                {
                    // Posting serialises the runnables from successive frames on the main thread,
                    // so only the first one sees an empty scanResult and the rest do nothing.
                    barcodeValueView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only the first scanned code is handled
                            if(scanResult.isEmpty()) {
                                // Exact string match of the barcode's raw value against the stored
                                // gym id; any other value is treated as a wrong gym.
                                if (barcodes.valueAt(0).rawValue.equals(gymId)) {
                                    // The text is only a non-empty marker; setting it before the
                                    // network call keeps later frames from sending a second
                                    // request.
                                    scanResult = "Response";
                                    barcodeValueView.removeCallbacks(this);
                                    ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_ALARM, 30);
                                    tone.startTone(93, 200);
                                    markAttendance();

                                } else {
                                    scanResult = "Response";
                                    barcodeValueView.removeCallbacks(this);
                                    Toast.makeText(MarkAttandance.this, "You are not member of this gym\nPlease contact the gym owner", Toast.LENGTH_LONG).show();
                                    // A mismatch closes the screen after the toast, so the member
                                    // must reopen it to scan again.
                                    finish();
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    private void markAttendance(){
        // Captured once and reused for both the "time" parameter and the "aData" extra, so the
        // server and the history banner show the same value, for example "18:05:09".
        final String time = new SimpleDateFormat("HH:mm:ss").format(System.currentTimeMillis());
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Marking attendance...");
        progressDialog.show();
        // The file name has no spaces, so the replaceAll leaves the URL unchanged.
        String getAppointmentURL = "https://www.fitness-app.example/api_v1/" + "add_attendance.php".replaceAll(" ", "%20");
        Request<String> stringRequest = new StringRequest(Request.Method.POST, getAppointmentURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        JSONObject serverResponse = new ResponseParser(response).getJsonObject();
                        try {
                            // The flag is true when the server's "error" field is the string
                            // "false", so the true branch is the success path; any other value
                            // shows the "error_msg" text.
                            boolean error = serverResponse.getString("error").equals("false");
                            if (error) {
                                // On success this activity is not finished, so Back from the
                                // history screen returns here with scanning already latched.
                                Intent attendance = new Intent(getBaseContext(), MemAttendenceHistory.class);
                                attendance.putExtra("aData", time);
                                startActivity(attendance);
                            } else {
                                String errorMessage = serverResponse.getString("error_msg");
                                showErrorDialog(errorMessage);
                            }
                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure closes the progress dialog and shows an error dialog.
                        // Because scanResult stays non-empty, this screen handles no further scan.
                        progressDialog.dismiss();
                        showErrorDialog("Could not mark attendance. Please check your connection and try again.");
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("punchingcode", punchingCode);
                params.put("date",currentDate);
                params.put("time",time);
                params.put("type","member");
                params.put("gym_id",gymId);
                return params;
            }

        };

        // Each attempt waits up to 50000 ms, which getCurrentTimeout returns below.
        int socketTimeout = 50000;
        // retry() rethrows, so a failed attempt is reported instead of tried again
        RetryPolicy policy = new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return socketTimeout;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        };

        stringRequest.setRetryPolicy(policy);
        ScreenQueue.of(this).add(stringRequest);
    }

    /**
     * The dialog cannot be cancelled, so its OKAY button, which finishes the activity, is the only
     * way out.
     */
    private void showErrorDialog(String errorMessage) {
        new AlertDialog.Builder(this, R.style.MyDialogTheme)
                .setTitle("Dear, " +memberName)
                .setMessage(errorMessage)
                .setPositiveButton("OKAY", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Works only on the static camera from openCamera; when it or its parameters are missing, the
     * method returns without touching flashOn.
     */
    public void toggleFlash()
    {
        if (flashOn)
        {
            if (camera == null || cameraParameters == null)
            {
                return;
            }
            cameraParameters = camera.getParameters();
            // Turning off sets the flash mode off and then stops the preview.
            cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(cameraParameters);
            camera.stopPreview();
            flashOn = false;
        }else {
            if (camera == null || cameraParameters == null)
            {
                return;
            }
            cameraParameters = camera.getParameters();
            // Turning on sets torch mode, applies it and starts the preview.
            cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(cameraParameters);
            camera.startPreview();
            flashOn = true;
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts the camera source only for request 201, a granted first result and a live
        // surface; if the surface does not exist yet, surfaceCreated starts it later.
        if (requestCode == 201 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && surfaceView.getHolder().getSurface().isValid()) {
            try {
                cameraSource.start(surfaceView.getHolder());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static fields lets the next instance's openCamera open the camera again
        // instead of reusing a released one.
        if (camera != null) {
            camera.release();
            camera = null;
            cameraParameters = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.ua_mark_attandance);
        getSupportActionBar().setTitle("Mark Attendance");
        SharedPreferences sharedPreferences = getSharedPreferences("memDetails", Context.MODE_PRIVATE);
        // The member code is stored under the "id" key.
        punchingCode = sharedPreferences.getString("id", "");
        sharedPreferences.getString("mem_id", "");
        sharedPreferences.getString("invoice_no", "");
        sharedPreferences.getString("muid", "");
        memberName = sharedPreferences.getString("member_name", "");
        gymId = sharedPreferences.getString("gym_id","");
        sharedPreferences.getString("gym_name", "");
        // Asked early; if it is still missing when the surface appears, surfaceCreated asks again
        // with the same code.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 201);
        }
        // Date in yyyy-MM-dd, sent as the "date" parameter.
        currentDate = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        RelativeLayout rlscanner = (RelativeLayout) findViewById(R.id.rlscanner);
        flashOffIcon = (ImageView) findViewById(R.id.flash_off);
        flashOnIcon = (ImageView) findViewById(R.id.flash_on);
        barcodeValueView = (TextView) findViewById(R.id.txtBarcodeValue);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        // Reset so this instance accepts its first scan.
        scanResult = "";
        // Must run after surfaceView and barcodeValueView are found, since setupBarcodeScanner
        // uses both.
        setupBarcodeScanner();

        // Without a flash both icons are hidden and get no click listeners.
        if (!hasFlashFeature()) {
            flashOnIcon.setVisibility(View.GONE);
            flashOffIcon.setVisibility(View.GONE);
        } else {
            // Each icon hides itself, shows the other and toggles, so the visible icon swaps on
            // every tap.
            flashOnIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    flashOnIcon.setVisibility(View.GONE);
                    flashOffIcon.setVisibility(View.VISIBLE);
                    toggleFlash();
                }
            });
            flashOffIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    flashOffIcon.setVisibility(View.GONE);
                    flashOnIcon.setVisibility(View.VISIBLE);
                    toggleFlash();
                }
            });
        }

    }
}
