/*
 * Lists diet plans in a RecyclerView, with each row carried by a MeasurementEntry whose getters
 * supply the category, date and six slots of diet, time, quantity and food. Creating a holder
 * reads the session permission string from "appSession" preferences to decide whether the edit and
 * delete icons show. Binding fills the text, hides any slot whose time value is empty, and wires
 * edit to open AddDiet with the entry and delete to OnDietClickListener. The context, permission
 * and menuPermissions fields are adapter-wide and rewritten by every new holder.
 */
package com.fenbevex.gogym.diet;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.dietmgt.activity.AddDiet;

import java.util.List;

public class DietListAdapter extends RecyclerView.Adapter<DietListAdapter.DietViewHolder> {

    private List<MeasurementEntry> diets;
    private Context context;
    String permission;
    String menuPermissions;

    /**
     * Use this constructor when deletions must be reported; the two-argument one leaves listener
     * null, so the delete icon does nothing.
     */
    public DietListAdapter(Context context, List<MeasurementEntry> diets, OnDietClickListener listener) {
        this.context = context;
        this.diets = diets;
        this.listener = listener;
    }

    public DietListAdapter(Context context, List<MeasurementEntry> diets) {
        this.context = context;
        this.diets = diets;
    }

    @Override
    public void onBindViewHolder(@NonNull DietViewHolder holder, int position) {
        MeasurementEntry entry = diets.get(position);

        // Set values from entry fields to respective views
        holder.categoryView.setText(entry.getHip());                   // Diet Category
        holder.dateView.setText(entry.getHeight());                    // Diet Date
        holder.diet1View.setText(entry.getCalves());                   // Diet 1
        holder.time1View.setText(entry.getLArm());                     // Time 1
        holder.qty1View.setText(entry.getShoulder());                  // Qty 1
        holder.food1View.setText(entry.getLNavelPoint());              // Food 1
        holder.diet2View.setText(entry.getLCalves());                  // Diet 2
        holder.time2View.setText(entry.getName());                     // Time 2
        holder.qty2View.setText(entry.getThighL());                    // Qty 2
        holder.food2View.setText(entry.getDate());                     // Food 2
        holder.diet3View.setText(entry.getRCalves());                  // Diet 3
        holder.time3View.setText(entry.getRArm());                     // Time 3
        holder.qty3View.setText(entry.getThighR());                    // Qty 3
        holder.food3View.setText(entry.getLogBy());                    // Food 3
        holder.diet4View.setText(entry.getChest());                    // Diet 4
        holder.time4View.setText(entry.getExpiryDate());               // Time 4
        holder.qty4View.setText(entry.getWaist());                     // Qty 4
        holder.food4View.setText(entry.getMidarm());                   // Food 4
        holder.diet5View.setText(entry.getFat());                      // Diet 5
        holder.time5View.setText(entry.getThighs());                   // Time 5
        holder.qty5View.setText(entry.getWeight());                    // Qty 5
        holder.food5View.setText(entry.getNavelPoint());               // Food 5
        holder.diet6View.setText(entry.getForearm());                  // Diet 6
        holder.time6View.setText(entry.getProgramName());              // Time 6
        holder.qty6View.setText(entry.getGymId());                     // Qty 6
        holder.food6View.setText(entry.getNeck());                     // Food 6
        // All six slots are reset to visible first because holders are recycled; without this, a
        // row bound after one with empty slots would keep them hidden.
        holder.layout1.setVisibility(View.VISIBLE);
        holder.layout2.setVisibility(View.VISIBLE);
        holder.layout3.setVisibility(View.VISIBLE);
        holder.layout4.setVisibility(View.VISIBLE);
        holder.layout5.setVisibility(View.VISIBLE);
        holder.layout6.setVisibility(View.VISIBLE);
        // Each slot's time value decides whether it shows, for example slot 1 is hidden when
        // getLArm() is "". These getters must not return null, or equals throws
        // NullPointerException.
        if(entry.getLArm().equals("")) {
            holder.layout1.setVisibility(View.GONE);
        }
        if(entry.getName().equals("")) {
            holder.layout2.setVisibility(View.GONE);
        }
        if(entry.getRArm().equals("")) {
            holder.layout3.setVisibility(View.GONE);
        }
        if(entry.getExpiryDate().equals("")) {
            holder.layout4.setVisibility(View.GONE);
        }
        if(entry.getThighs().equals("")) {
            holder.layout5.setVisibility(View.GONE);
        }
        if(entry.getProgramName().equals("")) {
            holder.layout6.setVisibility(View.GONE);
        }
        // Set up click listeners for edit and delete functionality
        holder.editIcon.setOnClickListener(v -> {
            // Open the AddDiet screen to edit
            Intent intent = new Intent(context, AddDiet.class);
            // The whole entry is passed to AddDiet under the "dietData" key so the edit screen
            // receives the row being edited.
            intent.putExtra("dietData", entry); // Pass selected diet data
            context.startActivity(intent);
        });

        holder.deleteIcon.setOnClickListener(v -> {
            // Handle delete action
            if (listener != null) {
                // The member id is passed as the phone argument and the category value from
                // getHip() as dietId.
                listener.onDietSelected(entry.getMemberId(), entry.getHip());
            }
        });
    }
    /**
     * Null unless the three-argument constructor was used.
     */
    private DietListAdapter.OnDietClickListener listener;

    public interface OnDietClickListener {
        void onDietSelected(String phone, String dietId);
    }

    @Override
    public int getItemCount() {
        return diets.size();
    }

    @NonNull
    @Override
    public DietViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_diet, parent, false);
        return new DietViewHolder(view);
    }

    public class DietViewHolder extends RecyclerView.ViewHolder {

        TextView categoryView, dateView;
        TextView diet1View, time1View, qty1View, food1View;
        TextView diet2View, time2View, qty2View, food2View;
        TextView diet3View, time3View, qty3View, food3View;
        TextView diet4View, time4View, qty4View, food4View;
        TextView diet5View, time5View, qty5View, food5View;
        TextView diet6View, time6View, qty6View, food6View;
        LinearLayout dateLayout, actionLayout,layout1,layout2,layout3,layout4,layout5,layout6;
        ImageView editIcon, deleteIcon;

        public DietViewHolder(View view) {
            super(view);
            // Replaces the adapter's context with this item view's context; the edit click later
            // uses it to start AddDiet.
            context = view.getContext();
            SharedPreferences sp = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);
            permission = sp.getString("permission", "");
            // Session permissions are one string split on "~"; an empty string yields a single
            // empty element.
            String[] split = permission.split("~");
            categoryView = view.findViewById(R.id.tv_dietcat);
            dateView = view.findViewById(R.id.tv_dietDate);
            diet1View = view.findViewById(R.id.tv_diet1);
            time1View = view.findViewById(R.id.tv_time1);
            qty1View = view.findViewById(R.id.tv_qty1);
            food1View = view.findViewById(R.id.tv_food1);
            diet2View = view.findViewById(R.id.tv_diet2);
            time2View = view.findViewById(R.id.tv_time2);
            qty2View = view.findViewById(R.id.tv_qty2);
            food2View = view.findViewById(R.id.tv_food2);
            diet3View = view.findViewById(R.id.tv_diet3);
            time3View = view.findViewById(R.id.tv_time3);
            qty3View = view.findViewById(R.id.tv_qty3);
            food3View = view.findViewById(R.id.tv_food3);
            diet4View = view.findViewById(R.id.tv_diet4);
            time4View = view.findViewById(R.id.tv_time4);
            qty4View = view.findViewById(R.id.tv_qty4);
            food4View = view.findViewById(R.id.tv_food4);
            diet5View = view.findViewById(R.id.tv_diet5);
            time5View = view.findViewById(R.id.tv_time5);
            qty5View = view.findViewById(R.id.tv_qty5);
            food5View = view.findViewById(R.id.tv_food5);
            diet6View = view.findViewById(R.id.tv_diet6);
            time6View = view.findViewById(R.id.tv_time6);
            qty6View = view.findViewById(R.id.tv_qty6);
            food6View = view.findViewById(R.id.tv_food6);
            editIcon = view.findViewById(R.id.iv_edit);
            deleteIcon = view.findViewById(R.id.iv_delete);
            actionLayout = view.findViewById(R.id.llaction);
            dateLayout = view.findViewById(R.id.llDate);
            // Date row and both icons start hidden; the branches below only ever turn icons on.
            dateLayout.setVisibility(View.GONE);
            editIcon.setVisibility(View.GONE);
            deleteIcon.setVisibility(View.GONE);
            // No permissions hides the whole action row and shows the date row. The date row is
            // hidden again after these branches either way, so it always ends GONE.
            if (permission.equals(""))
            {
                actionLayout.setVisibility(View.GONE);
                dateLayout.setVisibility(View.VISIBLE);
            }
            else {
                // Index 13 is read only when there are at least 15 parts. Otherwise
                // menuPermissions keeps whatever an earlier holder stored, since the field is
                // shared by the adapter.
                if (split.length >= 15)
                {
                    menuPermissions = split[13];
                }
                // menuPermissions is a comma list where entry 2 enables edit and entry 3 enables
                // delete, and at least four entries are needed. For example, "1,1,1,0" shows edit
                // and keeps delete hidden; entries are trimmed, so " 1" also counts.
                if(menuPermissions != null && menuPermissions.split(",").length>=4) {
                    if(menuPermissions.split(",")[2] != null && menuPermissions.split(",")[2].trim().equalsIgnoreCase("1")) {
                        editIcon.setVisibility(View.VISIBLE);
                    } if(menuPermissions.split(",")[3].trim().equalsIgnoreCase("1")) {
                        deleteIcon.setVisibility(View.VISIBLE);
                    }
                }
            }
            dateLayout.setVisibility(View.GONE);

            // The slot layouts are looked up once here so onBindViewHolder can toggle them per row
            // without calling findViewById again.
            layout1 = view.findViewById(R.id.ll1);
            layout2 = view.findViewById(R.id.ll2);
            layout3 = view.findViewById(R.id.ll3);
            layout4 = view.findViewById(R.id.ll4);
            layout5 = view.findViewById(R.id.ll5);
            layout6 = view.findViewById(R.id.ll6);
        }
    }
}
