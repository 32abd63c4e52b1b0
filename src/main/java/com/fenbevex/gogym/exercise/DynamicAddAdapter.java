/*
 * Shows an editable list of exercise entries, each with a title, a URL and a description, and
 * writes every keystroke back into the caller's list. Binding first fills the fields and only then
 * attaches fresh text watchers, which replace the list entry at the bound position. A delete icon
 * opens a confirmation dialog that removes the entry and rebinds every row. A permission of "view"
 * turns off URL editing, hides every delete icon and hides the divider under the last row.
 */
package com.fenbevex.gogym.exercise;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;

import java.util.List;

public class DynamicAddAdapter extends RecyclerView.Adapter<DynamicAddAdapter.DynamicAddViewHolder> {
    private Context context;
    private List<ExerciseItem> exercises;
    /**
     * Starts at -1 so that position 0 animates on its first bind. After that each position
     * animates only when it is beyond the furthest one already animated, so scrolling back up does
     * not replay the animation.
     */
    private int lastAnimatedPosition = -1;
    /**
     * Set by the constructor before any holder exists, so each holder's constructor reads the
     * caller's value.
     */
    private String permission = "";

    public class DynamicAddViewHolder extends RecyclerView.ViewHolder {
        public EditText titleInput, urlInput, descriptionInput;
        public TextView indexText;
        public View dividerView;
        ImageView deleteButton;
        TextWatcher titleWatcher, urlWatcher, descWatcher;

        public DynamicAddViewHolder(View itemView) {
            super(itemView);
            titleInput = itemView.findViewById(R.id.et_title);
            urlInput = itemView.findViewById(R.id.et_url);
            descriptionInput = itemView.findViewById(R.id.et_desc);
            indexText = itemView.findViewById(R.id.tv_ct);

            deleteButton = itemView.findViewById(R.id.iv_deleteitem);
            dividerView = itemView.findViewById(R.id.viewline);

            // Only the URL field is disabled in "view" mode; the title and description fields stay
            // editable.
            if (permission.equalsIgnoreCase("view")) {
                urlInput.setEnabled(false);
            } else {
                urlInput.setEnabled(true);
            }
        }
    }

    /**
     * Turns the 0-based adapter position into the 1-based label, so position 0 shows "1." and
     * position 4 shows "5.".
     */
    int numberOffset = 1;
    public DynamicAddAdapter(Context context, List<ExerciseItem> exercises, String permission) {
        this.context = context;
        this.exercises = exercises;
        this.permission = permission;
    }
    private void animateItem(View view, int position) {
        if (position > lastAnimatedPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.bottom_up);
            view.startAnimation(animation);
            lastAnimatedPosition = position;
        }
    }
    @Override
    public void onBindViewHolder(DynamicAddViewHolder holder, int position) {
       animateItem(holder.itemView, position);
        ExerciseItem item = exercises.get(position);
        // The old watchers must be detached before setText. Otherwise setText would fire the
        // previous binding's watcher, which would overwrite that old position's entry with a mix
        // of the old and new field text.
        holder.titleInput.removeTextChangedListener(holder.titleWatcher);
        holder.urlInput.removeTextChangedListener(holder.urlWatcher);
        holder.descriptionInput.removeTextChangedListener(holder.descWatcher);
        holder.urlInput.setText(item.getUrl());
        holder.titleInput.setText(item.getTitle());
        holder.descriptionInput.setText(item.getDescription());
        int displayNumber = position + numberOffset;
        holder.indexText.setText(displayNumber + ".");


        if (permission.equalsIgnoreCase("view")) {
            holder.deleteButton.setVisibility(View.GONE);
        } else {
            // The first row never gets a delete icon, so this button cannot remove the entry at
            // position 0.
            if (position == 0) {
                holder.deleteButton.setVisibility(View.GONE);
            } else {
                holder.deleteButton.setVisibility(View.VISIBLE);
            }
        }
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog cannot be dismissed by tapping outside it, so the user must pick Yes
                // or No.
                new AlertDialog.Builder(context, R.style.MyDialogTheme)
                        .setTitle("Confirm?")
                        .setMessage("Do you want to Delete Video " + displayNumber + " ?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                // Removes the position captured at bind time. notifyDataSetChanged
                                // rebinds every row, which refreshes both the numbers and the
                                // captured positions, so deleting row 3 of 5 leaves rows numbered
                                // 1 to 4.
                                exercises.remove(position);
                                notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                return;
                            }
                        }).setCancelable(false).show();

            }
        });

        // Rebuilds the entry from all three fields and replaces the list element at the bound
        // position. The replacement holds only title, URL and description, so any id, category or
        // other field the old entry had is not carried over.
        holder.titleInput.addTextChangedListener(holder.titleWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String title = holder.titleInput.getText().toString();
                String url = holder.urlInput.getText().toString();
                String desc = holder.descriptionInput.getText().toString();

                exercises.set(position, new ExerciseItem(title, url, desc));

            }
        });
        // Same write-back as the title watcher. Each watcher is stored on the holder so that the
        // next bind can detach it.
        holder.urlInput.addTextChangedListener(holder.urlWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String title = holder.titleInput.getText().toString();
                String url = holder.urlInput.getText().toString();
                String desc = holder.descriptionInput.getText().toString();

                exercises.set(position, new ExerciseItem(title, url, desc));

            }
        });
        holder.descriptionInput.addTextChangedListener(holder.descWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String title = holder.titleInput.getText().toString();
                String url = holder.urlInput.getText().toString();
                String desc = holder.descriptionInput.getText().toString();

                exercises.set(position, new ExerciseItem(title, url, desc));

            }
        });

        // In "view" mode the last row has no divider; every other row shows one.
        if (permission.equals("view") && position == exercises.size() - 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public DynamicAddViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dynamic_add, parent, false);
        return new DynamicAddViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return exercises.size();
    }
}
