/*
 * Binds notices to list rows that show the date range, the audience and the message, with edit and
 * delete icons. Each view holder, when it is created, reads the "permission" string from the
 * "appSession" preferences and takes its segment at index 10. The edit icon appears only when that
 * segment grants flag 2, and the delete icon only for flag 3. Edit opens AddNotice with the notice
 * and finishes the current activity, while delete is handed to the NoticeActionListener given at
 * construction.
 */
package com.fenbevex.gogym.notice.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.helper.DateFormatter;
import com.fenbevex.gogym.notice.activity.AddNotice;
import com.fenbevex.gogym.helper.SessionHelper;

import java.util.List;

public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.NoticeViewHolder> {
    private List<Notice> notices;
    private Context context;
    String permissionString;
    /**
     * Shared by every holder. A holder whose permission string has fewer than 15 segments keeps
     * the value an earlier holder stored, or null if none did.
     */
    String modulePermissions;
    NoticeActionListener listener;

    public interface NoticeActionListener {
        void onDeleteNotice(Notice notice);
    }

    public NoticeAdapter(Context context, List<Notice> notices, NoticeActionListener listener) {
        this.context = context;
        this.notices = notices;
        this.listener = listener;
    }


    @NonNull
    @Override
    public NoticeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_notice, parent, false);
        return new NoticeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NoticeViewHolder holder, int position) {
        Notice notice = notices.get(position);

        // Dates arrive as yyyy-MM-dd and are shown as MMM dd, yyyy, joined by " To ".
        holder.datesText.setText(DateFormatter.format(notice.startDate,"yyyy-MM-dd","MMM dd, yyyy") + " To " + DateFormatter.format(notice.endDate,"yyyy-MM-dd","MMM dd, yyyy"));
        holder.messageForText.setText("Message (For " + notice.viewTo + ")");
        holder.messageText.setText(notice.notice);


        // Edit button click
        holder.editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AddNotice.class);
                // The notice travels as a Serializable extra. The context is whichever one the
                // most recently created holder stored, and it must be an Activity, or the finish
                // cast below throws ClassCastException.
                intent.putExtra("notice_value",notice);
                context.startActivity(intent);
                ((Activity) context).finish();
            }
        });

        // Delete button click
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null listener, a delete tap does nothing.
                if (listener != null) {
                    listener.onDeleteNotice(notice);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return notices.size();
    }

    public class NoticeViewHolder extends RecyclerView.ViewHolder {
        public TextView datesText, messageForText, messageText;
        public ImageView editIcon, deleteIcon;

        public NoticeViewHolder(@NonNull View itemView) {
            super(itemView);
             // Overwrites the adapter's context with this row's context, which the edit click
             // later uses to start AddNotice and casts to Activity.
             context=itemView.getContext();
            SharedPreferences preferences=context.getSharedPreferences("appSession", Context.MODE_PRIVATE);
            // Read once per holder rather than per bind, so a changed permission string only
            // reaches holders created afterwards.
            permissionString = preferences.getString("permission","");
            // String.split drops trailing empty segments, so a value with 14 separators but
            // nothing after the last few can yield fewer than 15 parts and skip the assignment.
            String[] permissions = permissionString.split("~");
            if(permissions.length >= 15)
                modulePermissions = permissions[10]; //Notice
            datesText = itemView.findViewById(R.id.tv_dates);
            messageForText = itemView.findViewById(R.id.tv_msg_for);
            messageText = itemView.findViewById(R.id.tv_message);
            editIcon = itemView.findViewById(R.id.iv_edit);
            deleteIcon = itemView.findViewById(R.id.iv_delete);
            // Both icons start hidden, so they stay hidden unless the checks below grant them.
            editIcon.setVisibility(View.GONE);
            deleteIcon.setVisibility(View.GONE);
            if(SessionHelper.granted(modulePermissions, 2))
                editIcon.setVisibility(View.VISIBLE);
            if(SessionHelper.granted(modulePermissions, 3))
                deleteIcon.setVisibility(View.VISIBLE);

        }
    }
}
