/*
 * Renders the gym's batches for management and gates the edit and delete icons by a permission
 * string cached in the session. The constructor reads that string once and keeps its section 4
 * only when there are at least 15 sections. Each view holder, when it is created, splits that
 * section by commas and shows an icon only for a "1" flag. Binding fills the texts and listeners:
 * edit starts AddBatch directly, while delete is only reported to the host, which does the
 * confirming and removal.
 */
package com.fenbevex.gogym.batchlist.adapter;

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
import com.fenbevex.gogym.batch.activity.AddBatch;

import java.util.List;

/**
 * Management rows for the batches of the selected gym (mode "batch"): name, open and close time,
 * limit and free places, with an edit icon that opens AddBatch with the "batchdata" extra and a
 * delete icon that asks the host through BatchActionListener. The icons follow the plan section
 * of the permission string (index 4), the section ManageBatch uses for its add menu: flag 2 edit,
 * flag 3 delete.
 */
public class BatchListAdapter extends RecyclerView.Adapter<BatchListAdapter.BatchViewHolder> {
    private Context context;
    private List<Batch> items;
    private BatchActionListener listener;
    String mode = "";
    /**
     * Stays null when the session string has fewer than 15 sections, which hides both icons on
     * every row.
     */
    String planPermission;

    public interface BatchActionListener {
        void onDeleteRequested(Batch batch, String batchId);
    }

    public BatchListAdapter(Context context, List<Batch> items, BatchActionListener listener, String sMode) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        mode = sMode;

        // String.split drops trailing empty strings, so trailing "~" separators do not count
        // toward the 15. For example, 15 pieces whose fifth is "1,1,1,0" set planPermission to
        // "1,1,1,0"; an empty preference gives a single piece and leaves it null.
        String permission = context.getSharedPreferences("appSession", Context.MODE_PRIVATE).getString("permission", "");
        String[] sections = permission.split("~");
        if (sections.length >= 15) {
            planPermission = sections[4];
        }
    }

    @NonNull
    @Override
    public BatchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_batchmgt, parent, false);
        return new BatchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BatchViewHolder holder, int position) {
        final Batch batch = items.get(position);

        holder.nameText.setText(batch.getName());
        holder.timeText.setText(batch.getFromTime() + " - " + batch.getToTime());
        holder.limitText.setText("Limit: " + batch.getLimit());
        holder.availableText.setText("Available: " + batch.getAvailable());

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No FLAG_ACTIVITY_NEW_TASK is added, so the context given to the adapter has to
                // be an Activity.
                Intent i = new Intent(context, AddBatch.class);
                i.putExtra("batchdata", batch);
                context.startActivity(i);
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Only reports the request; the row stays in items until the host changes the
                    // list.
                    listener.onDeleteRequested(batch, batch.getId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must not be null.
        return items.size();
    }

    public class BatchViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView timeText;
        TextView limitText;
        TextView availableText;
        ImageView editButton;
        ImageView deleteButton;

        public BatchViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_bName);
            timeText = itemView.findViewById(R.id.tv_bTime);
            limitText = itemView.findViewById(R.id.tv_bLimit);
            availableText = itemView.findViewById(R.id.tv_bAvailable);
            editButton = itemView.findViewById(R.id.iv_edit);
            deleteButton = itemView.findViewById(R.id.iv_delete);

            // Both icons start hidden and are set once per holder, not per bind. Since
            // planPermission is fixed after construction, every row gets the same result. Fewer
            // than four flags keep both icons hidden. For example, "1,1,0,1" hides edit (index 2
            // is "0") and shows delete (index 3 is "1").
            editButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            if (planPermission != null && planPermission.split(",").length >= 4) {
                if (planPermission.split(",")[2].trim().equalsIgnoreCase("1")) {
                    editButton.setVisibility(View.VISIBLE);
                }
                if (planPermission.split(",")[3].trim().equalsIgnoreCase("1")) {
                    deleteButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
