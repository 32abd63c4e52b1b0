/*
 * Binds NotificationItem rows into a RecyclerView, showing a formatted date, the title and the
 * message, and handles the read-more tap. The tap sends a POST that marks the notification for the
 * session user. Only when the parsed reply has error equal to "false" does it open NData with the
 * item's title, message and image. The list given to the constructor is used as it is, so its
 * contents and size decide the rows.
 */
package com.fenbevex.gogym.notifications;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.Request;
import com.fenbevex.gogym.helper.ScreenQueue;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.helper.ResponseParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    private Context context;
    private List<NotificationItem> items;
    /**
     * Each markAndOpen reply overwrites parser and response, so they hold only the latest reply.
     */
    ResponseParser parser;
    JSONObject response;

    public NotificationAdapter(Context context, List<NotificationItem> items) {
        this.context = context;
        this.items = items;
    }
    /**
     * Looks up the row's views once, so binding does not repeat findViewById.
     */
    public class NotificationViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView dateView;
        TextView contentView;
        LinearLayout readMoreView;

        public NotificationViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tv_title);
            dateView = itemView.findViewById(R.id.tv_date);
            contentView = itemView.findViewById(R.id.tv_content);
            LinearLayout mainLayout = itemView.findViewById(R.id.ll_main);
            readMoreView = itemView.findViewById(R.id.ll_read_more);
            ImageView blogImage = itemView.findViewById(R.id.iv_blog);
        }
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.nnotice_item, parent, false);
        return new NotificationViewHolder(itemView);
    }

    /**
     * Builds the update URL from the session uid and the item id as query parameters. An empty uid
     * still sends the request.
     */
    private void markAndOpen(final NotificationItem item){
        String UID = context.getSharedPreferences("appSession", Context.MODE_PRIVATE).getString("uid", "");
        final String url = "https://api.fitness-club.example/api_v1/notification.php?type=update&user_id="+UID+"&id="+item.getId();
        // 1 is the POST method
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // ResponseParser turns the raw string into the JSON object read just
                        // below.
                        parser = new ResponseParser(response);
                        NotificationAdapter.this.response = parser.getJsonObject();
                        try {
                            // getString throws if error is missing, which lands in the catch and
                            // opens nothing.
                            String er = NotificationAdapter.this.response.getString("error");
                            // Only the exact string "false" opens the details. Any other value
                            // does nothing, with no message to the user.
                            if (er.equals("false")){
                                Intent intent = new Intent(context, NData.class);
                                intent.putExtra("title", item.getTitle());
                                intent.putExtra("content", item.getMessage());
                                intent.putExtra("image", item.getImage());
                                // context is the activity that NNotification passes in, which is
                                // what lets startActivity work without a new-task flag.
                                context.startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(context, "Unable to open notification. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }) {};
        // Uses the same policy as the list request: a 500000 ms timeout and no second attempt,
        // since retry rethrows.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 500000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }

            @Override
            public void retry(VolleyError e) throws VolleyError {
                throw e;
            }
        });
        ScreenQueue.of(context).add(stringRequest);
    }

    /**
     * Reads yyyy-MM-dd HH:mm:ss and writes an abbreviated month, a two-digit day and the year,
     * both in the default locale. On unparseable input it logs the error and returns null.
     */
    public String formatDate(String inputDate) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat fmt = new SimpleDateFormat("MMM dd, yyyy");

        Date date = null;
        String outputDate = null;

        try {
            // Parsing the input string into a Date object
            date = inputFormat.parse(inputDate);
            // Formatting the Date object into the desired format
            outputDate = fmt.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Return the formatted date string
        return outputDate;
    }

    @Override
    public void onBindViewHolder(final NotificationViewHolder holder, final int position) {
        final NotificationItem item = items.get(position);

        // A null from formatDate leaves the date view showing empty text.
        String date = formatDate(item.getDate());
        holder.dateView.setText(date);
        holder.titleView.setText(item.getTitle());
        holder.contentView.setText(item.getMessage());
        // Each bind sets a new listener that captures this row's item, so a recycled row opens the
        // right notification.
        holder.readMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markAndOpen(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
