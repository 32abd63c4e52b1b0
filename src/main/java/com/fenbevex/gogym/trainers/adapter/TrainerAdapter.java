/*
 * Builds one item_trainermgt row per TrainerModel and decides once, from the stored session,
 * whether the rows show edit and delete icons. The constructor extracts the trainer permission
 * section before any holder exists. Each TrainerViewHolder then reads it while it is built, so
 * icon visibility is fixed per holder and recycling does not change it. Binding only fills the
 * texts and attaches click handlers that act on the trainer bound to that row.
 */
package com.fenbevex.gogym.trainers.adapter;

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
import com.fenbevex.gogym.trainer.activity.AddTrainer;

import java.util.List;

/**
 * Rows of ManageTrainer: name, cell phone, e-mail, experience and address, with an edit icon that
 * opens AddTrainer with the "trainerData" extra and a delete icon that asks the host through
 * DeleteListener. The icons follow the trainer section of the permission string (index 11):
 * flag 2 edit, flag 3 delete.
 */
public class TrainerAdapter extends RecyclerView.Adapter<TrainerAdapter.TrainerViewHolder> {
    private Context context;
    private List<TrainerModel> items;
    private DeleteListener listener;
    /**
     * Null when the permission string has fewer than 15 '~' sections, which hides both icons.
     */
    private String trainerPermission;

    public interface DeleteListener {
        void confirmDelete(String trainerId, String memberName);
    }

    public TrainerAdapter(Context context, List<TrainerModel> items, DeleteListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;

        // For a missing key the default "" splits into one empty section, so the length check
        // below fails and trainerPermission stays null.
        SharedPreferences sp = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);
        String[] sections = sp.getString("permission", "").split("~");
        // Example: a value with 15 '~' sections stores its twelfth section, such as "1,1,1,0", in
        // trainerPermission.
        if (sections.length >= 15) {
            trainerPermission = sections[11];
        }
    }

    @NonNull
    @Override
    public TrainerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trainermgt, parent, false);
        return new TrainerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TrainerViewHolder holder, int position) {
        final TrainerModel trainer = items.get(position);

        holder.nameText.setText(trainer.getTrainerName());
        holder.phoneText.setText(trainer.getCellPhone());
        holder.emailText.setText(trainer.getEmail());
        holder.experienceText.setText(trainer.getExperience());
        holder.addressText.setText(trainer.getTrainerAddress());

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host passes its base context, so the screen is started as a new task.
                Intent i = new Intent(context, AddTrainer.class);
                // TrainerModel is Serializable, so the whole trainer travels in the intent for
                // AddTrainer to read.
                i.putExtra("trainerData", trainer);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Deletion itself is left to the host; the adapter only reports the id and
                    // name to confirm.
                    listener.confirmDelete(trainer.getId(), trainer.getTrainerName());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class TrainerViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView phoneText;
        TextView emailText;
        TextView experienceText;
        TextView addressText;
        ImageView editButton;
        ImageView deleteButton;

        public TrainerViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_tName);
            phoneText = itemView.findViewById(R.id.tv_tPhone);
            emailText = itemView.findViewById(R.id.tv_tEmail);
            experienceText = itemView.findViewById(R.id.tv_tExperience);
            addressText = itemView.findViewById(R.id.tv_tAddress);
            editButton = itemView.findViewById(R.id.iv_edit);
            deleteButton = itemView.findViewById(R.id.iv_delete);

            // Both icons start hidden; only a flag of exactly "1", ignoring case and surrounding
            // spaces, reveals one.
            editButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            // Needs at least four comma fields: "1,1,1,0" shows edit and hides delete, while "1,1"
            // hides both.
            if (trainerPermission != null && trainerPermission.split(",").length >= 4) {
                if (trainerPermission.split(",")[2].trim().equalsIgnoreCase("1")) {
                    editButton.setVisibility(View.VISIBLE);
                }
                if (trainerPermission.split(",")[3].trim().equalsIgnoreCase("1")) {
                    deleteButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
