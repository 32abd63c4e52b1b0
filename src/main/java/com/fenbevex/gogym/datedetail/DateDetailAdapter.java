/*
 * Binds DateDetail items into item_date_detail rows. The type string of each item chooses which
 * sub-layout is visible and which drawable and letter the badge shows. Two buttons report the item
 * to OnDateActionListener with the tag "single" or "all". Each holder's constructor replaces the
 * shared context field with its view's context. Holders are created before anything is bound, so
 * the drawables are always loaded from the context that inflated the rows.
 */
package com.fenbevex.gogym.datedetail;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;

import java.util.List;

public class DateDetailAdapter extends RecyclerView.Adapter<DateDetailAdapter.DateDetailViewHolder> {
    private List<DateDetail> items;
    private Context context;
    OnDateActionListener listener;

    public DateDetailAdapter(Context context, List<DateDetail> items, OnDateActionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(DateDetailViewHolder holder, int position) {
        // Views are recycled, so every visibility below is set in both branches to clear state
        // left by the row's previous item.
        final DateDetail item = items.get(position);
        holder.nameText.setText(item.getName());
        holder.numberText.setText(item.getNumber());

        // Festival and other rows show only the text after the last colon, for example
        // "festival:New Year" gives "New Year". Without a colon, lastIndexOf gives -1 and the
        // whole string is shown.
        if (item.getType().contains("festival") || item.getType().contains("other")) {
            holder.allLayout.setVisibility(View.GONE);
            holder.festivalLayout.setVisibility(View.VISIBLE);
            holder.festivalText.setText(item.getType().substring(item.getType().lastIndexOf(":") + 1));
        } else {
            holder.allLayout.setVisibility(View.VISIBLE);
            holder.festivalLayout.setVisibility(View.GONE);
        }
        // setBackground exists only from API 16 (JELLY_BEAN). Older devices take the deprecated
        // setBackgroundDrawable path.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            // The checks run in order and the first substring match wins, so a type containing
            // both "due reminder" and "festival" gets "D". contains is case-sensitive. If nothing
            // matches, the badge keeps whatever the holder showed before.
            if (item.getType().contains("Anniversary")) {
                holder.typeBackground.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.ic_jan));
                holder.eventLetter.setText("A");
            } else if (item.getType().contains("Birthday")) {
                holder.typeBackground.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.ic_feb));
                holder.eventLetter.setText("B");
            } else if (item.getType().contains("due reminder")) {
                holder.typeBackground.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.ic_mar));
                holder.eventLetter.setText("D");
            } else if (item.getType().contains("festival")) {
                holder.typeBackground.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.ic_aprl));
                holder.eventLetter.setText("F");
            } else if (item.getType().contains("other")) {
                holder.typeBackground.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.ic_may));
                holder.eventLetter.setText("O");
            }
        } else {
            // This branch matches "w_anniversary" and "w_birthday", where the older branch matches
            // "Anniversary" and "Birthday". Type strings must use the spelling for the branch that
            // runs.
            if (item.getType().contains("w_anniversary")) {
                holder.typeBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_jan));
                holder.eventLetter.setText("A");
            } else if (item.getType().contains("w_birthday")) {
                holder.typeBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_feb));
                holder.eventLetter.setText("B");
            } else if (item.getType().contains("due reminder")) {
                holder.typeBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_mar));
                holder.eventLetter.setText("D");
            } else if (item.getType().contains("festival")) {
                holder.typeBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_aprl));
                holder.eventLetter.setText("F");
            } else if (item.getType().contains("other")) {
                holder.typeBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_may));
                holder.eventLetter.setText("O");
            }
        }
        // Both click listeners capture the item of this bind. The string passed along tells the
        // listener which button was pressed.
        holder.singleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onActionClick(item, "single");
                }
            }
        });
        holder.allButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onActionClick(item, "all");
                }
            }
        });

    }

    @Override
    public DateDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_date_detail, parent, false);
        return new DateDetailViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class DateDetailViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, numberText, festivalText, eventLetter;
        LinearLayout singleButton, allButton;
        RelativeLayout allLayout, festivalLayout, typeBackground;

        public DateDetailViewHolder(View itemView) {
            super(itemView);
            // This overwrites the adapter's context field, which onBindViewHolder then uses for
            // ContextCompat.getDrawable.
            context = itemView.getContext();
            nameText = (TextView) itemView.findViewById(R.id.mem_name);
            numberText = (TextView) itemView.findViewById(R.id.mem_number);
            festivalText = (TextView) itemView.findViewById(R.id.festival);
            eventLetter = (TextView) itemView.findViewById(R.id.event);
            singleButton = (LinearLayout) itemView.findViewById(R.id.ll_msg);
            allButton = (LinearLayout) itemView.findViewById(R.id.ll_msg1);
            allLayout = (RelativeLayout) itemView.findViewById(R.id.rl_all);
            festivalLayout = (RelativeLayout) itemView.findViewById(R.id.rl_festival);
            typeBackground = (RelativeLayout) itemView.findViewById(R.id.e_type);
            ImageView editIcon=(ImageView)itemView.findViewById(R.id.iv_edit);
        }
    }

    public interface OnDateActionListener {
        void onActionClick(DateDetail item, String type);
    }
}
