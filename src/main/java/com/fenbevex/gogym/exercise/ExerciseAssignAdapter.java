/*
 * Lists exercise assignments with their date, name and category, each row carrying edit, delete
 * and share icons. Those icons pass the row's item and an action string to the caller's listener.
 * getFilter narrows displayedItems, the list that is bound, by matching the text against allItems,
 * so each new filter starts again from the full set. Each holder's constructor reloads context and
 * permission from the view and the "appSession" preferences.
 */
package com.fenbevex.gogym.exercise;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;

import java.util.ArrayList;
import java.util.List;

public class ExerciseAssignAdapter extends RecyclerView.Adapter<ExerciseAssignAdapter.AssignViewHolder> {

    /**
     * The list that is bound and counted. After filtering it points either at allItems itself or
     * at a new filtered list.
     */
    private List<ExerciseAssignment> displayedItems;
    private List<ExerciseAssignment> allItems;
    /**
     * Overwritten from the "appSession" preferences each time a holder is created.
     */
    String permission;
    private AssignActionListener listener;
    private Context context;

    /**
     * The action is "edit", "delete" or "share", depending on which icon was tapped.
     */
    public interface AssignActionListener {
        void onAssignAction(ExerciseAssignment item, String action);
    }

    public ExerciseAssignAdapter(Context context, List<ExerciseAssignment> displayedItems, List<ExerciseAssignment> allItems, AssignActionListener listener) {
        this.context = context;
        this.displayedItems = displayedItems;
        this.allItems = allItems;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(AssignViewHolder holder, int position) {
        ExerciseAssignment item = displayedItems.get(position);
        holder.dateText.setText(item.getDate());
        holder.nameText.setText(item.getName());
        holder.categoryNameText.setText(item.getCategoryName());

        // If no listener was given, taps on all three icons do nothing.
        holder.editButton.setOnClickListener(v -> {
            if (listener != null) listener.onAssignAction(item, "edit");

        });

        holder.deleteButton.setOnClickListener(v -> {
            if (listener != null) listener.onAssignAction(item, "delete");
        });

        holder.shareButton.setOnClickListener(v -> {
            if (listener != null) listener.onAssignAction(item, "share");
        });
    }

    @Override
    public AssignViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exerciseassign, parent, false);
        return new AssignViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return displayedItems.size();
    }

    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String filterText = constraint.toString();
                List<ExerciseAssignment> resultItems;
                // An empty constraint shows allItems itself, not a copy.
                if (filterText.isEmpty()) {
                    resultItems = allItems;
                } else {
                    List<ExerciseAssignment> filteredList = new ArrayList<>();
                    for (ExerciseAssignment item : allItems) {
                        // A row matches when the text appears anywhere in the name or the
                        // category, ignoring case. For example, "leg" matches the name "LEG DAY"
                        // and the category "Legs".
                        if (item.getName().toUpperCase().contains(filterText.toUpperCase()) ||
                                item.getCategoryName().toLowerCase().contains(filterText.toLowerCase())) {
                            filteredList.add(item);
                        }
                    }
                    resultItems = filteredList;
                }

                FilterResults results = new FilterResults();
                results.values = resultItems;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Because performFiltering always reads allItems, filtering "ab" and then "a"
                // starts from the full list rather than from the earlier result.
                displayedItems = (ArrayList<ExerciseAssignment>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public class AssignViewHolder extends RecyclerView.ViewHolder {
        TextView dateText, nameText, categoryNameText;
        ImageView editButton, deleteButton, shareButton;

        public AssignViewHolder(View itemView) {
            super(itemView);
            // Replaces the adapter's context with the view's context.
            context = itemView.getContext();
            SharedPreferences sharedPreferences = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);
            permission = sharedPreferences.getString("permission", "");
            dateText = itemView.findViewById(R.id.tv_date);
            nameText = itemView.findViewById(R.id.tv_name);
            categoryNameText = itemView.findViewById(R.id.tv_catname);

            editButton = itemView.findViewById(R.id.iv_edit);
            deleteButton = itemView.findViewById(R.id.iv_delete);
            shareButton = itemView.findViewById(R.id.iv_share);
        }
    }
}
