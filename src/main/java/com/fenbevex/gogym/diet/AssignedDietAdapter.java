/*
 * Shows assigned diets in a RecyclerView, each row giving a date, name and category with edit,
 * delete, WhatsApp and share icons. Rows are drawn from filteredDiets, while getFilter searches
 * allDiets and replaces filteredDiets with the matches before redrawing. Icon clicks do not act
 * themselves; they report the row and an action string to the OnItemActionListener. Creating a
 * view holder also rewrites the adapter's context and permission fields from the "appSession"
 * preferences.
 */
package com.fenbevex.gogym.diet;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;

import java.util.ArrayList;
import java.util.List;

public class AssignedDietAdapter extends RecyclerView.Adapter<AssignedDietAdapter.AssignedDietViewHolder> {
    public interface OnItemActionListener {
        /**
         * action is one of "edit", "delete", "whatsapp" or "share". For delete the memberId
         * argument receives the diet's name; for the other three it receives the diet's id.
         */
        void onItemAction(DietAssign dietAssign, String memberId, String dietName, String action);
    }

    /**
     * filteredDiets is the list on screen and is replaced on each filter publish; allDiets is the
     * fixed source that every search scans.
     */
    private List<DietAssign> filteredDiets;
    private List<DietAssign> allDiets;
    private OnItemActionListener actionListener;
    private Context context;
    String permission;

    public AssignedDietAdapter(Context context, List<DietAssign> filteredDiets, List<DietAssign> allDiets, OnItemActionListener actionListener) {
        this.context = context;
        this.filteredDiets = filteredDiets;
        this.allDiets = allDiets;
        this.actionListener = actionListener;
    }

    @Override
    public void onBindViewHolder(@NonNull AssignedDietViewHolder holder, int position) {
        // position indexes the current filteredDiets, so after a filter the same position can
        // refer to a different diet.
        DietAssign dietAssign = filteredDiets.get(position);

        holder.dateView.setText(dietAssign.getDate());
        holder.nameView.setText(dietAssign.getName());
        holder.catNameView.setText(dietAssign.getCatName());

        // Set click listeners for action icons
        holder.editIcon.setOnClickListener(v -> {
            // The listener is checked at click time, so a null listener makes every icon a no-op.
            if (actionListener != null) {
                actionListener.onItemAction(dietAssign, dietAssign.getId(), dietAssign.getCatName(), "edit");
            }
        });

        holder.deleteIcon.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onItemAction(dietAssign, dietAssign.getName(), dietAssign.getCatName(), "delete");
            }
        });

        holder.whatsappIcon.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onItemAction(dietAssign, dietAssign.getId(), dietAssign.getCatName(), "whatsapp");
            }
        });

        holder.shareIcon.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onItemAction(dietAssign, dietAssign.getId(), dietAssign.getCatName(), "share");
            }
        });
    }


    @NonNull
    @Override
    public AssignedDietViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dietassign, parent, false);
        return new AssignedDietViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return filteredDiets.size();
    }

    /**
     * Each call builds a new Filter. performFiltering only builds the result, and
     * publishResults assigns filteredDiets before redrawing.
     */
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String query = charSequence.toString();
                List<DietAssign> result;
                // An empty query returns allDiets itself, not a copy, so after clearing the search
                // filteredDiets and allDiets are the same list object.
                if (query.isEmpty()) {
                    result = allDiets;
                } else {
                    List<DietAssign> filteredList = new ArrayList<>();
                    for (DietAssign dietAssign : allDiets) {
                        // The name is compared in upper case and the category in lower case, so
                        // both matches ignore case. For example, query "keto" matches name "Keto
                        // Plan" because "KETO PLAN" contains "KETO". A null name or category
                        // throws NullPointerException here.
                        if (dietAssign.getName().toUpperCase().contains(query.toUpperCase()) ||
                                dietAssign.getCatName().toLowerCase().contains(query.toLowerCase())) {
                            filteredList.add(dietAssign);
                        }
                    }
                    result = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast requires the result to be an ArrayList; filtered results always are,
                // and on an empty query it holds only if allDiets was built as one.
                filteredDiets = (ArrayList<DietAssign>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public class AssignedDietViewHolder extends RecyclerView.ViewHolder {
        TextView dateView, nameView, catNameView;
        ImageView editIcon, deleteIcon, shareIcon, whatsappIcon;

        public AssignedDietViewHolder(@NonNull View itemView) {
            super(itemView);

            // Each holder overwrites the adapter-wide context with its item view's context, and
            // re-reads permission from the "appSession" preferences, defaulting to "".
            context = itemView.getContext();
            SharedPreferences preferences = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);
            permission = preferences.getString("permission", "");

            // Initialize views
            dateView = itemView.findViewById(R.id.tv_date);
            nameView = itemView.findViewById(R.id.tv_name);
            catNameView = itemView.findViewById(R.id.tv_catname);
            editIcon = itemView.findViewById(R.id.iv_edit);
            deleteIcon = itemView.findViewById(R.id.iv_delete);
            shareIcon = itemView.findViewById(R.id.iv_share);
            whatsappIcon = itemView.findViewById(R.id.iv_whatsapp);
        }
    }
}
