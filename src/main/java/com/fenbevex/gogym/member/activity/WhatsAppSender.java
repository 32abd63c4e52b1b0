/*
 * Sends gym messages and documents to a member through WhatsApp or WhatsApp Business from an
 * Activity. The two public send methods add a dialing code to the member's number and check both
 * contact permissions. If the number is not yet a device contact, they add it. They then choose
 * the target app from the installed packages and any remembered choice, and build a send intent.
 * Template messages go through a dialog whose spinner is filled by a server request. On send, the
 * text is posted to the server first, and the app opens only after the server replies with no
 * error. The session values read in the constructor, the app choice and the template lists are
 * instance state shared by these steps.
 */
package com.fenbevex.gogym.member.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.AuthFailureError;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.fenbevex.gogym.R;
import com.fenbevex.gogym.helper.ResponseParser;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.helper.ActivityResultHandler;
import com.fenbevex.gogym.subscription.activity.Subscription;
import com.fenbevex.gogym.helper.ScreenQueue;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WhatsAppSender {
    /**
     * Session identity values loaded once in the constructor and sent as the muid, log_by and
     * gym_id request parameters; gymName also signs outgoing text.
     */
    String userId = "", memberUid = "", gymName = "", gymId = "";
    /**
     * Recomputed from the package manager on each public send call, then read later by delayed
     * runnables that decide the target app.
     */
    boolean hasWhatsApp = false, hasWhatsAppBusiness = false;
    private Context context;
    /**
     * Set by the image branch of shareMessage; lastImageFile is read back inside the Picasso
     * callback and its delayed runnable rather than captured in a local variable.
     */
    File messageDirectory, lastImageFile;

    private Activity activity;
    /**
     * Assigned in showWhatsAppChooser just before show; the row and cancel listeners dismiss the
     * sheet through this field when clicked.
     */
    private BottomSheetDialog whatsAppChooserSheet;
    /**
     * "" means no choice yet, "wa" means the regular package and "wa4b" means com.whatsapp.w4b;
     * wherever an intent is built, any value other than "wa4b" ends in the regular package. It
     * starts from the remembered "waremember" session value.
     */
    String whatsAppChoice = "";
    /**
     * Created afresh by each sendSms call and dismissed from that request's response or error
     * listener.
     */
    ProgressDialog progressDialog;
    /**
     * Supplied by sendWhatsAppMessage and used by the template dialog's pick icon.
     */
    ActivityResultHandler imagePicker;
    /**
     * Three parallel lists indexed by spinner position: index 0 is the "Select a Type" placeholder
     * and later entries follow the server's response order. Each loadSmsTemplates call rebuilds
     * them from empty.
     */
    ArrayList<String> smsTemplateIds;
    ArrayList<String> smsTemplateTypes;
    ArrayList<String> smsTemplateContents;
    ArrayAdapter<String> smsTypeAdapter;
    /**
     * Type of the template currently selected in the spinner; it is sent to the server lowercased
     * and becomes part of the shared image's file name.
     */
    String selectedSmsType = "";
    // Picasso holds a target only weakly, so the card's pending load is kept here until it ends;
    // otherwise a garbage collection drops it and nothing is shared.
    private static Target imageTarget;

    /**
     * The context must be an Activity, because it is cast here and then used for dialogs, intents
     * and the request queue; any other Context fails the cast. Missing preference keys leave the
     * empty-string defaults.
     */
    public WhatsAppSender(Context context) {
        this.context = context;
        this.activity = (Activity) context;
        SharedPreferences session = activity.getSharedPreferences("appSession", Context.MODE_PRIVATE);
        userId = session.getString("uid", "");
        memberUid = session.getString("muid", "");
        session.getString("permission", "");
        // Restores a previously remembered app choice, so the chooser sheet is skipped on later
        // sends.
        whatsAppChoice = session.getString("waremember", "");
        SharedPreferences selectedGym = activity.getSharedPreferences("selectedGym", Context.MODE_PRIVATE);
        gymName = selectedGym.getString("gymName", "");
        gymId = selectedGym.getString("gymId", "");

    }

    /**
     * Dispatches on messageType. "wsms" (matched case-sensitively) opens the template dialog.
     * "invoice", "receipt" and "claim" (matched ignoring case) share the given PDF after a
     * one-second delay, and "help" opens a web send link. Any other type does nothing. Only the
     * PDF branches read file, so it may be null for the other types.
     */
    private void shareToWhatsApp(String messageType, final String mName, final String mMobile, final File file) {
        if (messageType.equals("wsms")) {
            showSmsDialog(mName, mMobile, R.style.DialogAnimation_2);
        } else if (messageType.equalsIgnoreCase("invoice")) {
            // The intent is built inside the delayed runnable, so whatsAppChoice is read when the
            // runnable fires, after any chooser click has already set it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Strips -, +, ., ^, : and commas so the jid carries digits only; for example
                    // "+12-34.56" becomes "123456". Spaces are kept.
                    String NumberWithoutSpecialChars = mMobile.replaceAll("[-+.^:,]", "");
                    Uri path = Uri.fromFile(new File(file.getPath()));
                    Intent whatsappSendIntent = new Intent(Intent.ACTION_SEND);
                    whatsappSendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // From API 24, passing a file URI in an intent is rejected, so the file is
                    // exposed as a content URI through the app's FileProvider authority; older
                    // versions pass the plain file URI. setFlags replaces the flags with the same
                    // read grant that addFlags already set.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        whatsappSendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri uri = FileProvider.getUriForFile(activity, "com.fenbevex.gogym.fileProvider", file);
                        whatsappSendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    } else {
                        whatsappSendIntent.putExtra(Intent.EXTRA_STREAM, path);
                    }
                    // The jid extra carries the digits-only number followed by the messaging
                    // domain, naming the chat that the file is sent to.
                    whatsappSendIntent.putExtra("jid", NumberWithoutSpecialChars + "@s.whatsapp.net");
                    whatsappSendIntent.putExtra(Intent.EXTRA_TEXT, "");
                    whatsappSendIntent.setAction(Intent.ACTION_SEND);
                    // setPackage limits the send to one app. If that package has no matching
                    // activity, startActivity throws ActivityNotFoundException, and the catch
                    // turns it into a toast naming the branch and the current choice.
                    if (whatsAppChoice.equals("wa4b")) {
                        whatsappSendIntent.setPackage("com.whatsapp.w4b");
                    } else {
                        whatsappSendIntent.setPackage("com.whatsapp");
                    }
                    whatsappSendIntent.setType("application/pdf");
                    try {
                        activity.startActivity(whatsappSendIntent);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(context, "Error/invoice " + whatsAppChoice + " " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }, 1000);
        } else if (messageType.equalsIgnoreCase("receipt")) {
            // Same steps as the invoice branch; only the label in the error toast differs.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String NumberWithoutSpecialChars = mMobile.replaceAll("[-+.^:,]", "");
                    Uri path = Uri.fromFile(new File(file.getPath()));
                    Intent whatsappSendIntent = new Intent(Intent.ACTION_SEND);
                    whatsappSendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        whatsappSendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri uri = FileProvider.getUriForFile(activity, "com.fenbevex.gogym.fileProvider", file);
                        whatsappSendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    } else {
                        whatsappSendIntent.putExtra(Intent.EXTRA_STREAM, path);
                    }
                    whatsappSendIntent.putExtra("jid", NumberWithoutSpecialChars + "@s.whatsapp.net");
                    whatsappSendIntent.putExtra(Intent.EXTRA_TEXT, "");
                    whatsappSendIntent.setAction(Intent.ACTION_SEND);
                    if (whatsAppChoice.equals("wa4b")) {
                        whatsappSendIntent.setPackage("com.whatsapp.w4b");
                    } else {
                        whatsappSendIntent.setPackage("com.whatsapp");
                    }
                    whatsappSendIntent.setType("application/pdf");
                    try {
                        activity.startActivity(whatsappSendIntent);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(context, "Error/receipt " + whatsAppChoice + " " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }, 1000);
        } else if (messageType.equalsIgnoreCase("claim")) {
            // Builds the same intent as the invoice branch, but asks the package manager for a
            // matching activity before starting it instead of catching the exception.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String NumberWithoutSpecialChars = mMobile.replaceAll("[-+.^:,]", "");
                    Uri path = Uri.fromFile(new File(file.getPath()));
                    Intent whatsappSendIntent = new Intent(Intent.ACTION_SEND);
                    whatsappSendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        whatsappSendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri uri = FileProvider.getUriForFile(activity, "com.fenbevex.gogym.fileProvider", file);
                        whatsappSendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    } else {
                        whatsappSendIntent.putExtra(Intent.EXTRA_STREAM, path);
                    }
                    whatsappSendIntent.putExtra("jid", NumberWithoutSpecialChars + "@s.whatsapp.net");
                    whatsappSendIntent.putExtra(Intent.EXTRA_TEXT, "");
                    whatsappSendIntent.setAction(Intent.ACTION_SEND);
                    if (whatsAppChoice.equals("wa4b")) {
                        whatsappSendIntent.setPackage("com.whatsapp.w4b");
                    } else {
                        whatsappSendIntent.setPackage("com.whatsapp");
                    }
                    whatsappSendIntent.setType("application/pdf");
                    // resolveActivity returns null when the chosen package offers no activity for
                    // a PDF send; a short toast is shown and nothing is started.
                    if (whatsappSendIntent.resolveActivity(context.getPackageManager()) == null) {
                        Toast.makeText(context, "Error/claim " + whatsAppChoice, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    activity.startActivity(whatsappSendIntent);
                }
            }, 1000);
        }else if(messageType.equalsIgnoreCase("help")) {
            // The number is appended without encoding and the text parameter is empty.
            // sendWhatsAppMessage builds its own encoded link when the contact is missing, so this
            // branch runs only for a number already in contacts.
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone="+mMobile+"&text="));
            activity.startActivity(i);
        }
    }

    /**
     * Called only from sendSms after the server accepts the message. whichapp selects the mode:
     * "text" and "share" send plain text, and any other value (the dialog passes "image") renders
     * layout to a JPEG and shares that. As passed by sendSms, msgType holds the message body and
     * messageType holds the template type.
     */
    private void shareMessage(View layout, final String mMobile, final String messageType, final String mName, String whichapp, final String msgType) {
        if(whichapp.equalsIgnoreCase("text")) {
            String NumberWithoutSpecialChars = mMobile.replaceAll("[-+.^:,]", "");
            // The text is built as greeting, body and signature. For mName "Ann", body "See you"
            // and gym "Fit", it reads "Dear Ann, ", then a newline and "See you", then a newline
            // and "Regards,", then a newline and "Fit".
            String greet = "Dear " + mName + ", ";
            Intent whatsappSendIntent = new Intent(Intent.ACTION_SEND);
            whatsappSendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            whatsappSendIntent.setType("text/plain");
            whatsappSendIntent.putExtra(Intent.EXTRA_TEXT, greet + "\n" + msgType + "\n" + "Regards,\n" + gymName);
            whatsappSendIntent.putExtra("jid", NumberWithoutSpecialChars + "@s.whatsapp.net");
            if (whatsAppChoice.equals("wa4b")) {
                whatsappSendIntent.setPackage("com.whatsapp.w4b");
            } else {
                whatsappSendIntent.setPackage("com.whatsapp");
            }
            try {
                activity.startActivity(whatsappSendIntent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(context, "Error/text " + whatsAppChoice + " " + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }else if(whichapp.equalsIgnoreCase("share")) {
            String NumberWithoutSpecialChars = mMobile.replaceAll("[-+.^:,]", "");
            String greet = "Dear " + mName + ", ";
            Intent whatsappSendIntent = new Intent(Intent.ACTION_SEND);
            whatsappSendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            whatsappSendIntent.setType("text/plain");
            whatsappSendIntent.putExtra(Intent.EXTRA_TEXT, greet + "\n" + msgType + "\n" + "Regards,\n" + gymName);
            whatsappSendIntent.putExtra("jid", NumberWithoutSpecialChars + "@s.whatsapp.net");
            if (whatsAppChoice.equals("wa4b")) {
                whatsappSendIntent.setPackage("com.whatsapp.w4b");
            } else {
                whatsappSendIntent.setPackage("com.whatsapp");
            }
            try {
                activity.startActivity(whatsappSendIntent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(context, "Error/share " + whatsAppChoice + " " + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }else{
        // Every failure in the image branch, including I/O, ends in the catch below. The user is
        // shown a short error message.
        try {
            // The file goes under the app-specific external files directory. mkdirs creates the
            // app_folder and Message levels when they are absent, and its result is not checked.
            String MessageDirectoryPath = this.context.getExternalFilesDir("") + "/" + this.context.getString(R.string.app_folder) + "/Message/";
            messageDirectory = new File(MessageDirectoryPath);
            if (!messageDirectory.exists()) {
                messageDirectory.mkdirs();
            }

            // The drawing cache is enabled only long enough to copy it; createBitmap makes a
            // separate bitmap, so disabling the cache afterwards leaves the copy intact. If the
            // view has no cache, the null passed to createBitmap throws and the catch below
            // handles it.
            layout.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(layout.getDrawingCache());
            layout.setDrawingCacheEnabled(false);

            // The name combines member name and template type, so repeat sends for the same member
            // and type overwrite one file; for "Ann" and "birthday" it is Ann_birthday.jpg.
            lastImageFile = new File(MessageDirectoryPath, mName + "_" + messageType + ".jpg");
            FileOutputStream fos = new FileOutputStream(lastImageFile);
            // Quality 100 is the highest JPEG setting; the stream is flushed and closed before
            // Picasso reads the file back.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            // The hidden StrictMode method is reached by reflection, and any exception is only
            // printed. The VM policy set right after comes from an empty builder, so it replaces
            // any policy the app had with one that checks nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                    m.invoke(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            // Both callbacks set the static field back to null when the load ends, so only the
            // most recent pending target is held.
            Picasso.with(activity).load(lastImageFile).into(imageTarget = new Target() {
                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }

                @Override
                public void onBitmapLoaded(Bitmap resource, Picasso.LoadedFrom from) {
                    // The loaded bitmap itself is not used; the callback only confirms the file
                    // decoded, and the file is then shared by URI.
                    imageTarget = null;
                    // This local progress dialog shadows the field, so the sendSms dialog is
                    // untouched; it stays up through the one-second delay before the intent is
                    // built.
                    final ProgressDialog progressDialog = new ProgressDialog(activity);
                    progressDialog.setMessage("opening...");
                    progressDialog.show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Uri path = Uri.fromFile(new File(lastImageFile.getPath()));
                            String NumberWithoutSpecialChars = mMobile.replaceAll("[-+.^:,]", "");
                            Intent whatsappSendIntent = new Intent(Intent.ACTION_SEND);
                            whatsappSendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                whatsappSendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                Uri uri = FileProvider.getUriForFile(activity, "com.fenbevex.gogym.fileProvider", lastImageFile);
                                whatsappSendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            } else {
                                whatsappSendIntent.putExtra(Intent.EXTRA_STREAM, path);
                            }
                            whatsappSendIntent.putExtra("jid", NumberWithoutSpecialChars + "@s.whatsapp.net");
                            whatsappSendIntent.putExtra(Intent.EXTRA_TEXT, "");
                            whatsappSendIntent.setAction(Intent.ACTION_SEND);
                            if (whatsAppChoice.equals("wa4b")) {
                                whatsappSendIntent.setPackage("com.whatsapp.w4b");
                            } else {
                                whatsappSendIntent.setPackage("com.whatsapp");
                            }
                            whatsappSendIntent.setType("image/*");
                            try {
                                activity.startActivity(whatsappSendIntent);
                            } catch (ActivityNotFoundException ex) {
                                Toast.makeText(context, "Error/img " + whatsAppChoice + " " + ex.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }, 1000);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    // On a failed load nothing is shared and no toast appears; only the reference
                    // is released.
                    imageTarget = null;
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            Toast.makeText(context, "Error/img " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        }
    }

    /**
     * Shows a bottom sheet with two app rows and a cancel button. A row click sets whatsAppChoice,
     * stores it as "waremember" when the checkbox is ticked, and continues with shareToWhatsApp
     * using the captured arguments. Cancel only dismisses, so nothing is sent.
     */
    private void showWhatsAppChooser(final String messageType, final String mName, final String mMobile, final File file) {
        View view_bottomsheet_conatact = activity.getLayoutInflater().inflate(R.layout.bottomsheet_choose_wa, null);
        Button btn_w_yes = (Button) view_bottomsheet_conatact.findViewById(R.id.button_cancel);
        LinearLayout ll_whatsapp = (LinearLayout) view_bottomsheet_conatact.findViewById(R.id.ll_whatsapp);
        LinearLayout ll_whatsapp_business = (LinearLayout) view_bottomsheet_conatact.findViewById(R.id.ll_whatsapp_business);
        final CheckBox chk_remember_whatsapp = (CheckBox) view_bottomsheet_conatact.findViewById(R.id.chk_remember);
        ll_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whatsAppChooserSheet.dismiss();
                // The choice is set on the instance whether or not it is remembered, so later
                // sends from the same object skip the chooser even when the box was left unticked.
                whatsAppChoice = "wa";
                if (chk_remember_whatsapp.isChecked()) {
                    // apply writes in the background; a later instance's constructor reads this
                    // key back into whatsAppChoice.
                    SharedPreferences.Editor editor = activity.getSharedPreferences("appSession", Context.MODE_PRIVATE).edit();
                    editor.putString("waremember", "wa");
                    editor.apply();
                }
                shareToWhatsApp(messageType, mName, mMobile, file);
            }
        });
        ll_whatsapp_business.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whatsAppChooserSheet.dismiss();
                whatsAppChoice = "wa4b";
                if (chk_remember_whatsapp.isChecked()) {
                    SharedPreferences.Editor editor = activity.getSharedPreferences("appSession", Context.MODE_PRIVATE).edit();
                    editor.putString("waremember", "wa4b");
                    editor.apply();
                }
                shareToWhatsApp(messageType, mName, mMobile, file);
            }
        });
        btn_w_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whatsAppChooserSheet.dismiss();
            }
        });
        // setCancelable(false) ignores back presses and outside taps, so the sheet closes only
        // through its three buttons.
        whatsAppChooserSheet = new BottomSheetDialog(activity);
        whatsAppChooserSheet.setContentView(view_bottomsheet_conatact);
        whatsAppChooserSheet.setCancelable(false);
        whatsAppChooserSheet.show();
    }

    /**
     * Used only for CDMA phones whose SIM country is not a two-letter code. It reads the home
     * operator numeric system property through reflection on the hidden SystemProperties class,
     * then matches its first three digits against the fixed table below.
     */
    private String getSimCountryFromProperties() {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            String netOperator = (String) get.invoke(c, "ro.cdma.home.operator.numeric");
            // A property value starting with "310" returns "US". A value shorter than three
            // characters or not numeric throws and reaches the final null return, as does a
            // missing class or method; codes outside the table return null from the default case.
            switch (Integer.parseInt(netOperator.substring(0, 3))) {
                case 204:     // Netherlands
                    return "NL";
                case 232:     // Austria
                    return "AT";
                case 247:     // Latvia
                    return "LV";
                case 255:     // Ukraine
                    return "UA";
                case 262:     // Germany
                    return "DE";
                case 283:     // Armenia
                    return "AM";
                case 310:     // USA
                case 311:     // USA
                case 312:     // USA
                case 316:     // USA
                    return "US";
                case 330:     // Puerto Rico
                    return "PR";
                case 414:     // Myanmar
                    return "MM";
                case 434:     // Uzbekistan
                    return "UZ";
                case 450:     // Korea
                    return "KR";
                case 455:     // Macao
                    return "MO";
                case 460:     // China
                    return "CN";
                case 619:     // Sierra Leone
                    return "SL";
                case 634:     // Sudan
                    return "SD";
                default:
                    return null;
            }
        } catch (ClassNotFoundException ignored) {
        } catch (NoSuchMethodException ignored) {
        } catch (IllegalAccessException ignored) {
        } catch (InvocationTargetException ignored) {
        } catch (NullPointerException ignored) {
        } catch (StringIndexOutOfBoundsException | NumberFormatException ignored) {
        }
        return null;
    }

    /**
     * Resolves a lowercase ISO country in this order: SIM country; then network country on
     * non-CDMA phones, or the property table on CDMA phones; then the first configured locale's
     * country; and finally "us". Each candidate is accepted only when it is exactly two characters
     * long.
     */
    private String getCountryCode(Context context) {
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            final String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                return simCountry.toLowerCase();
            } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // not a CDMA device
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    return networkCountry.toLowerCase();
                }
            } else {
                String networkCountry = getSimCountryFromProperties();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    return networkCountry.toLowerCase();
                }
            }
        }
        // Reached when no telephony source gives a two-letter code; a locale country such as "DE"
        // becomes "de".
        String US = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            US = context.getResources().getConfiguration().getLocales().get(0).getCountry();
        } else {
            US = context.getResources().getConfiguration().locale.getCountry();
        }
        // A locale with no country gives an empty string, which fails the length check and keeps
        // "us".
        String fallBack = "us";
        if (US != null && US.length() == 2) {
            fallBack = US.toLowerCase();
        }
        return fallBack;
    }

    /**
     * Builds the template message dialog. The spinner starts disabled while templates load, the
     * greeting and gym name frame the editable body, and the image preview, pick and close icons
     * start hidden. animationSource becomes the window's animation style.
     */
    private void showSmsDialog(String mName, String mMobile, final int animationSource) {
        //Inflate the dialog with custom view
        LayoutInflater inflater = LayoutInflater.from(activity);
        View smsDialogView = inflater.inflate(R.layout.dialog_whatsappsms, null);
        final Dialog smsDialog = new Dialog(activity);
        smsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        smsDialog.setContentView(smsDialogView);
        TextView tvMemName = smsDialog.findViewById(R.id.tv_mName);
        TextView tvMemMob = smsDialog.findViewById(R.id.tv_mMobile);
        final EditText etMessage = smsDialog.findViewById(R.id.et_message);
        final TextView tvTitle = smsDialog.findViewById(R.id.tv_name);
        final TextView tvLibName = smsDialog.findViewById(R.id.tv_lib_name);
        final ImageView ivMessage = smsDialog.findViewById(R.id.iv_image);
        final ImageView ivPick = smsDialog.findViewById(R.id.iv_pic);
        final ImageView ivClose = smsDialog.findViewById(R.id.iv_close);
        ivPick.setVisibility(View.GONE);
        ivClose.setVisibility(View.GONE);
        ivMessage.setVisibility(View.GONE);
        final RelativeLayout rlSendRecept = smsDialog.findViewById(R.id.rl_whatsapp);
        final Spinner spinner_smsType = smsDialog.findViewById(R.id.sp_smstype);
        spinner_smsType.setEnabled(false);
        //view smsTypes
        loadSmsTemplates(spinner_smsType,mName);
        tvTitle.setText("Dear " + mName + ",");
        tvLibName.setText("\n" + gymName);
        tvMemMob.setText(mMobile);
        tvMemName.setText(mName);

        ivPick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking is delegated to the handler passed into sendWhatsAppMessage, which
                // receives the close icon and preview views.
                imagePicker.pickImage(ivClose,ivMessage);
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivMessage.setVisibility(View.GONE);
                ivClose.setVisibility(View.GONE);
            }
        });
        spinner_smsType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes all three parallel lists, which stay aligned as long as
                // each server entry was added to all three.
                String selectedSmsTypeID = smsTemplateIds.get(position);
                selectedSmsType = smsTemplateTypes.get(position);
                String selectedSmsContent = smsTemplateContents.get(position);
                ivPick.setVisibility(View.GONE);
                ivClose.setVisibility(View.GONE);
                ivMessage.setVisibility(View.VISIBLE);

                // Known template types, matched ignoring case, show a bundled picture. The
                // placeholder hides the preview. Any other type also hides it and shows the pick
                // icon instead.
                if (selectedSmsType.equalsIgnoreCase("Select a Type")) {
                    ivMessage.setVisibility(View.GONE);
                } else if(selectedSmsType.equalsIgnoreCase("birthday")) {
                    ivMessage.setImageResource(R.drawable.w_birthday);
                    ivMessage.setVisibility(View.VISIBLE);
                }
                else if(selectedSmsType.equalsIgnoreCase("renewal")) {
                    ivMessage.setImageResource(R.drawable.w_renew);
                    ivMessage.setVisibility(View.VISIBLE);
                }
                else if(selectedSmsType.equalsIgnoreCase("greeting")) {
                    ivMessage.setImageResource(R.drawable.w_welcome);
                    ivMessage.setVisibility(View.VISIBLE);
                }
                else if(selectedSmsType.equalsIgnoreCase("enquiry")) {
                    ivMessage.setImageResource(R.drawable.w_enquiry);
                    ivMessage.setVisibility(View.VISIBLE);
                }
                else if(selectedSmsType.equalsIgnoreCase("anniversary")) {
                    ivMessage.setImageResource(R.drawable.w_anniversary);
                    ivMessage.setVisibility(View.VISIBLE);
                }
                else if(selectedSmsType.equalsIgnoreCase("offers")) {
                    ivMessage.setImageResource(R.drawable.w_offers);
                    ivMessage.setVisibility(View.VISIBLE);
                }
                else if(selectedSmsType.equalsIgnoreCase("holiday")) {
                    ivMessage.setImageResource(R.drawable.w_holiday);
                    ivMessage.setVisibility(View.VISIBLE);
                }
                else if(selectedSmsType.equalsIgnoreCase("followup")) {
                    ivMessage.setImageResource(R.drawable.w_followup);
                    ivMessage.setVisibility(View.VISIBLE);
                }else{
                    ivPick.setVisibility(View.VISIBLE);
                    ivMessage.setVisibility(View.GONE);
                }
                // Every selection replaces the body with the template content, discarding earlier
                // edits; the cursor is moved to the end.
                etMessage.setText(selectedSmsContent);
                etMessage.setSelection(etMessage.getText().length());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        Button btnSendRecept = smsDialog.findViewById(R.id.btn_sendWhatsapp);
        final String finalMMobile = mMobile;
        final String finalMName = mName;
        btnSendRecept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty body is rejected with a toast. Otherwise the mode depends only on
                // whether the preview is visible at click time: visible sends a rendered image,
                // hidden sends text.
                final String message = etMessage.getText().toString();
                if (message.equals("")) {
                    Toast.makeText(activity, R.string.toast_message_is_empty, Toast.LENGTH_SHORT).show();
                } else {
                    ivClose.setVisibility(View.GONE);
                    ivPick.setVisibility(View.GONE);
                    if(ivMessage.getVisibility()==View.VISIBLE){
                        sendSms(finalMMobile, message, smsDialog, rlSendRecept,selectedSmsType,finalMName,"image");
                    }else{
                        sendSms(finalMMobile, message, smsDialog, rlSendRecept,selectedSmsType,finalMName,"text");
                    }

                }
            }
        });
        ImageView ivclose = smsDialog.findViewById(R.id.closeDialogImg);
        ivclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smsDialog.dismiss();
            }
        });
        // The animation and gravity are set on the window attributes before show; setLayout runs
        // after show and makes the window full width with its height fitted to the content.
        WindowManager.LayoutParams lp = smsDialog.getWindow().getAttributes();
        lp.windowAnimations = animationSource;
        lp.gravity = Gravity.CENTER;
        smsDialog.getWindow().setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.cv_bg));
        smsDialog.getWindow();
        smsDialog.show();
        smsDialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Inserts one local contact in a single batch. The batch first adds a raw contact with no
     * account, then a name row prefixed "G_" and a mobile number row. Both rows point back to the
     * raw contact by its index 0 in the batch. Failures are only printed, and callers go on after
     * their fixed delay regardless.
     */
    private void addWhatsAppContact(final String mMobile, final String mName) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // A null account type and name make the contact device-local rather than tied to a synced
        // account.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());
        String displayName = "G_" + mName;
        if (displayName != null) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, displayName)
                    .build());
        }
        // A null number skips the phone row, leaving a contact with only a name.
        if (mMobile != null) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, mMobile)
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                    .build());
        }
        try {
            activity.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the message on the server before anything is sent. It shows a progress dialog and
     * posts the number, the greeting-prefixed message, the lowercased template type and the
     * session ids. A reply whose "error" field is "false" hands off to shareMessage, with type_ as
     * the mode. Any other value shows the server's error_msg with a button to the subscription
     * screen.
     */
    private void sendSms(final String finalMMobile, final String message, final Dialog smsDialog, final RelativeLayout rlSendRecept,
                         final String msgType, final String finalMName, final String type_) {
        //set progress dialog
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle(R.string.please_wait);
        progressDialog.show();
        //create a new volley request
        String url = "https://www.fitness-api.example/api_v1/" + "send_wsms.php";
        url = url.replaceAll(" ", "%20");
        Request<String> stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        ResponseParser responseParser = new ResponseParser(response);
                        JSONObject jsonObject = responseParser.getJsonObject();
                        try {
                            String error = jsonObject.getString("error");
                            // "error" is compared as text; getString turns a JSON boolean into
                            // text, so both false and "false" pass. A missing field throws
                            // JSONException, which is printed, and nothing further happens.
                            if (error.equals("false")) {
                                shareMessage(rlSendRecept, finalMMobile, msgType, finalMName, type_,
                                        message);
                            } else {
                                String error_msg = jsonObject.getString("error_msg");
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
                                builder.setCancelable(false);
                                builder.setMessage(error_msg);
                                // The positive button opens Subscription with ref_type "SendSms";
                                // the negative button only closes the dialog.
                                builder.setPositiveButton(R.string.btn_view_plan, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(activity, Subscription.class);
                                        intent.putExtra("ref_type", "SendSms");
                                        activity.startActivity(intent);
                                    }
                                });
                                builder.setNegativeButton(R.string.cb_b_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Do nothing
                                    }
                                });
                                // Create the Alert dialog
                                AlertDialog alertDialog = builder.create();
                                alertDialog.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure or timeout only removes the progress dialog; the user
                        // sees no message and nothing is sent.
                        progressDialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile_no", finalMMobile);
                // The server receives "Dear name," followed by a newline and the body; the app
                // text later built by shareMessage adds its own greeting and signature.
                params.put("message", "Dear " + finalMName + ",\n" + message);
                params.put("type", msgType.toLowerCase());
                params.put("muid", memberUid);
                params.put("log_by", userId);
                params.put("gym_id", gymId);
                return params;
            }
        };
        // Each attempt may wait up to 50000 ms. retry rethrows the error, so Volley gives up after
        // the first failed attempt, and the reported retry count never grants another try.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        // queue the request
        ScreenQueue.of(activity).add(stringRequest);
        // The dialog is dismissed as soon as the request is queued, before any reply. In share
        // mode there is no dialog, because shareWhatsAppMessage passes null.
        if(!type_.equals("share")) {
            smsDialog.dismiss();
        }
    }

    /**
     * Fetches the gym's templates for this member and fills the three parallel lists. On success
     * the placeholder entry goes first, then each template; an entry that fails to parse is
     * printed and skipped. Only this path sets an adapter over the types list and enables the
     * spinner.
     */
    private void loadSmsTemplates(Spinner spinner,String mName) {

        smsTemplateIds = new ArrayList<String>();
        smsTemplateTypes = new ArrayList<String>();
        smsTemplateContents = new ArrayList<String>();
        Map<String, String> smsMap = new HashMap<String, String>();
        smsMap.put("muid", memberUid);
        smsMap.put("gym_id", gymId);
        JsonArrayParamsRequest sMapRequest = new JsonArrayParamsRequest("https://www.fitness-api.example/api_v1/view_smstemplate.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        smsTemplateTypes.add("Select a Type");
                        smsTemplateIds.add("");
                        smsTemplateContents.add("");
                        // An empty array leaves only the placeholder, so the spinner offers just
                        // "Select a Type".
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject jsonObject = response.getJSONObject(i);
                                smsTemplateIds.add(jsonObject.getString("id"));
                                smsTemplateTypes.add(jsonObject.getString("type"));
                                smsTemplateContents.add(jsonObject.getString("content"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        smsTypeAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_item, smsTemplateTypes);
                        smsTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        //set the adapter to instance spinner
                        spinner.setAdapter(smsTypeAdapter);
                        //enable spinner
                        spinner.setEnabled(true);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //update spinner list
                        smsTemplateTypes.add("Select a Type");
                        smsTemplateIds.add("");
                        smsTemplateContents.add("Dear " + mName);
                        Toast.makeText(activity, "SMS Type not available", Toast.LENGTH_SHORT).show();
                    }
                }, smsMap);
        // Same rethrowing retry policy as in sendSms, with a 500000 ms timeout per attempt.
        sMapRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 500000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        ScreenQueue.of(activity).add(sMapRequest);
    }

    /**
     * Returns true when the package manager finds the package; NameNotFoundException means it is
     * not installed.
     */
    private boolean isPackageInstalled(String apppackage) {
        PackageManager pm = activity.getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(apppackage, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }
    /**
     * Same lookup as isPackageInstalled; used for the regular app's package.
     */
    private boolean isWhatsAppInstalled(String apppackage) {
        PackageManager pm = activity.getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(apppackage, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Entry point for sending a message or document. It adds the dialing code to the number,
     * requires both contact permissions, then requires at least one of the two app packages. A
     * number already in contacts goes straight to the app choice. Otherwise "help" opens a web
     * link, and every other type first adds the contact. imagePicker is stored for the template
     * dialog.
     */
    public void sendWhatsAppMessage(final String msgType, final File file, final String memMobile, final String memName,ActivityResultHandler imagePicker) {
        String[] permissions = {Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS};
        this.imagePicker = imagePicker;
        // A number without "+" gets "+" plus the dialing code for the device country; for "98765"
        // and dialing code "12" the result is "+1298765". A number containing "+" anywhere is used
        // unchanged.
        String scheme = "+";
        String COUNTRY = "";
        if (memMobile.contains("+")) {
            scheme = "";
        } else {
            // getCountryCode returns lowercase, so the code is upper-cased before getDialingCode
            // compares it with each table entry.
            COUNTRY = getDialingCode(getCountryCode(activity).toUpperCase());
        }
        final String mMobile = scheme + COUNTRY + memMobile;
        // Both READ_CONTACTS (for the lookup in hasContact) and WRITE_CONTACTS (for
        // addWhatsAppContact) must be granted; otherwise nothing is sent and permission is
        // requested instead.
        Boolean contactPermissionGranted = ContextCompat.checkSelfPermission(activity, permissions[0])
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, permissions[1]) == PackageManager.PERMISSION_GRANTED;
        if (contactPermissionGranted) {
            //check installed app
            hasWhatsApp = isWhatsAppInstalled("com.whatsapp");
            hasWhatsAppBusiness = isPackageInstalled("com.whatsapp.w4b");
            // At this point, WhatsApp Business is used whenever it is installed, the chooser is
            // not shown and the regular app was not chosen. The chooser appears only when both
            // apps are present and no choice is remembered.
            if (hasWhatsApp || hasWhatsAppBusiness) {
                if (hasContact(activity, mMobile)) {
                    // With both apps installed and whatsAppChoice "wa", the first two tests fail
                    // and the regular app is used. With only the Business app and no choice, the
                    // second test sets "wa4b".
                    if (hasWhatsApp && hasWhatsAppBusiness && whatsAppChoice.equals("")) {
                        showWhatsAppChooser(msgType, memName, mMobile, file);
                    } else if (hasWhatsAppBusiness && !(hasWhatsApp && whatsAppChoice.equals("wa"))) {
                        whatsAppChoice = "wa4b";
                        shareToWhatsApp(msgType, memName, mMobile, file);
                    } else {
                        shareToWhatsApp(msgType, memName, mMobile, file);
                    }
                } else {
                    if(msgType.equalsIgnoreCase("help")){
                        // The help text names the gym with its id in the form "name(G-id),"; both
                        // the number and the text are URL-encoded for the link.
                        String message = context.getString(R.string.hello_i_m_from) + " " + gymName + "(G-" + gymId + ")," +context.getString(R.string.i_want_ask);
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone="+Uri.encode(mMobile)+"&text="+Uri.encode(message)));
                        activity.startActivity(i);
                    }else{
                        // The contact insert finishes before the 3000 ms wait starts. The same
                        // three-way choice as above runs when the runnable fires, using the
                        // installed-app flags computed now.
                        addWhatsAppContact(mMobile, memName);
                        Toast.makeText(context, context.getString(R.string.please_wait), Toast.LENGTH_LONG).show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (hasWhatsApp && hasWhatsAppBusiness && whatsAppChoice.equals("")) {
                                    showWhatsAppChooser(msgType, memName, mMobile, file);
                                } else if (hasWhatsAppBusiness && !(hasWhatsApp && whatsAppChoice.equals("wa"))) {
                                    whatsAppChoice = "wa4b";
                                    shareToWhatsApp(msgType, memName, mMobile, file);
                                } else {
                                    shareToWhatsApp(msgType, memName, mMobile, file);
                                }
                            }
                        }, 3000);
                    }

                }
            } else {
                // Neither package is present, so the store page for the regular app is opened
                // after the toast.
                Toast.makeText(activity, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
                Uri uri = Uri.parse("market://details?id=" + "com.whatsapp");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(goToMarket);
            }
        } else {
            // The rationale dialog appears when READ_CONTACTS was denied before without "don't ask
            // again". The permission request is made when the dialog closes, and request code 4
            // identifies the result in the activity's permission callback.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])) {
                //show dialog
                androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(activity, R.style.MyDialogTheme);
                alert.setTitle(R.string.permision_required);
                alert.setPositiveButton(android.R.string.ok, null);
                alert.setMessage(R.string.contact_permission_is_required_for_whatsapp_feature);
                alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}
                                , 4);
                    }
                });
                alert.show();
            } else {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}
                        , 4);
            }
        }
    }
    /**
     * Sends a free-text message to a member without any dialog. It does the same number,
     * permission and app checks as sendWhatsAppMessage, then calls sendSms in "share" mode, which
     * sends plain text once the server approves. No chooser runs, so the package comes from
     * whatsAppChoice as it stands.
     */
    public void shareWhatsAppMessage(String memMobile, String memName, final String message, final String msgType) {
        String[] permissions = {Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS};
        String scheme = "+";
        String COUNTRY = "";
        if (memMobile.contains("+")) {
            scheme = "";
        } else {
            COUNTRY = getDialingCode(getCountryCode(activity).toUpperCase());
        }
        final String mMobile = scheme + COUNTRY + memMobile;
        final String mName = memName;
        Boolean contactPermissionGranted = ContextCompat.checkSelfPermission(activity, permissions[0])
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, permissions[1]) == PackageManager.PERMISSION_GRANTED;
        if (contactPermissionGranted) {
            //check installed app
            hasWhatsApp = isWhatsAppInstalled("com.whatsapp");
            hasWhatsAppBusiness = isPackageInstalled("com.whatsapp.w4b");
            if (hasWhatsApp || hasWhatsAppBusiness) {
                if (hasContact(activity, mMobile)) {
                    // Passing a null dialog and layout works only because "share" mode neither
                    // dismisses the dialog nor captures the layout.
                    sendSms(mMobile, message, null, null, msgType, mName, "share");
                } else {
                    addWhatsAppContact(mMobile, mName);
                    Toast.makeText(context, context.getString(R.string.please_wait), Toast.LENGTH_LONG).show();
                    // Waits 3000 ms after adding the contact before posting; the toast shows
                    // during the wait.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendSms(mMobile, message, null, null, msgType, mName, "share");
                        }
                    }, 3000);
                }
            } else {
                Toast.makeText(activity, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
                Uri uri = Uri.parse("market://details?id=" + "com.whatsapp");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(goToMarket);
            }
        } else {
            // Same permission request flow as in sendWhatsAppMessage, with request code 4.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])) {
                //show dialog
                androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(activity, R.style.MyDialogTheme);
                alert.setTitle(R.string.permision_required);
                alert.setPositiveButton(android.R.string.ok, null);
                alert.setMessage(R.string.contact_permission_is_required_for_whatsapp_feature);
                alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}
                                , 4);
                    }
                });
                alert.show();
            } else {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}
                        , 4);
            }
        }
    }

    /**
     * Queries the contacts PhoneLookup filter with the encoded number and returns true if at least
     * one row comes back. The cursor is closed in finally on every path, including the early
     * return.
     */
    public boolean hasContact(Context context, String phone) {
        Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(phone));
        String[] mPhoneNumberProjection = {ContactsContract.PhoneLookup._ID,
                ContactsContract.PhoneLookup.NUMBER,
                ContactsContract.PhoneLookup.DISPLAY_NAME};
        Cursor cur = context.getContentResolver().query(lookupUri, mPhoneNumberProjection, null, null, null);
        try {
            if (cur != null && cur.moveToFirst()) {
                return true;
            }
        } finally {
            if (cur != null)
                cur.close();
        }
        return false;
    }

    /**
     * Scans the DialingCountryCode array, splitting each entry at commas into a dialing code and a
     * country field. The first entry whose trimmed second field equals the trimmed COUNTRY gives
     * its first field; for an entry "12,AB" and COUNTRY "AB" it returns "12". No match returns
     * null.
     */
    public String getDialingCode(String COUNTRY) {
        String DIALING_CODE;
        final TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        final String COUNTRYCODE = tm.getSimCountryIso().toUpperCase();
        final String dialingCodes[] = activity.getResources().getStringArray(R.array.DialingCountryCode);
        for (int i = 0; i < dialingCodes.length; i++) {
            String[] country = dialingCodes[i].split(",");
            if (country[1].trim().equals(COUNTRY.trim())) {
                DIALING_CODE = country[0];//return
                return DIALING_CODE;
            }
        }
        return null;
    }
}
