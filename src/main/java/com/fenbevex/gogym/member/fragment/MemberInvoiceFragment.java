/*
 * Shows the logged-in member's home pane: a greeting, an avatar, scrolling notices, the member's
 * current batch and a list of invoices. onCreateView reads ids from the "memDetails" preferences
 * and starts three independent chains of Volley requests on ScreenQueue. Member details load
 * first, then invoices, because the invoice query needs the muid returned by the details call. The
 * batch list loads first, then the member's batch, so the batch sheet always has a filled
 * batchList to show. Picking a batch in the sheet calls onSelectedBatch, which checks the time
 * limit in batchChangeHours and then sends the change and restarts MemDash.
 */
package com.fenbevex.gogym.member.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.AuthFailureError;
import com.fenbevex.gogym.helper.ScreenQueue;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.fenbevex.gogym.R;
import com.fenbevex.gogym.batch.adapter.BatchListAdapter;
import com.fenbevex.gogym.batchlist.adapter.Batch;
import com.fenbevex.gogym.helper.CircleTransform;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.helper.ResponseParser;
import com.fenbevex.gogym.member.userlogin.activity.MemDash;
import com.fenbevex.gogym.notice.activity.ViewNotice;
import com.fenbevex.gogym.printhistory.BillItem;
import com.fenbevex.gogym.printhistory.PrintHistoryAdapter;
import com.fenbevex.gogym.billing.listener.BillActionListener;
import com.fenbevex.gogym.billing.payments.PaymentHistoryAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for callbacks from both list adapters it creates. It passes itself to
 * PrintHistoryAdapter for the invoice list and to BatchListAdapter for the batch sheet, and only
 * the batch selection callback has a body here.
 */
public class MemberInvoiceFragment extends Fragment implements PaymentHistoryAdapter.InvoiceActionListener, BillActionListener, BatchListAdapter.OnBatchSelectListener {
    View rootView;
    TextView memberNameView, noInvoiceView, noticeTextView, batchNameView, batchChangeView, batchTimeView;
    ImageView  userImage, noticeIcon;
    LinearLayout noticeLayout;
    ProgressBar progressBar;
    RecyclerView invoiceRecycler;
    CardView batchCard;
    BottomSheetDialog bottomSheetDialog;
    ProgressDialog progressDialog;
    /**
     * memId, memberRecordId, gymId, invoiceNo and memberUid come from preferences in onCreateView.
     * The member profile fields, including muid, are filled only after loadMemberDetails succeeds.
     */
    String memId, memberName;
    String memberUid, cellPhone, dob, gender, image, gymId, memberRecordId, planName, invoiceNo, planId, planType,
            muid, startDate, expiryDate, memberAddress, marriageAnniversary, homePhone, email;
    /**
     * Each loader replaces its list with a new ArrayList before its request is sent, so an adapter
     * built earlier keeps pointing at the old list.
     */
    List<String> noticeList;
    List<Batch> batchList;
    List<BillItem> invoiceList;
    BatchListAdapter batchAdapter;
    PrintHistoryAdapter invoiceAdapter;

    /**
     * Hours before a batch's start time after which a change request is refused. loadBatchDetails
     * sets it from the server's "batch_change" value, and onSelectedBatch reads it. It stays 0
     * until that response arrives.
     */
    int batchChangeHours = 0;

    public MemberInvoiceFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_inv, container, false);
        // A missing key reads as an empty string, so the requests below are still sent, carrying
        // empty ids, when nothing was saved at login.
        SharedPreferences preferences = getActivity().getSharedPreferences("memDetails", Context.MODE_PRIVATE);
        memId = preferences.getString("mem_id", "");
        invoiceNo = preferences.getString("invoice_no", "");
        memberUid = preferences.getString("muid", "");
        memberName = preferences.getString("member_name", "");
        gymId = preferences.getString("gym_id", "");
        memberRecordId = preferences.getString("id", "");
        LinearLayout mainLayout = rootView.findViewById(R.id.llmain);
        memberNameView = rootView.findViewById(R.id.tv_mem_name);
        userImage = rootView.findViewById(R.id.userimg);
        memberNameView.setText("Welcome, " + memberName);
        progressBar = rootView.findViewById(R.id.pbar);
        progressBar.setVisibility(View.GONE);
        noInvoiceView = rootView.findViewById(R.id.tv_noinv);
        noInvoiceView.setVisibility(View.GONE);
        invoiceRecycler = rootView.findViewById(R.id.rv_printMember);
        progressBar = rootView.findViewById(R.id.pbar);
        progressBar.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // The invoice recycler gets its adapter only in loadInvoices. Until then it only has this
        // vertical layout manager.
        invoiceRecycler.setLayoutManager(layoutManager);

        noticeTextView = rootView.findViewById(R.id.tv_notice);
        // Selecting the text view lets it scroll as a marquee when its layout sets that ellipsize
        // mode.
        noticeTextView.setSelected(true);
        noticeIcon = rootView.findViewById(R.id.iv_view_notice);
        noticeLayout = rootView.findViewById(R.id.ll_notice);
        noticeLayout.setVisibility(View.GONE);
        batchCard = rootView.findViewById(R.id.cv_batch);
        batchNameView = rootView.findViewById(R.id.tv_name);
        batchTimeView = rootView.findViewById(R.id.tv_time);
        batchChangeView = rootView.findViewById(R.id.tv_change);
        batchCard.setVisibility(View.GONE);
        // Both the icon and the text open ViewNotice with the current noticeList. That list is
        // filled in the background, so a tap passes whatever has arrived by then. The notice row
        // only becomes visible once a notice has arrived.
        noticeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ViewNotice.class);
                intent.putExtra("for", "member");
                intent.putStringArrayListExtra("message", (ArrayList<String>) noticeList);
                startActivity(intent);
            }
        });

        noticeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ViewNotice.class);
                intent.putExtra("for", "member");
                intent.putStringArrayListExtra("message", (ArrayList<String>) noticeList);
                startActivity(intent);
            }
        });
        // The three loads run at the same time and share no order with each other. Each one chains
        // its own follow-up request inside its success handler.
        loadNotices();
        loadMemberDetails();
        loadBatches("");
        // "update" makes loadBatchDetails open the batch sheet even when the member already has a
        // batch, so the member can ask for a change.
        batchChangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBatchDetails("update");
            }
        });
        return rootView;
    }

    /**
     * Both callbacks have empty bodies, so delete or change calls from the invoice adapter have no
     * effect in this view.
     */
    @Override
    public void confirmDeletePayment(String paymentId, String memberId, String invoiceNo) {

    }

    @Override
    public void onBillChanged() {

    }

    /**
     * Called by BatchListAdapter when the member taps a batch in the sheet. The request is sent
     * only if the current time is strictly before the batch start minus batchChangeHours.
     */
    @Override
    public void onSelectedBatch(Batch batch, String mem_id) {

        // The server uses "00:00" for a batch whose start time has not been set, so that batch is
        // refused before any time arithmetic.
        if (batch.getFromTime().equalsIgnoreCase("00:00")) {
            Toast.makeText(getActivity(), "Batch not available right now, Batch start time not updated by the administrator.", Toast.LENGTH_SHORT).show();
        } else {
            try {
                // A change is only allowed until batchChangeHours before the batch starts
                SimpleDateFormat parser = new SimpleDateFormat("HH:mm");
                java.util.Date date24 = parser.parse(batch.getFromTime());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date24);
                // Only hours and minutes take part. The limit is from_time minus batchChangeHours
                // on the same clock: 18:00 with 2 hours gives 16:00, and 01:00 with 2 hours falls
                // on the previous day, so no request on the same date is early enough.
                calendar.add(Calendar.HOUR, -batchChangeHours);
                // Both values are parsed with the same "HH:mm" pattern, so they fall on the same
                // epoch day and only the clock times are compared. For example, with a start of
                // 18:00 and 2 hours, a request at 15:30 passes. A request at 16:00 fails because
                // isBefore is strict. A parse failure is caught below and does nothing.
                String currentTime = "" + currentTime();
                java.util.Date currentTime24 = parser.parse(currentTime);
                java.util.Date batchTime24 = calendar.getTime();
                // The flag is true when the current time is before the limit, which is what allows
                // the request.
                boolean batchTimeLessThanCurrentTime = isBefore(currentTime24, batchTime24);
                if (batchTimeLessThanCurrentTime) {
                    requestBatchChange(batch.getName());
                } else {
                    Toast.makeText(getActivity(), "You can only request in for this batch before " + batchChangeHours + " hours of start timing of the batch on the same date.", Toast.LENGTH_LONG).show();
                }
            } catch (ParseException e) {

            }
        }

    }

    /**
     * Sends the chosen batch to the server as the "batch" query parameter. onSelectedBatch passes
     * the batch name here, not its id. The dialog stays up until a response or an error arrives,
     * and both handlers dismiss it.
     */
    private void requestBatchChange(String batchId) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Please Wait");
        progressDialog.show();
        // All values travel in the query string of a POST that has no body parameters.
        Uri.Builder builder = Uri.parse("https://www.fitness-portal.example/api_v1/member_batch.php").buildUpon();
        builder.appendQueryParameter("type", "batch_upd");
        builder.appendQueryParameter("id", memberRecordId);
        builder.appendQueryParameter("batch", batchId);
        builder.appendQueryParameter("gym_id", gymId);
        String requestURL = builder.build().toString();
        // Any spaces left in the built string are replaced with %20 before the request is queued.
        requestURL = requestURL.replaceAll(" ", "%20");
        // method 1 is POST
        StringRequest stringRequest = new StringRequest(Request.Method.POST, requestURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The JSONObject returned by ResponseParser is read directly, and a
                        // missing "error" or "msg" key lands in the catch block below.
                        progressDialog.dismiss();
                        JSONObject resultObject = new ResponseParser(response).getJsonObject();
                        try {
                            // The server signals success with the string "false" in "error", not a
                            // JSON boolean.
                            if (resultObject.getString("error").equals("false")) {
                                String success = resultObject.getString("msg");
                                Toast.makeText(getActivity(), success, Toast.LENGTH_LONG).show();
                                // On success the host activity is finished and MemDash is started
                                // again, so every pane reloads and shows the new batch.
                                getActivity().finish();
                                Intent i = new Intent(getActivity(), MemDash.class);
                                startActivity(i);
                            } else {
                                String message = resultObject.getString("msg");
                                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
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
                        // A network failure only closes the dialog and shows no message.
                        progressDialog.dismiss();
                    }
                }
        );
        ScreenQueue.of(getActivity()).add(stringRequest);
    }

    /**
     * Fetches the member's current batch together with the allowed change window. from is either
     * "add", used for the first load after loadBatches, or "update", used for the change link.
     * Every element of the response array is handled in turn, so each element can update the card
     * or open a sheet.
     */
    private void loadBatchDetails(final String from) {
        String batchUrl = "https://www.fitness-portal.example/api_v1/member_batch.php?type=batch&id=" + memberRecordId + "&gym_id=" + gymId;
        JsonArrayRequest batchRequest = new JsonArrayRequest(batchUrl,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // The response can arrive after the fragment has detached, and the code
                        // below needs the activity for views and dialogs.
                        if (getActivity() == null) {
                            return;
                        }
                        // The array is expected to hold one object per member. Each element
                        // overwrites batchChangeHours, so the last element decides the limit.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject notice = response.getJSONObject(i);
                                // A missing key falls back to "0", and a value that is not a
                                // number also gives 0. For example, "3" gives 3 hours, and "" or
                                // "abc" gives 0.
                                String batch_change = "0";
                                if (notice.has("batch_change")) {
                                    batch_change = notice.getString("batch_change");
                                }
                                batchChangeHours = 0;
                                try {
                                    batchChangeHours = Integer.parseInt(batch_change);
                                } catch (NumberFormatException e) {
                                    batchChangeHours = 0;
                                }
                                // With "update" the sheet opens straight away, whatever batch the
                                // member already has.
                                if (from.equalsIgnoreCase("update")) {
                                    showBatchSheet(batchChangeHours, from);
                                } else {
                                    String b_id = "";
                                    if (notice.has("id")) {
                                        b_id = notice.getString("id");
                                    }
                                    // An id of null, the text "null", an empty string or "0" all
                                    // mean no batch is assigned. In that case the card is hidden
                                    // and the sheet is opened so the member can pick a batch.
                                    if (b_id != null && !b_id.equalsIgnoreCase("null") && !b_id.isEmpty() && !b_id.equalsIgnoreCase("0")) {
                                        String b_name = notice.getString("batch");
                                        String from_time = notice.getString("from_time");
                                        String to_time = notice.getString("to_time");

                                        batchCard.setVisibility(View.VISIBLE);
                                        batchNameView.setText(b_name);

                                        // Turns 24-hour server times into 12-hour text. For
                                        // example, "18:00" becomes "06:00 PM" in an English
                                        // locale. Unset "00:00" times and unparsable times are
                                        // shown exactly as they arrived.
                                        SimpleDateFormat sdf12 = new SimpleDateFormat("hh:mm a");
                                        SimpleDateFormat sdf24 = new SimpleDateFormat("HH:mm");
                                        if (!from_time.equalsIgnoreCase("00:00") && !to_time.equalsIgnoreCase("00:00")) {
                                            try {
                                                java.util.Date fromDate24 = sdf24.parse(from_time);
                                                java.util.Date toDate24 = sdf24.parse(to_time);

                                                String formattedFrom = sdf12.format(fromDate24);
                                                String formattedTo = sdf12.format(toDate24);

                                                batchTimeView.setText(formattedFrom + " to " + formattedTo);
                                            } catch (ParseException e) {
                                                batchTimeView.setText(from_time + " to " + to_time);
                                            }
                                        } else {
                                            batchTimeView.setText(from_time + " to " + to_time);
                                        }
                                    } else {
                                        batchCard.setVisibility(View.GONE);
                                        showBatchSheet(batchChangeHours, from);
                                    }

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A JSON error on any element hides the card, even if an earlier
                                // element had shown it.
                                batchCard.setVisibility(View.GONE);
                            }
                        }

                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request leaves the member with no batch card and opens no
                        // sheet.
                        batchCard.setVisibility(View.GONE);
                    }
                });
        ScreenQueue.of(getActivity()).add(batchRequest);
    }

    /**
     * Strict comparison: equal instants return false, so a request made exactly at the limit
     * minute is refused.
     */
    public static boolean isBefore(java.util.Date date1, java.util.Date date2) {
        if (date1.before(date2)) {
            return true;
        }
        return false;
    }

    /**
     * Drops seconds and the date, so 15:59:59 counts as 15:59 when it is compared with the batch
     * limit.
     */
    private String currentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String currentDateandTime = sdf.format(new java.util.Date());
        return currentDateandTime;
    }

    /**
     * Posts the notice query as parameters through JsonArrayParamsRequest. Each array element's
     * "notice" text is appended to noticeList, which ViewNotice receives on tap.
     */
    private void loadNotices() {
        noticeList = new ArrayList<>();
        String noticeUrl = "https://www.fitness-portal.example/api_v1/notice.php";
        Map<String, String> loginMap = new HashMap<>();
        loginMap.put("type", "view_to");
        loginMap.put("visible", "member");
        // memberUid comes from the "muid" preference, not from the muid field that
        // loadMemberDetails fills later.
        loginMap.put("muid", memberUid);
        loginMap.put("gym_id", gymId);
        Request<JSONArray> jsonArrayRequest = new JsonArrayParamsRequest(noticeUrl,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject notice = response.getJSONObject(i);

                                // The row becomes visible once the first element is read, even if
                                // that element's "notice" key is missing and throws below.
                                noticeLayout.setVisibility(View.VISIBLE);
                                noticeList.add(notice.getString("notice"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        noticeLayout.setVisibility(View.GONE);
                    }
                }, loginMap);
        // retry rethrows the error, so Volley makes no second attempt and the first failure goes
        // straight to the error listener. The timeout is 500000 ms, and the reported retry count
        // is never used for another try.
        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentTimeout() {
                return 500000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }
        });
        ScreenQueue.of(getActivity()).add(jsonArrayRequest);

    }

    /**
     * Builds a new sheet and a new BatchListAdapter over the shared batchList on every call, with
     * this fragment as the selection listener. The field then points at the latest dialog. If the
     * list has not loaded, the sheet opens empty.
     */
    private void showBatchSheet(int batchChangeTime, String from) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View batchSheet = inflater.inflate(R.layout.btmsheet_batchlist, null);
        RecyclerView batchRecyclerView = (RecyclerView) batchSheet.findViewById(R.id.rv_batchlist);
        ProgressBar batchProgressBar = (ProgressBar) batchSheet.findViewById(R.id.pbar_batch);
        batchProgressBar.setVisibility(View.GONE);
        batchRecyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        batchRecyclerView.setLayoutManager(layoutManager);
        batchAdapter = new BatchListAdapter(getActivity(), batchList, this, "memberlog");
        batchRecyclerView.setAdapter(batchAdapter);
        // The sheet is not dismissed anywhere in this class. A successful batch change finishes
        // the whole activity instead.
        bottomSheetDialog = new BottomSheetDialog(getActivity());
        bottomSheetDialog.setContentView(batchSheet);
        bottomSheetDialog.show();
    }

    /**
     * Loads every batch for the gym into batchList, then starts loadBatchDetails("add"). Because
     * of this order the sheet that may follow already has the batches. The batch_id argument only
     * feeds an empty comparison.
     */
    private void loadBatches(String batch_id) {
        batchList = new ArrayList<>();
        String batchUrl = "https://www.fitness-portal.example/api_v1/batch_list.php";
        Map<String, String> loginMap = new HashMap<>();
        loginMap.put("muid", memberUid);
        loginMap.put("gym_id", gymId);
        JsonArrayParamsRequest jsonArrayRequest = new JsonArrayParamsRequest(batchUrl,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        if (getActivity() == null) {
                            return;
                        }
                        // Each element becomes one Batch. A JSON error stops filling that Batch
                        // but it is still added, so the list keeps one entry per array element,
                        // and some entries may have unset fields.
                        for (int i = 0; i < response.length(); i++) {
                            Batch batch = new Batch();
                            try {
                                JSONObject batchJSON = response.getJSONObject(i);
                                batch.setId(batchJSON.getString("id"));
                                batch.setName(batchJSON.getString("batch"));
                                batch.setLimit(batchJSON.getString("b_limit"));
                                batch.setFromTime(batchJSON.getString("from_time"));
                                batch.setToTime(batchJSON.getString("to_time"));
                                batch.setAvailable(batchJSON.getString("available"));

                                if (batch_id.equalsIgnoreCase(batchJSON.getString("batch"))) {
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            batchList.add(batch);
                        }
                        // Runs only on success. If the batch list request fails, the current-batch
                        // card is never loaded.
                        loadBatchDetails("add");
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }, loginMap);
        ScreenQueue.of(getActivity()).add(jsonArrayRequest);
    }

    /**
     * Posts the member record id as a form parameter and copies the returned profile into the
     * fragment's fields. It then loads the avatar and starts loadInvoices, which must come after
     * muid is set here.
     */
    private void loadMemberDetails() {
        String URLweb = "https://www.fitness-portal.example/api_v1/member_details.php";
        // method 1 is POST
        Request<String> stringRequest = new StringRequest(Request.Method.POST, URLweb,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Skips all work when the fragment is no longer attached, because Picasso
                        // and Toast both need the activity.
                        if (getActivity() == null) {
                            return;
                        }
                        JSONObject resultObject = new ResponseParser(response).getJsonObject();
                        try {
                            // On a JSON error in this block, nothing after the failing key runs,
                            // so neither the avatar nor the invoices load.
                            if (resultObject.getString("error").equals("false")) {
                                memberName = resultObject.getString("member_name");
                                memberAddress = resultObject.getString("member_address");
                                cellPhone = resultObject.getString("cell_phone");
                                startDate = resultObject.getString("start_date");
                                expiryDate = resultObject.getString("expiry_date");
                                dob = resultObject.getString("dob");
                                gender = resultObject.getString("gender");
                                email = resultObject.getString("gmail");
                                marriageAnniversary = resultObject.getString("marriage_anniversary");
                                homePhone = resultObject.getString("home_phone");
                                image = resultObject.getString("image");
                                planId = resultObject.getString("plan_id");
                                planType = resultObject.getString("plan_type");
                                planName = resultObject.getString("plan_name");
                                muid = resultObject.getString("muid");
                                // An empty image name skips the network and goes straight to the
                                // gender default. Any other value is appended to the upload base
                                // URL.
                                if (!image.equals("")) {
                                    String imageBaseUrl = "https://uploads.fitness-portal.example/upload/";
                                    String imageURL = imageBaseUrl + image;
                                    Picasso picasso = Picasso.with(getActivity());
                                    RequestCreator requestCreator = picasso.load(imageURL);
                                    requestCreator.transform(new CircleTransform());
                                    // Both cache policies are switched off, so Picasso fetches a
                                    // changed photo again instead of showing an old copy.
                                    requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE);
                                    requestCreator.networkPolicy(NetworkPolicy.NO_CACHE);
                                    // The male drawable shows while the photo loads. Only
                                    // "female", matched ignoring case, selects the female
                                    // drawable, and any other gender uses the male one.
                                    requestCreator.placeholder(R.drawable.male_member);
                                    // In onError(), the avatar is replaced by the gender default.
                                    // onSuccess() does nothing.
                                    requestCreator.into(userImage, new Callback() {
                                        @Override
                                        public void onError() {
                                            if (gender.equalsIgnoreCase("male")) {
                                                Picasso picasso = Picasso.with(getActivity());
                                                RequestCreator requestCreator = picasso.load(R.drawable.male_member);
                                                requestCreator.transform(new CircleTransform());
                                                requestCreator.into(userImage);
                                            } else if (gender.equalsIgnoreCase("female")) {
                                                Picasso picasso = Picasso.with(getActivity());
                                                RequestCreator requestCreator = picasso.load(R.drawable.female_member);
                                                requestCreator.transform(new CircleTransform());
                                                requestCreator.into(userImage);
                                            } else {
                                                Picasso picasso = Picasso.with(getActivity());
                                                RequestCreator requestCreator = picasso.load(R.drawable.male_member);
                                                requestCreator.transform(new CircleTransform());
                                                requestCreator.into(userImage);
                                            }
                                        }

                                        @Override
                                        public void onSuccess() {

                                        }

                                    });
                                } else {
                                    // The same three-way gender choice as in onError, used when no
                                    // image name was returned.
                                    if (gender.equalsIgnoreCase("male")) {
                                        Picasso picasso = Picasso.with(getActivity());
                                        RequestCreator requestCreator = picasso.load(R.drawable.male_member);
                                        requestCreator.transform(new CircleTransform());
                                        requestCreator.into(userImage);
                                    } else if (gender.equalsIgnoreCase("female")) {
                                        Picasso picasso = Picasso.with(getActivity());
                                        RequestCreator requestCreator = picasso.load(R.drawable.female_member);
                                        requestCreator.transform(new CircleTransform());
                                        requestCreator.into(userImage);
                                    } else {
                                        Picasso picasso = Picasso.with(getActivity());
                                        RequestCreator requestCreator = picasso.load(R.drawable.male_member);
                                        requestCreator.transform(new CircleTransform());
                                        requestCreator.into(userImage);
                                    }
                                }
                                // Invoices load only on a successful details response, and
                                // "View_Only" is passed through to PrintHistoryAdapter.
                                loadInvoices(memberRecordId, memId, memberName, progressBar, invoiceRecycler, noInvoiceView, planType, invoiceNo, "View_Only");
                            } else {
                                String message = resultObject.getString("msg");
                                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failure shows a toast only while the fragment is attached, and the
                        // invoice list is then never requested.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "Something Went Wrong", Toast.LENGTH_SHORT).show();
                        }
                    }

                }

        ) {
            // Volley sends this map as the POST form body. It has only the record id read from
            // preferences.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", memberRecordId);
                return params;
            }
        };
        // As with notices, retry rethrows the error so there is a single attempt, here with a
        // 50000 ms timeout.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }
        });
        ScreenQueue.of(getActivity()).add(stringRequest);

    }

    /**
     * Shows the progress bar, attaches an adapter over a new empty list, then fetches the invoices
     * and attaches a new adapter over the filled list. The views arrive as arguments, and the
     * calls here pass the fragment's own views.
     */
    private void loadInvoices(String memberRecordId, String memId, String memberName, ProgressBar progressBar,
                              RecyclerView invoiceRecycler, TextView noInvoiceView, String planType,
                              String invoice_no, String from) {
        progressBar.setVisibility(View.VISIBLE);
        // The adapter is set before the request so the recycler is never without one while the
        // request is pending.
        invoiceList = new ArrayList<>();
        invoiceAdapter = new PrintHistoryAdapter(getActivity(), invoiceList, memberRecordId, memId, memberName, planType, this, from);
        invoiceRecycler.setAdapter(invoiceAdapter);
        String memberURL = "https://www.fitness-portal.example/api_v1/member_invoice.php";
        Map<String, String> params = new HashMap<>();
        params.put("id", memberRecordId);
        // muid is the value just read from the member details response, which is why this method
        // runs only from that handler.
        params.put("muid", muid);
        params.put("gym_id", gymId);

        //Creating a json array request to get the json from our api
        JsonArrayParamsRequest jsonArrayRequest = new JsonArrayParamsRequest(memberURL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        progressBar.setVisibility(View.GONE);
                        // An empty array shows the "no invoice" text. Any elements hide it, even
                        // if they later fail to parse.
                        noInvoiceView.setVisibility(response.length() == 0 ? View.VISIBLE : View.GONE);
                        for (int i = 0; i < response.length(); i++) {
                            BillItem invoiceItem = new BillItem();
                            try {
                                JSONObject json = response.getJSONObject(i);
                                invoiceItem.setPaymentId(json.getString("id"));
                                invoiceItem.setBillDate(json.getString("entry_date"));
                                // The shown invoice number is the invoice number followed by the
                                // plan name in brackets.
                                invoiceItem.setInvoiceNo(json.getString("invoice_no") + " (" + json.getString("plan_name") + ")");
                                String plan_amount = json.getString("amount");
                                // Each amount turns an empty string or the text "null" into "0".
                                // Other values are rounded half up by adding 0.5 before the int
                                // cast, so "999.5" gives "1000" and "179.91" gives "180". A value
                                // that is not numeric throws NumberFormatException, which the
                                // JSONException catch does not handle.
                                if (plan_amount.equals("") || plan_amount.equals("null")) {
                                    plan_amount = "0";
                                } else {
                                    plan_amount = String.valueOf((int) (Double.parseDouble(plan_amount) + 0.5));
                                }
                                String tax_amount = json.getString("tax_amount");
                                if (tax_amount.equals("") || tax_amount.equals("null")) {
                                    tax_amount = "0";
                                } else {
                                    tax_amount = String.valueOf((int) (Double.parseDouble(tax_amount) + 0.5));
                                }
                                String enroll_amount = json.getString("enrollment_fee");
                                if (enroll_amount.equals("") || enroll_amount.equals("null")) {
                                    enroll_amount = "0";
                                } else {
                                    // The enrollment fee gets no 0.5 added, so it is truncated:
                                    // "500.9" gives "500".
                                    enroll_amount = String.valueOf((int) Double.parseDouble(enroll_amount));
                                }
                                String discount_amount = json.getString("discount_amount");
                                if (discount_amount.equals("") || discount_amount.equals("null")) {
                                    discount_amount = "0";
                                } else {
                                    discount_amount = String.valueOf((int) (Double.parseDouble(discount_amount) + 0.5));
                                }
                                String paid_amount = json.getString("paid_amount");
                                if (paid_amount.equals("") || paid_amount.equals("null")) {
                                    paid_amount = "0";
                                } else {
                                    paid_amount = String.valueOf((int) (Double.parseDouble(paid_amount) + 0.5));
                                }

                                invoiceItem.setAmount(plan_amount);
                                invoiceItem.setDiscount(discount_amount);
                                invoiceItem.setTaxAmount(tax_amount);
                                // The enrollment fee is the value stored through setTaxRate.
                                invoiceItem.setTaxRate(enroll_amount);
                                invoiceItem.setPaid(paid_amount);

                                // The total is plan plus tax minus discount plus enrollment fee.
                                // It is computed from the already rounded strings and cast to int.
                                // All four strings are numeric here because empty and null
                                // values were replaced with "0" above.
                                int total_amount = (int) (Double.parseDouble(plan_amount) + Double.parseDouble(tax_amount) -
                                        (Double.parseDouble(discount_amount)) + Double.parseDouble(enroll_amount));
                                // Worked example: plan 1000, tax 180, discount 100 and enrollment
                                // 500 give a total of 1580. A payment of 1500 leaves a due of 80,
                                // and a payment of 1581 gives -1, which the check below turns into
                                // 0.
                                int due_amount = (int) ((total_amount) - Double.parseDouble(paid_amount));
                                // differences between -2 and 0 count as settled
                                if (Integer.valueOf(due_amount) > 0 || Integer.valueOf(due_amount) < -2) {
                                    due_amount = due_amount;
                                } else {
                                    due_amount = 0;
                                }

                                invoiceItem.setTotal("" + total_amount);
                                invoiceItem.setDue("" + due_amount);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            invoiceList.add(invoiceItem);

                        }

                        // A second adapter is built over the same filled list and set again. It
                        // replaces the one attached before the request, so the loaded rows are
                        // shown.
                        invoiceAdapter = new PrintHistoryAdapter(getActivity(), invoiceList, memberRecordId, memId, memberName, planType, MemberInvoiceFragment.this, from);
                        invoiceRecycler.setAdapter(invoiceAdapter);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request hides the progress bar and leaves the empty adapter in
                        // place.
                        progressBar.setVisibility(View.GONE);
                        // The "no invoice" text appears when the request fails, and also when
                        // the success handler receives an empty array.
                        noInvoiceView.setVisibility(View.VISIBLE);
                    }
                }, params);
        // ScreenQueue.of receives the activity, so this call expects the fragment to still be
        // attached when loadInvoices runs.
        ScreenQueue.of(getActivity()).add(jsonArrayRequest);

    }
}
