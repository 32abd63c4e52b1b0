/*
 * Runs a support chat screen backed by one Firestore document per user in the users collection,
 * whose chat field holds the whole conversation as a single string. A Timer polls every three
 * seconds through loadMessages, which rereads that document, splits the string into ChatMessage
 * items and refreshes the RecyclerView adapter, while updateStatus writes the user's presence to
 * u_status. Sending appends a record to the locally held chatHistory and writes the full string
 * back, after an optional image upload to Firebase Storage. The attach flow chains permission
 * requests, a source dialog and a gallery or camera result into a preview, and lifecycle callbacks
 * stop and restart polling.
 */
package com.fenbevex.gogym.help;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.fenbevex.gogym.R;
import com.fenbevex.gogym.dashborad.activity.MainActivity;
import com.fenbevex.gogym.helper.ActivityHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import com.squareup.picasso.Picasso;

/**
 * Works in two modes. With no intent extras it is the signed-in user's own chat. With userid and
 * rby extras it shows that user's chat to a replier, which changes the header, the status written
 * on send and where back navigation goes.
 */
public class HelpChat extends AppCompatActivity {
    ProgressBar progressBar;
    ImageView backButton;
    ImageView  attachButton;
    String userId;
    ImageView refreshButton;
    TextView statusText;
    TextView headerTitle;
    List<ChatMessage> chatItems;
    EditText messageInput;
    ImageView sendButton;
    RecyclerView chatList;
    ChatAdapter chatAdapter;
    String messageText;
    FirebaseFirestore firestore;
    /**
     * Full serialized conversation as last read from Firestore; sendMessage appends to it and
     * writes it back whole rather than adding a single message.
     */
    String chatHistory;
    /**
     * Id of the replier from the rby extra; empty means the user is chatting for themselves.
     */
    String replyBy;
    /**
     * Firestore id of the user's chat document. It stays empty until a poll finds the document,
     * and while it is empty sendMessage creates a new document and updateStatus does nothing.
     */
    String userDocId;
    /**
     * Set to "image" once a gallery or camera result is shown in the preview and empty otherwise;
     * the send button uses it to choose between a plain send and an upload.
     */
    String attachType;
    LinearLayout attachLayout;
    String pendingUpload;
    String imageSource;
    /**
     * Number of ~-separated segments at the last adapter refresh; zero means no adapter has been
     * created yet.
     */
    int renderedCount;
    int messageCount;

    RelativeLayout imagePreviewLayout;
    ImageView imagePreview;
    ImageView cancelImageButton;
    private Bitmap selectedBitmap = null;

    Uri imageUri;

    /**
     * Set by the global layout listener when the root view is more than 200dp taller than the main
     * layout, which is taken to mean the soft keyboard is shown.
     */
    boolean keyboardOpen;
    /**
     * True while the poll timer is scheduled; it stops stopPolling from cancelling twice and stops
     * onResume from starting a second schedule.
     */
    boolean isOnline ;
    boolean isTyping ;
    boolean isAtBottom ;
    /**
     * A cancelled Timer cannot be scheduled again, so stopPolling drops it and onResume builds a
     * new one before restarting.
     */
    Timer pollTimer;
    /**
     * Keeps the typing TextWatcher from being attached more than once, even though loadMessages
     * runs on every poll.
     */
    boolean typingWatcherAdded;

    FirebaseStorage storage;
    StorageReference storageRef;

    /**
     * Starts the string fields empty so the equals("") checks in sending, status updates and
     * navigation have a value before onCreate runs.
     */
    public HelpChat(){
        attachType = "";
        userDocId="";
        chatHistory="";
        keyboardOpen = false;
        isOnline = false;
        isTyping = false;
        replyBy="";
    }

    /**
     * Asks for storage read access first and camera access second. Each grant returns through
     * onRequestPermissionsResult, which calls this method again so the next check runs, and the
     * source dialog opens only when both are granted. Below Android 6.0 permissions are granted at
     * install time, so the dialog opens directly.
     */
    private void checkPermissionsAndPickImage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //Check read storage
            int readPermission = ContextCompat.checkSelfPermission(HelpChat.this, Manifest.permission.READ_EXTERNAL_STORAGE);


            if (readPermission != PackageManager.PERMISSION_GRANTED) {
                // Request code 69 marks the storage request in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(HelpChat.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 69);
            } else {
                //Check camera
                int permissionCheck = HelpChat.this.checkSelfPermission(Manifest.permission.CAMERA);

                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    // Request code 22 here is the camera permission request. The camera activity
                    // also uses 22, but permission results and activity results arrive through
                    // separate callbacks.
                    HelpChat.this.requestPermissions(new String[]{Manifest.permission.CAMERA}, 22);
                } else {
                    showImageSourceDialog();
                }
            }
        } else {
            // Permission granted for older version, proceed with picking the image
            showImageSourceDialog();
        }
    }

    //launch ststem camera
    private void launchCamera() {
        // With no output URI, the camera app returns only a small thumbnail in the "data" extra,
        // which handleCameraResult reads; the result comes back with request code 22.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, 22);
    }

    //convert dp to px
    public static float dpToPx(Context context, float dp) {
        // Uses the display density, so 200dp on a screen with density 2.0 gives 400 pixels.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    //launch system gallery
    private void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 44 routes the picked image to handleGalleryResult.
        startActivityForResult(Intent.createChooser(intent, "Select File"), 44);
    }

    //get current date time
    private String currentTimestamp() {
        // The pattern gives 12-hour time with an AM/PM marker, followed by day, short month name
        // and two-digit year, in the device's default locale.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat formatDate = new SimpleDateFormat("hh:mm a dd MMM yy");
        String timeStamp = formatDate.format(new Date());
        return timeStamp;
    }

    /**
     * Fits the longer side to maxDimension and derives the other side from the aspect ratio. For
     * example, 4000x3000 becomes 512x384 and 3000x4000 becomes 384x512. Square images take the
     * portrait branch, and smaller images are enlarged to the same size.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int maxDimension) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float aspectRatio = (float) width / height;

        if (aspectRatio > 1) {
            // Landscape image
            width = maxDimension;
            height = (int) (maxDimension / aspectRatio);
        } else {
            // Portrait image or square image
            height = maxDimension;
            width = (int) (maxDimension * aspectRatio);
        }

        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Shows the camera thumbnail from the "data" extra, scaled to 512 pixels on its longer side.
     * The bitmap is only for the preview, because sending uploads the file at imageUri, which is
     * taken from getData().
     */
    private void handleCameraResult(Intent data) {
        selectedBitmap = null;
        cancelImageButton.setVisibility(View.VISIBLE);
        imagePreviewLayout.setVisibility(View.VISIBLE);
        if (data != null) {
            Bitmap cameraBitmap = null;
            imageUri = data.getData();
            cameraBitmap = (Bitmap) data.getExtras().get("data");

            //scale bitmap
            selectedBitmap = scaleBitmap(cameraBitmap,512);
        }


        imagePreview.setImageBitmap(selectedBitmap);
        attachType = "image";
    }

    /**
     * Decodes the full picked image through the content resolver and scales it to 512 pixels on
     * its longer side for the preview. A decode IOException is only logged and leaves the preview
     * empty, while imageUri still holds the picked content for upload.
     */
    private void handleGalleryResult(Intent data) {
        selectedBitmap = null;
        cancelImageButton.setVisibility(View.VISIBLE);
        imagePreviewLayout.setVisibility(View.VISIBLE);

        if (data != null) {

            Bitmap galleryBitmap = null;
            imageUri = data.getData();
            try {
                galleryBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                //scale bitmap
                selectedBitmap = scaleBitmap(galleryBitmap,512);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        imagePreview.setImageBitmap(selectedBitmap);
        attachType = "image";
    }

    /**
     * Called every three seconds from the timer and from the refresh button. It first reports
     * presence, with "typing..." only while the keyboard is open and the input has text. It then
     * queries the users document whose userid matches and rebuilds the whole message list from its
     * chat string.
     */
    private void loadMessages() {
        if (keyboardOpen) {
            if (!typingWatcherAdded) {
            typingWatcherAdded = true;
            messageInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Sets the typing flag when the trimmed text reaches exactly one character and
                    // clears it once the text is empty again, so the flag changes only at those
                    // two edges and not on every keystroke.
                    if (!TextUtils.isEmpty(editable.toString()) && editable.toString().trim().length() == 1) {
                        isTyping = true;

                    } else if (editable.toString().trim().length() == 0 && isTyping) {
                        isTyping = false;
                    }
                }
            });
            }

            // The status is written on the next poll, so a change in isTyping appears within about
            // three seconds.
            if (isTyping) {
                updateStatus("typing...");
            } else {
                updateStatus("Online");
            }
        } else {
            updateStatus("Online");

        }
        if (chatItems == null) {
            chatItems = new ArrayList<>();
        }
        //Load data from firebase
        firestore.collection("users")
                .whereEqualTo("userid", userId).get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(Task<QuerySnapshot> task) {
                        if(task.isSuccessful()){
                            for(QueryDocumentSnapshot document : task.getResult()){
                                if(document.get("userid").equals(userId)){
                                    statusText.setVisibility(View.VISIBLE);
                                    statusText.setText(document.get("u_status").toString());
                                    userDocId = document.getId();
                                    chatHistory = document.get("chat").toString();
                                    List<ChatMessage> loadedItems = new ArrayList<>();
                                    // Each record begins with ~, and split keeps the leading empty
                                    // segment, so "~a~b" gives three segments for two messages;
                                    // the empty segments are skipped below.
                                    String[] messages = chatHistory.split("~");
                                    for(int x = 0;x < messages.length;x++){
                                        String msg = messages[x];
                                        if(!msg.equals("")){
                                            // Each record is split on ` and its first five fields
                                            // are passed by position into ChatMessage, together
                                            // with the document's status and the viewer's id. A
                                            // record with fewer than five fields throws
                                            // ArrayIndexOutOfBoundsException.
                                            String[] chatMsg = msg.split("`");
                                            String chatType = chatMsg[0];
                                            String message = chatMsg[1];
                                            String image = chatMsg[2];
                                            String time = chatMsg[3];
                                            // This local userId shadows the field, which is why
                                            // the viewer's id is passed as HelpChat.this.userId.
                                            String userId = chatMsg[4];
                                            loadedItems.add(new ChatMessage(document.getId(),message,chatType,document.get("status").toString(),image,HelpChat.this.userId,userId,time));
                                        }
                                    }
                                    chatItems = loadedItems;
                                    // messageCount counts raw segments, including the empty first
                                    // one, and renderedCount is kept by the same measure. The
                                    // adapter is therefore refreshed only when the number of
                                    // records changes, not when the content of a record changes.
                                    messageCount = messages.length;

                                    if(messageCount != renderedCount ){
                                        // The first load creates and attaches the adapter; later
                                        // loads hand the new list to the existing adapter.
                                        if(renderedCount ==0){
                                            renderedCount = messages.length;
                                            chatAdapter = new ChatAdapter(HelpChat.this,chatItems);
                                            chatList.setAdapter(chatAdapter);
                                        }else{
                                            renderedCount = messages.length;
                                            chatAdapter.setMessages(chatItems);
                                        }

                                        if(chatItems.size()>0){
                                            // Scrolls to the newest message only after a refresh,
                                            // not on every poll.
                                            chatList.smoothScrollToPosition(chatItems.size() - 1);
                                        }

                                    }
                                }
                            }

                        }
                    }
                });
    }

    /**
     * Builds the list from the gallery and cancel entries and compares the tapped label with the
     * string resources to decide what to do; the chosen source label is kept in imageSource.
     */
    private void showImageSourceDialog() {
        final CharSequence[] options = {getString(R.string.choose_from_gallery), getString(R.string.btn_cancel)};

        final AlertDialog.Builder builder = new AlertDialog.Builder(HelpChat.this , R.style.MyDialogTheme);
        builder.setTitle(R.string.add_photo);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals(getString(R.string.take_photo))) {
                    imageSource = getString(R.string.take_photo);
                    launchCamera();
                } else if (options[item].equals(getString(R.string.choose_from_gallery))) {
                    imageSource = getString(R.string.choose_from_gallery);
                    openGallery();
                } else if (options[item].equals(getString(R.string.btn_cancel))) {
                    dialog.dismiss();
                }
            }
        });

        builder.show();
    }

    /**
     * Writes one message as the record msgText`img`timestamp`0`sender, prefixed by ~. If no
     * document is known yet, it creates one holding just this record with status pending.
     * Otherwise it appends to chatHistory and updates the document, with status reply and the
     * replier as sender when a replier sends, or status pending and the user as sender. Failures
     * only show a toast, and the next poll displays the message.
     */
    private void sendMessage(String msgText,String img,String rby){
        messageInput.setText("");
        if(userDocId.equals("")){
            Map<String, Object> user = new HashMap<>();
            user.put("userid", userId);
            user.put("status", "pending");
            user.put("u_status","online");
            // For example, the text hi with no image from user u1 gives ~hi``<timestamp>`0`u1.
            user.put("chat", "~"+msgText+"`"+img+"`"+currentTimestamp()+"`0`"+userId);

            //Add new user to firebase
            firestore.collection("users")
                    .add(user)
                    .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                        @Override
                        public void onSuccess(DocumentReference documentReference) {

                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Toast.makeText(HelpChat.this, "Failed " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        }else{

            Map<String, Object> user = new HashMap<>();
            user.put("userid", userId);
            user.put("u_status","online");
            if(!rby.equals("")){
                user.put("status", "reply");
            }else{
                user.put("status", "pending");
            }

            chatHistory = chatHistory+"~"+msgText+"`"+img+"`"+currentTimestamp()+"`0`"+(rby.equals("") ? userId : rby);
            user.put("chat", chatHistory);

            //Update existing user chat on firebase
            firestore.collection("users")
                    .document(userDocId)
                    .update(user)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void unused) {

                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Toast.makeText(HelpChat.this, "Failed " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Does nothing until userDocId is known. It queries by userid and merges only u_status into
     * each matching document, so fields such as chat are left untouched. When a replier is
     * viewing, nothing is written, so the replier's screen never overwrites the user's own
     * presence.
     */
    private void updateStatus(String status){
        if(!userDocId.equals("")){
            CollectionReference collectionRef = FirebaseFirestore.getInstance().collection("users");
            collectionRef
                    .whereEqualTo("userid", userId).get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(Task<QuerySnapshot> task) {
                            if(task.isSuccessful()){
                                for(QueryDocumentSnapshot document : task.getResult()){
                                    if(document.get("userid").equals(userId) && replyBy.equals("")){
                                        Map<String, Object> user = new HashMap<>();
                                        user.put("u_status",status);
                                        collectionRef.document(document.getId())
                                                .set(user, SetOptions.merge());
                                    }
                                }

                            }
                        }
                    });


        }
    }

    /**
     * Marks presence as Online and runs loadMessages on the timer's background thread at once and
     * then every 3000 ms.
     */
    private void startPolling() {
        updateStatus("Online");
        isOnline = true;
        pollTimer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                loadMessages();
            }
        }, 0, 3000);
    }

    /**
     * Writes Offline before cancelling. purge drops the cancelled tasks and the timer is released,
     * so onResume must create a new one.
     */
    private void stopPolling() {
        if(isOnline) {
            updateStatus("Offline");
            pollTimer.cancel();
            pollTimer.purge();
            pollTimer = null;
            isOnline = false;
        }
    }

    /**
     * Uploads the file under images/ with a random UUID name while a progress dialog is shown. On
     * success it sends the message with the stored object's name in the image field. With a null
     * file, nothing is uploaded or sent.
     */
    private void uploadImageMessage(final String message,Uri file,final String replyBy){
        if (file != null) {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("Please wait...");
            progressDialog.show();

            UploadTask uploadTask = storageRef.child("images/" + UUID.randomUUID().toString()).putFile(file);

            uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            progressDialog.dismiss();
                            String downloadUrl = taskSnapshot.getMetadata().getName();
                            // The ` separator is stripped again because it divides the fields of a
                            // record.
                            sendMessage(message.replaceAll("`",""), downloadUrl,replyBy);

                        }
                    });
            uploadTask.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            progressDialog.dismiss();
                            Toast.makeText(HelpChat.this, "Failed " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
            uploadTask.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                            // For example, 250000 of 1000000 bytes gives 25.0, which is shown as
                            // 25%.
                            double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                            progressDialog.setMessage("sending... " + (int) progress + "%");
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed picks are ignored, and the current preview stays as it was.
        if(resultCode == RESULT_OK){
            // 44 comes from openGallery and 22 from launchCamera.
            if(requestCode == 44) {
                handleGalleryResult(data);
            }



            if(requestCode == 22) {
                handleCameraResult(data);
            }
        }

    }

    /**
     * Returns to the screen the chat was opened from: the dashboard for the user's own chat, or
     * ReplyChat when a replier is viewing. This screen is finished so it leaves the back stack.
     */
    @Override
    public void onBackPressed() {
        if(replyBy.equals("")){
            startActivity(new Intent(this ,MainActivity.class));
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            finish();
        }else{
            startActivity(new Intent(this ,ReplyChat.class));
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "tool");
        setContentView(R.layout.a_help_chat);
        // uid from the session identifies whose chat to load, unless intent extras replace it
        // below.
        SharedPreferences appData = getSharedPreferences("appSession", MODE_PRIVATE);

        userId = appData.getString("uid", "");
        String muid = appData.getString("muid", "");
        String permission = appData.getString("permission", "");

        SharedPreferences selectedGym = getSharedPreferences("selectedGym", MODE_PRIVATE);
        String gymId = selectedGym.getString("gymId", "");

        //Firebase settings
        firestore = FirebaseFirestore.getInstance();

        //Firebase storage settings
        storage = FirebaseStorage.getInstance();
        storageRef = storage.getReference();
        //Initialize id's
            //Header
            backButton = (ImageView)findViewById(R.id.iv_back);
            refreshButton = (ImageView)findViewById(R.id.tb_refresh);
            headerTitle = (TextView)findViewById(R.id.tb_head);
            statusText = (TextView)findViewById(R.id.tb_status);
            statusText.setVisibility(View.GONE);
            headerTitle.setText("Help");
            // Created here and started by startPolling below, so onResume then sees isOnline as
            // true and leaves it alone.
            pollTimer = new Timer();

            // Any extras switch to reply mode: userid selects the chat to show and rby identifies
            // the replier.
            if (getIntent().getExtras() != null) {
                this.userId = getIntent().getStringExtra("userid");
                this.replyBy = getIntent().getStringExtra("rby");
                headerTitle.setText("Master: "+userId);

            }

            //progress dailog
            progressBar = (ProgressBar)findViewById(R.id.pbar);
            progressBar.setVisibility(View.GONE);

            //image preview
            imagePreviewLayout = (RelativeLayout)findViewById(R.id.rlImage);
            imagePreview = (ImageView)findViewById(R.id.comp_img);
            cancelImageButton =(ImageView)findViewById(R.id.cancle_image);
            cancelImageButton.setVisibility(View.GONE);
            imagePreviewLayout.setVisibility(View.GONE);

            //Bottom panel
            sendButton = (ImageView)findViewById(R.id.iv_send);
            messageInput = (EditText)findViewById(R.id.et_msg);
            attachLayout = (LinearLayout)findViewById(R.id.llattach);
            attachButton = (ImageView)findViewById(R.id.iv_attach);
            attachLayout.setVisibility(View.GONE);

            //Chat window
            chatList = (RecyclerView)findViewById(R.id.rv_chat);
            chatList.setNestedScrollingEnabled(false);
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
            chatList.setLayoutManager(linearLayoutManager);//Load messages
            // Runs the first load at once on the timer thread.
            startPolling();

        //Event listeners

            //Send button on click listener
                sendButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // In the stored chat string, ~ separates records and ` separates fields,
                        // so both are removed from the text before sending; a message made only of
                        // those characters counts as empty.
                        messageText = messageInput.getText().toString().trim().replaceAll("~","");
                        if (messageText.equalsIgnoreCase("")) {
                            Toast.makeText(HelpChat.this, "Please type a message", Toast.LENGTH_SHORT).show();
                        } else {
                            // An attachment sends through the upload path, which calls sendMessage
                            // only after the file is stored.
                            if (attachType.equals("")) {
                                sendMessage(messageText.replaceAll("`",""), "",replyBy);
                            }else {
                                uploadImageMessage(messageText.replaceAll("`",""), imageUri,replyBy);

                            }
                            // The attachment state is reset at once, before any upload finishes,
                            // so the preview clears and the placeholder drawable is loaded back
                            // into it.
                            messageInput.setText("");
                            selectedBitmap = null;
                            attachType = "";
                            cancelImageButton.setVisibility(View.GONE);
                            imagePreviewLayout.setVisibility(View.GONE);
                            Picasso.with(HelpChat.this)
                                    .load(R.drawable.upload_doc_sample)
                                    .into(imagePreview);
                            pendingUpload = "";
                        }
                    }
                });


            attachButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkPermissionsAndPickImage();
                }
            });

            // Discards the attachment without touching imageUri; an empty attachType is what makes
            // the next send text only.
            cancelImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedBitmap = null;
                    attachType = "";
                    cancelImageButton.setVisibility(View.GONE);
                    imagePreviewLayout.setVisibility(View.GONE);
                    Picasso.with(HelpChat.this)
                            .load(R.drawable.upload_doc_sample)
                            .into(imagePreview);
                }
            });

            final View mainLayout = findViewById(R.id.mainrl);
            mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The difference between the root view's height and this layout's height grows
                    // when the keyboard resizes the window. More than 200dp counts as open, and
                    // opening scrolls to the newest message.
                    int heightDiff = mainLayout.getRootView().getHeight() - mainLayout.getHeight();
                    if (heightDiff > dpToPx(HelpChat.this, 200)) {
                        keyboardOpen = true;

                        if(chatItems.size()>0){
                            chatList.smoothScrollToPosition(chatItems.size() - 1);
                        }
                    } else {
                        keyboardOpen = false;
                    }
                }
            });

            chatList.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // getChildCount is the number of item views currently laid out, so when the
                    // first visible position plus that count reaches the item count, the last item
                    // is on screen; for example, positions 7 to 9 visible out of 10 gives 7 + 3 >=
                    // 10.
                    int firstItem = linearLayoutManager.getChildCount();
                    int totalItems = linearLayoutManager.getItemCount();

                    if ( linearLayoutManager.findFirstVisibleItemPosition() + firstItem >= totalItems){
                        isAtBottom=true;
                    }else{
                        isAtBottom=false;
                    }
                }
            });


            // Shows a dialog for one second, then reloads on the main thread.
            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final ProgressDialog progressD = new ProgressDialog(HelpChat.this);
                    progressD.setMessage("Please wait...");
                    progressD.show();
                    Handler handler = new Handler();

                    handler.postDelayed(new Runnable() {
                        public void run() {
                            loadMessages();
                            progressD.dismiss();
                        }
                    }, 1000);

                }
            });

            // Same navigation as onBackPressed: the dashboard for the user's own chat, ReplyChat
            // for a replier.
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(replyBy.equals("")){
                        startActivity(new Intent(HelpChat.this ,MainActivity.class));
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        finish();
                    }else{
                        startActivity(new Intent(HelpChat.this ,ReplyChat.class));
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        finish();
                    }
                }
            });
    }

    /**
     * stopPolling normally ran already in onPause, so isOnline is false here and nothing is
     * cancelled twice.
     */
    @Override
    public void onDestroy() {
        stopPolling();
        super.onDestroy();
    }

    /**
     * Stopping in onPause marks the user Offline whenever the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        stopPolling();
        super.onPause();
    }

    /**
     * After onPause has cancelled the timer, a new one is built because a cancelled Timer rejects
     * new tasks.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!isOnline) {
            pollTimer = new Timer();
            startPolling();
        }
    }

    /**
     * Either grant re-enters checkPermissionsAndPickImage, which moves on to the next missing
     * permission or opens the source dialog; a denial only shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 22) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkPermissionsAndPickImage();
            } else {
                Toast.makeText(this, "Permission Denied!", Toast.LENGTH_SHORT).show();
            }
        }else if (requestCode == 69) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkPermissionsAndPickImage();
            } else {
                Toast.makeText(this, "Permission Denied!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
