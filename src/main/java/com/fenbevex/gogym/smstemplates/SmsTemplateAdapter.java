/*
 * Lists SmsTemplate rows with header and content, plus optional edit and delete icons. Edit starts
 * AddSMSTemp with the template as the Serializable extra "smsTempData" and finishes the current
 * activity. Delete passes the template's id and header to OnTemplateActionListener. Every holder
 * constructor reads the session permission string from SharedPreferences and stores it in shared
 * adapter fields. That decides the icons once per holder, and only when mode is "wsms".
 */
package com.fenbevex.gogym.smstemplates;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.helper.SessionHelper;
import com.fenbevex.gogym.smstemplate.activity.AddSMSTemp;

import java.util.List;

public class SmsTemplateAdapter extends RecyclerView.Adapter<SmsTemplateAdapter.SmsTemplateViewHolder> {
    private List<SmsTemplate> templates;
    private Context context;
    private OnTemplateActionListener listener;
    /**
     * The constructor replaces this default, and equalsIgnoreCase is later called on it, so a null
     * mode throws when holders are created.
     */
    String mode = "";
    private String permission;
    private String smsPermission;

    public SmsTemplateAdapter(Context context, List<SmsTemplate> templates, OnTemplateActionListener listener, String mode) {
        this.context = context;
        this.templates = templates;
        this.listener = listener;
        this.mode = mode;

    }

    @Override
    public void onBindViewHolder(SmsTemplateViewHolder holder, int position) {
        final SmsTemplate template = templates.get(position);

        holder.headerText.setText(template.getHeader());
        holder.contentText.setText(template.getContent());
        holder.editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // context must be an Activity, because it is cast below. finish() removes the list
                // screen, so AddSMSTemp does not return to it through the back stack.
                Intent intent = new Intent(context, AddSMSTemp.class);
                intent.putExtra("smsTempData", template);
                context.startActivity(intent);

                Activity activity = (Activity) context;
                activity.finish();
            }
        });

        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Only the id and header are passed. The listener handles confirmation and
                    // removal, and this adapter's list is not changed here.
                    listener.onTemplateAction(template.getId(), template.getHeader());
                }
            }
        });

    }

    @Override
    public SmsTemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_smstemp, parent, false);
        return new SmsTemplateViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return templates.size();
    }

    public class SmsTemplateViewHolder extends RecyclerView.ViewHolder {
        TextView headerText, contentText;
        ImageView editIcon, deleteIcon;

        public SmsTemplateViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            // Permissions are read when a holder is created, not when it is bound. Recycled
            // holders keep the visibility they were created with until new holders are made.
            SharedPreferences preferences = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);
            permission = preferences.getString("permission", "");
            // The session permission string is '~'-separated; entry 7 holds the SMS rights
            String item[] = permission.split("~");
            // Strings with fewer than 15 entries leave smsPermission at its previous value, which
            // is null before any holder has set it.
            if (item.length >= 15) {
                smsPermission = item[7];
            }
            headerText = (TextView) itemView.findViewById(R.id.tv_tempHeader);
            contentText = (TextView) itemView.findViewById(R.id.tv_tempContent);
            editIcon = (ImageView) itemView.findViewById(R.id.iv_edit);
            deleteIcon = (ImageView) itemView.findViewById(R.id.iv_delete);
            // Both icons start hidden. They appear only in "wsms" mode when the permission check
            // passes.
            deleteIcon.setVisibility(View.GONE);
            editIcon.setVisibility(View.GONE);
            if (mode.equalsIgnoreCase("wsms")) {
                // The second comma-separated field of the SMS entry controls both icons; e.g.
                // "1,1" shows them and "1,0" does not.
                if (SessionHelper.granted(smsPermission, 1)) {
                    editIcon.setVisibility(View.VISIBLE);
                }
                if (SessionHelper.granted(smsPermission, 1)) {
                    deleteIcon.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public interface OnTemplateActionListener {
        void onTemplateAction(String id, String header);
    }
}
