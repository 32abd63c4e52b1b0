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

import c.b.b.p;
import c.b.b.r;
import c.b.b.u;
import c.b.b.x.q;
import c.b.b.x.t;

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
    ResponseParser parser;
    JSONObject response;

    public NotificationAdapter(Context context, List<NotificationItem> items) {
        this.context = context;
        this.items = items;
    }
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
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.nnotice_item, parent, false);
        return new NotificationViewHolder(itemView);
    }

    private void markAndOpen(final NotificationItem item){
        String UID = context.getSharedPreferences("appSession", Context.MODE_PRIVATE).getString("uid", "");
        final String url = "https://api.fitness-club.example/api_v1/notification.php?type=update&user_id="+UID+"&id="+item.getId();
        // 1 is the POST method
        q stringRequest = new q(1, url,
                new p.b_2<String>() {
                    @Override
                    public void a(String response) {
                        parser = new ResponseParser(response);
                        NotificationAdapter.this.response = parser.getJsonObject();
                        try {
                            String er = NotificationAdapter.this.response.getString("error");
                            if (er.equals("false")){
                                Intent intent = new Intent(context, NData.class);
                                intent.putExtra("title", item.getTitle());
                                intent.putExtra("content", item.getMessage());
                                intent.putExtra("image", item.getImage());
                                context.startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new p.a_2() {
            @Override
            public void b(u error) {
                error.printStackTrace();
                Toast.makeText(context, "Unable to open notification. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }) {};
        stringRequest.i0(new r() {
            @Override
            public int b() {
                return 500000;
            }

            @Override
            public int c() {
                return 500000;
            }

            @Override
            public void a(u e) throws u {
                throw e;
            }
        });
        t.a(context).a(stringRequest);
    }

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

        String date = formatDate(item.getDate());
        holder.dateView.setText(date);
        holder.titleView.setText(item.getTitle());
        holder.contentView.setText(item.getMessage());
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
