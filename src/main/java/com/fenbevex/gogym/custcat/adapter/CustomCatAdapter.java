/*
 * Binds a list of custom categories to rows that show each category's name with edit and delete
 * icons, whose visibility comes from permission flags stored in the "appSession" preferences.
 * onCreateViewHolder reads the flags into the catPermissions field just before it builds each
 * CatViewHolder, and the holder's constructor reads that field to show or hide the icons. Edit
 * opens AddExerciseCat with the tapped category, while delete is passed to the listener given to
 * the constructor, so removing the row is left to the caller.
 */
package com.fenbevex.gogym.custcat.adapter;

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
import com.fenbevex.gogym.exercisecat.activity.AddExerciseCat;

import java.util.List;

public class CustomCatAdapter extends RecyclerView.Adapter<CustomCatAdapter.CatViewHolder> {
    /**
     * Replaced by each CatViewHolder with its row view's context, so the edit click starts the
     * activity from that context.
     */
    private Context context;
    private List<CustomCat> items;
    /**
     * Last raw "~" separated permission string read from preferences; it is kept across calls.
     */
    private String permissionString;
    /**
     * Comma separated flags used by the holder constructor; if a later read finds 15 or fewer "~"
     * entries, this keeps its earlier value, and it stays null (both icons hidden) if no read ever
     * found one.
     */
    private String catPermissions;

    /**
     * Callback for the delete icon, given the tapped category's id and name.
     */
    public interface ItemActionListener {
        void onItemAction(String catId, String catName);
    }

    private CustomCatAdapter.ItemActionListener listener;

    public CustomCatAdapter(Context context, List<CustomCat> items, CustomCatAdapter.ItemActionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(CatViewHolder itemViewHolder, int position) {
        // The category is captured as final so the click listeners below act on this position's
        // item even after the holder is rebound.
        final CustomCat cat = items.get(position);

        itemViewHolder.catNameView.setText(cat.getCatName());
        itemViewHolder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(context, AddExerciseCat.class);
                // The CustomCat goes in as a Serializable extra under "execatdata", which is how
                // the edit screen receives the category.
                in.putExtra("execatdata", cat);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an
                // Activity.
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(in);
            }
        });

        itemViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, a tap on delete does nothing.
                if (listener != null) {
                    listener.onItemAction(cat.getCatId(), cat.getCatName());
                }
            }
        });

    }

    @Override
    public CustomCatAdapter.CatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The flags are read again for every new holder, so a change in the stored permission
        // string shows up in rows created later.
        SharedPreferences sharedPreferences = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);
        permissionString = sharedPreferences.getString("permission", "");
        String[] permissions = permissionString.split("~");

        // Entry 15 holds the comma separated flags; index 2 allows editing, index 3 deleting
        if (permissions.length > 15) {
            // This assignment has to happen before the CatViewHolder constructor below runs,
            // because the constructor reads catPermissions.
            catPermissions = permissions[15];

        }

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_manage_custcat, parent, false);
        return new CatViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class CatViewHolder extends RecyclerView.ViewHolder {

        TextView catNameView;
        ImageView editButton;
        ImageView deleteButton;


        public CatViewHolder(View itemView) {
            super(itemView);

            context = itemView.getContext();
            catNameView = (TextView) itemView.findViewById(R.id.tv_custcatname);
            editButton = (ImageView) itemView.findViewById(R.id.iv_edit);
            deleteButton = (ImageView) itemView.findViewById(R.id.iv_delete);

            // Both icons start hidden and only a flag of "1" shows them, so missing or short flags
            // leave a row read-only.
            editButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);

            // String.split drops trailing empty strings, so "1,1,1," yields 3 parts and fails this
            // check, hiding both icons. With "0,1,1,0" the edit icon shows and the delete icon
            // stays hidden.
            if (catPermissions != null && catPermissions.split(",").length >= 4) {
                if (catPermissions.split(",")[2]!=null && catPermissions.split(",")[2].trim().equalsIgnoreCase("1")) {
                    editButton.setVisibility(View.VISIBLE);

                }

                if (catPermissions.split(",")[3].trim().equalsIgnoreCase("1")) {
                    deleteButton.setVisibility(View.VISIBLE);

                }

            }

        }
    }
}
