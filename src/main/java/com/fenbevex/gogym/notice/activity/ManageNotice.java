/*
 * Lists the notices of the selected gym and lets the user delete one or open AddNotice to add one.
 * onCreate reads muid, the permission string and the gym id from shared preferences. loadNotices
 * then asks NoticeViewModel for the list, and showNotices displays it when getNotices delivers it.
 * NoticeAdapter reports delete taps through onDeleteNotice, which confirms, posts a delete to the
 * notice endpoint and reloads the list on success. The add menu item appears only when the
 * permission flags allow it.
 */
package com.fenbevex.gogym.notice.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.AuthFailureError;
import com.fenbevex.gogym.helper.ScreenQueue;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.databinding.ManageNoticeBinding;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.helper.ResponseParser;
import com.fenbevex.gogym.notice.adapter.Notice;
import com.fenbevex.gogym.notice.adapter.NoticeAdapter;
import com.fenbevex.gogym.helper.SessionHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DefaultItemAnimator;

public class ManageNotice extends AppCompatActivity implements NoticeAdapter.NoticeActionListener {
    NoticeAdapter noticeAdapter;
    ProgressDialog progressDialog;
    /**
     * permissionFlags is read only by onCreateOptionsMenu.
     */
    String muid, gymId, permission, permissionFlags;
    NoticeViewModel viewModel;
    ManageNoticeBinding binding;

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        binding = DataBindingUtil.setContentView(this, R.layout.a_manage_notice);
        binding.noticeList.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(this));

        getSupportActionBar().setTitle(R.string.hdr_manage_notice);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        SharedPreferences sp2 = this.getSharedPreferences("appSession",
                MODE_PRIVATE);
        sp2.getString("uid", "");
        muid = sp2.getString("muid", "");
        permission = sp2.getString("permission", "");
        // The permission string is split on ~, and the part at index 10 is the one used. With
        // fewer than 15 parts the flags stay null, so the add item is not shown.
        String a[] = permission.split("~");
        if (a.length >= 15) {
            permissionFlags = a[10];
        }
        SharedPreferences sp = this.getSharedPreferences("selectedGym",0);
        gymId = sp.getString("gymId", "");

        // Loading starts only after muid and gymId are read, because loadNotices passes both to
        // the view model.
        loadNotices();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The add item shows only when permissionFlags is set and holds at least two comma-separated
        // entries, and the second entry, trimmed, is "1".
        if (SessionHelper.granted(permissionFlags, 1)) {

            inflater.inflate(R.menu.menu_add_item, menu);
        }

        // Returns true even when nothing was inflated, so the menu shows without an add item.
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_addItem:
                // This screen finishes when AddNotice opens; AddNotice starts a fresh ManageNotice
                // after a successful save.
                Intent i = new Intent(getBaseContext(), AddNotice.class);
                startActivity(i);
                finish();
                break;

            // The action bar's up button also arrives here and closes the screen.
            case android.R.id.home:
                finish();
                break;
        }

        return true;

    }


    /**
     * Callback of NoticeAdapter.NoticeActionListener for a row's delete action. Nothing is sent
     * until the user confirms.
     */
    @Override
    public void onDeleteNotice(final Notice notice) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.MyDialogTheme);
        builder.setTitle(getString(R.string.confirm));
        builder.setMessage(R.string.msg_dou_want_to_delete);
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                deleteNotice(notice.id);

            }
        });
        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        // The dialog closes only through Yes or No, and No does nothing.
        builder.setCancelable(false);
        builder.show();

    }

    /**
     * Posts only type delete and the notice id. On success it shows the server msg and reloads the
     * list; on a server error it shows error_msg instead of msg.
     */
    private void deleteNotice(final String noticeId) {

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();
        String url = "https://www.fitnessapp.example/api_v1/notice.php";
        url = url.replaceAll(" ", "%20");
        // method 1 is POST
        Request<String> stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        progressDialog.dismiss();
                        ResponseParser parser = new ResponseParser(response);
                        JSONObject jsonResponse = parser.getJsonObject();
                        try {
                            if (jsonResponse.getString("error").equals("false")) {
                                String msg = jsonResponse.getString("msg");
                                Toast t = Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT);
                                t.show();
                                loadNotices();
                            } else {
                                String errorMsg = jsonResponse.getString("error_msg");
                                Toast.makeText(ManageNotice.this, errorMsg,
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure only closes the progress dialog, shows no message and
                        // leaves the list as it was.
                        progressDialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mp = new HashMap<>();
                mp.put("type", "delete");
                mp.put("id", noticeId);
                return mp;

            }
        };

        // retry rethrows, so a failed delete is not retried. Each attempt may take up to 50000 ms.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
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
        ScreenQueue.of(this).add(stringRequest);
    }

    private void showNotices(List<Notice> noticeList) {

        // A null list means nothing was loaded, so the user gets a toast instead. An empty list
        // still takes the first branch and shows an empty RecyclerView.
        if (noticeList != null) {
            binding.noticeList.setVisibility(View.VISIBLE);
            binding.progressBar.setVisibility(View.GONE);
            // A new adapter is built on each delivery, with this activity as its action listener.
            noticeAdapter = new NoticeAdapter(this, noticeList, this);
            binding.noticeList.setAdapter(noticeAdapter);
            binding.noticeList.setItemAnimator(new DefaultItemAnimator());

        } else {
            binding.noticeList.setVisibility(View.GONE);
            binding.progressBar.setVisibility(View.GONE);
            Toast.makeText(this, "No Notice Found!",
                    Toast.LENGTH_SHORT).show();
        }

    }

    private void loadNotices() {
        // The list stays hidden and the progress bar shown until showNotices swaps them back.
        binding.noticeList.setVisibility(View.GONE);
        binding.progressBar.setVisibility(View.VISIBLE);

        // ViewModelProviders returns the same NoticeViewModel for this activity on each call, so a
        // reload after a delete reuses it. The string view is passed along with muid and gymId.
        viewModel = ViewModelProviders.of(this).get(NoticeViewModel.class);
        viewModel.loadNotices("view", muid,gymId);
        // Ties the observer to this activity's lifecycle, so showNotices runs on the main thread
        // each time getNotices delivers a list while the activity is at least started.
        viewModel.getNotices().observe(this, this::showNotices);

    }
}
