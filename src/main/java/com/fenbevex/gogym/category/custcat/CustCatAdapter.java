/*
 * Lists customer categories and gates their edit and delete icons by a cached permission section.
 * The constructor reads the session permission string once and keeps entry 12 only when there are
 * at least 15 entries. Each view holder asks allowed() when it is created, so every row shows the
 * same icons. Binding sets the name and listeners: edit starts AddCustCat directly, while delete
 * hands the id and name to the host.
 */
package com.fenbevex.gogym.category.custcat;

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
import com.fenbevex.gogym.customer.activity.AddCustCat;

import java.util.List;

/**
 * Rows of the customer-category list. Edit opens AddCustCat with the row in "custdata"; delete
 * asks the host through CatAdapterListener.confirmDelete. The icons follow the enquiry rights
 * (permission entry 12: index 2 edit, index 3 delete).
 */
public class CustCatAdapter extends RecyclerView.Adapter<CustCatAdapter.CatViewHolder> {

    public interface CatAdapterListener {
        void confirmDelete(String custCatId, String custCatName);
    }

    private Context context;
    private List<CustCatModel> items;
    private CatAdapterListener listener;
    /**
     * Null when there are fewer than 15 sections. Otherwise it holds entry 12 with a space
     * appended, which trim() later strips again.
     */
    private String catPermissions;

    public CustCatAdapter(Context context, List<CustCatModel> items, CatAdapterListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;

        SharedPreferences sharedPreferences = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);
        String[] permissions = sharedPreferences.getString("permission", "").split("~");
        // For example, an entry 12 of "1,1,1,1" becomes "1,1,1,1 ", whose last flag "1 " trims to
        // "1". An empty entry becomes " ", a single flag, so indexes 2 and 3 are absent and both
        // icons are hidden.
        if (permissions.length >= 15) {
            catPermissions = permissions[12] + " ";
        }
    }

    @Override
    public CatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_manage_custcat, parent, false);
        return new CatViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CatViewHolder holder, int position) {
        final CustCatModel cat = items.get(position);

        holder.catNameView.setText(cat.getCustCat());
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(context, AddCustCat.class);
                in.putExtra("custdata", cat);
                // FLAG_ACTIVITY_NEW_TASK lets the adapter start the editor even from a context
                // that is not an Activity.
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(in);
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The name goes along with the id so that the host's confirmation can name the
                    // category.
                    listener.confirmDelete(cat.getId(), cat.getCustCat());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns true only when the section exists, has more than index flags, and that flag trims to
     * "1". Any other value, such as "0" or "", is false. For example, "1,1,0" gives false for 2
     * (the flag is "0") and false for 3 (only three flags).
     */
    private boolean allowed(int index) {
        if (catPermissions == null) {
            return false;
        }
        String[] flags = catPermissions.split(",");
        return flags.length > index && flags[index].trim().equalsIgnoreCase("1");
    }

    public class CatViewHolder extends RecyclerView.ViewHolder {

        TextView catNameView;
        ImageView editButton;
        ImageView deleteButton;

        public CatViewHolder(View itemView) {
            super(itemView);
            catNameView = (TextView) itemView.findViewById(R.id.tv_custcatname);
            editButton = (ImageView) itemView.findViewById(R.id.iv_edit);
            deleteButton = (ImageView) itemView.findViewById(R.id.iv_delete);

            // The check runs once per holder, and catPermissions is fixed after the constructor,
            // so the same visibility applies to every row.
            editButton.setVisibility(allowed(2) ? View.VISIBLE : View.GONE);
            deleteButton.setVisibility(allowed(3) ? View.VISIBLE : View.GONE);
        }
    }
}
