/*
 * Binds FaqItem rows from a caller-supplied list and lets each row open or close its answer.
 * onBindViewHolder fills the texts, sets the initial look and installs three listeners. Tapping
 * the question row toggles, the hide button only expands, and the unhide button only collapses.
 * FaqViewHolder looks up its six views once per inflated row.
 */
package com.fenbevex.gogym.faqs.list;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;

import java.util.List;

/**
 * Shows FAQ rows whose answers expand and collapse in place. Each row's state lives only in its
 * views: hideButton visible means the answer is collapsed. Every bind shows the row collapsed.
 */
public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.FaqViewHolder> {
    /**
     * The adapter keeps the caller's list reference, so later changes to that list show only after
     * a notify call.
     */
    private List<FaqItem> items;

    public FaqAdapter(Context context,List<FaqItem> items) {
        this.items=items;
    }


    @Override
    public FaqViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false, because RecyclerView attaches item views itself.
        View itemView = LayoutInflater.from(viewGroup.getContext())

                .inflate(R.layout.item_faqs, viewGroup, false);
        return new FaqViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // The list must not be null, or the first layout pass throws here.
        return items.size();
    }


    @Override
    public void onBindViewHolder(final FaqViewHolder holder,int i) {

        FaqItem itemData=items.get(i);
        holder.questionText.setText(itemData.getQuestion());
        holder.answerText.setText(itemData.getAnswer());
        holder.hideButton.setVisibility(View.VISIBLE);
        holder.unhideButton.setVisibility(View.GONE);
        holder.answerLayout.setVisibility(View.GONE);
        // Building a NORMAL typeface from the current one clears any bold or italic that a
        // recycled row still carries from an earlier toggle.
        holder.questionText.setTypeface(Typeface.create(holder.questionText.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
        holder.questionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Visibility of hideButton is the only record of the row's state, and it is read
                // again on each tap.
                if(holder.hideButton.getVisibility() == View.VISIBLE){
                    holder.hideButton.setVisibility(View.GONE);
                    holder.unhideButton.setVisibility(View.VISIBLE);
                    holder.answerLayout.setVisibility(View.VISIBLE);
                    // Expanding makes the question bold italic and collapsing makes it italic. A
                    // row opened once therefore stays italic rather than normal until it is bound
                    // again.
                    holder.questionText.setTypeface(holder.questionText.getTypeface(), Typeface.BOLD_ITALIC);
                }else{
                    holder.unhideButton.setVisibility(View.GONE);
                    holder.hideButton.setVisibility(View.VISIBLE);
                    holder.answerLayout.setVisibility(View.GONE);
                    holder.questionText.setTypeface(holder.questionText.getTypeface(), Typeface.ITALIC);
                }
            }
        });
        // The buttons change visibility only, not the question font, so opening a row with a
        // button leaves the question in its current style.
        holder.hideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.hideButton.setVisibility(View.GONE);
                holder.unhideButton.setVisibility(View.VISIBLE);
                holder.answerLayout.setVisibility(View.VISIBLE);
            }
        });
        // All three listeners are replaced on every bind, so a recycled holder never acts on its
        // previous row's behalf.
        holder.unhideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.hideButton.setVisibility(View.VISIBLE);
                holder.unhideButton.setVisibility(View.GONE);
                holder.answerLayout.setVisibility(View.GONE);
            }
        });

    }



    public class FaqViewHolder extends RecyclerView.ViewHolder {
        TextView questionText,answerText;
        ImageButton hideButton,unhideButton;
        LinearLayout answerLayout,questionLayout;

        /**
         * Runs once per inflated row, and every lookup assumes item_faqs contains all six ids.
         */
        public FaqViewHolder(View itemView) {
            super(itemView);
            hideButton=(ImageButton)itemView.findViewById(R.id.action_hide);
            unhideButton=(ImageButton)itemView.findViewById(R.id.action_unhide);
            answerLayout=(LinearLayout)itemView.findViewById(R.id.lin_answer);
            questionLayout=(LinearLayout)itemView.findViewById(R.id.ll_q_layout);
            questionText=(TextView)itemView.findViewById(R.id.interview_question);
            answerText=(TextView)itemView.findViewById(R.id.interview_answer);
        }
    }

}
