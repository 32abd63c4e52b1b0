/*
 * Binds a list of EnquiryType items to rows that show each name with edit and delete icons. Edit
 * opens AddEnquiryType with the tapped item in the intent. Delete is handed to the caller's
 * OnEnquiryTypeDeleteListener with the item's id and name. Each new view holder reads the stored
 * permission string to decide whether each icon appears.
 */
package com.fenbevex.gogym.enquirytype.adapter;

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
import com.fenbevex.gogym.enquirytype.activity.AddEnquiryType;
import com.fenbevex.gogym.helper.SessionHelper;

import java.util.List;

public class EnquiryTypeAdapter extends RecyclerView.Adapter<EnquiryTypeAdapter.EnquiryTypeViewHolder> {

    private Context context;
    /**
     * Held by reference as given, so changes the caller makes to this list show up only after the
     * adapter is notified.
     */
    private List<EnquiryType> enquiryTypes;
    private OnEnquiryTypeDeleteListener clickListener;
    /**
     * Shared by all holders; enquiryPermissions keeps the last value read and stays null until a
     * permission string with enough parts has been seen.
     */
    private String permissions, enquiryPermissions;

    public EnquiryTypeAdapter(Context context, List<EnquiryType> enquiryTypes, OnEnquiryTypeDeleteListener clickListener) {
        this.context = context;
        this.enquiryTypes = enquiryTypes;
        this.clickListener = clickListener;
    }

    @Override
    public EnquiryTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_manage_enqtype, parent, false);
        return new EnquiryTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EnquiryTypeViewHolder holder, int position) {
        // The click listeners below capture this item, and each bind sets fresh listeners, so a
        // reused holder acts on its current row.
        final EnquiryType enquiryType = enquiryTypes.get(position);

        holder.nameText.setText(enquiryType.getName());
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, AddEnquiryType.class);
                // Passes the whole item under "enqtypedata", which relies on EnquiryType being
                // Serializable.
                intent.putExtra("enqtypedata", enquiryType);
                // Needed because context may not be an Activity, and starting an activity from a
                // non-Activity context requires a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener supplied, a delete tap does nothing.
                if (clickListener != null) {
                    clickListener.onDeleteClick(enquiryType.getId(), enquiryType.getName());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return enquiryTypes.size();
    }

    public class EnquiryTypeViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        ImageView editButton, deleteButton;


        public EnquiryTypeViewHolder(View itemView) {
            super(itemView);

            // Overwrites the adapter's context with this row's context, which later edit clicks
            // use to start the activity.
            context = itemView.getContext();
            SharedPreferences preferences = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);
            permissions = preferences.getString("permission", "");
            // Tilde-separated list; part 12 is read only when there are at least 15 parts, so a
            // 10-part string leaves enquiryPermissions as it was.
            String permission[] = permissions.split("~");
            if (permission.length >= 15) {
                String feature8 = permission[12];
                enquiryPermissions = feature8;
            }

            nameText = (TextView) itemView.findViewById(R.id.tv_enqTypeName);
            editButton = (ImageView) itemView.findViewById(R.id.iv_edit);
            deleteButton = itemView.findViewById(R.id.iv_delete);

            // Both icons start hidden; SessionHelper.granted with 2 reveals edit and with 3
            // reveals delete.
            editButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);

            if (SessionHelper.granted(enquiryPermissions, 2)) {
                editButton.setVisibility(View.VISIBLE);
            }

            if (SessionHelper.granted(enquiryPermissions, 3)) {
                deleteButton.setVisibility(View.VISIBLE);
            }


        }
    }

    /*Public interfaces*/
    public interface OnEnquiryTypeDeleteListener {
        void onDeleteClick(String enquiryTypeId, String enquiryType);
    }
}
