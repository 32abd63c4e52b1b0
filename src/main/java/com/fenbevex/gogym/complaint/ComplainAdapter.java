/*
 * Binds a list of Complain objects to RecyclerView rows. Each row shows the number, the detail and
 * a title-cased status, and the status picks the text colour and whether the view button is shown.
 * Tapping the button opens VComplain with the complaint attached for "replied" or "closed", or
 * shows a waiting toast for "pending". The list and context passed to the constructor are held for
 * the adapter's lifetime and read on every bind.
 */
package com.fenbevex.gogym.complaint;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.complaint.activity.VComplain;

import java.util.List;

public class ComplainAdapter extends RecyclerView.Adapter<ComplainAdapter.ComplainViewHolder> {
    Context context;
    List<Complain> complaints;

    public ComplainAdapter(Context context, List<Complain> complaints) {
        this.context = context;
        this.complaints = complaints;
    }

    /**
     * Looks up the row's views once per inflated row so that each bind only sets text, colour,
     * visibility and the listener.
     */
    class ComplainViewHolder extends RecyclerView.ViewHolder {
        TextView numberView;
        TextView detailView;
        TextView statusView;
        ImageButton viewButton;

        public ComplainViewHolder(View itemView) {
            super(itemView);

            detailView = (TextView) itemView.findViewById(R.id.com_detali);
            numberView = (TextView) itemView.findViewById(R.id.com_id);
            statusView = (TextView) itemView.findViewById(R.id.com_status);
            viewButton = (ImageButton) itemView.findViewById(R.id.view_complain);

        }
    }


    // Capitalises the first letter of each space-separated word
    private String toTitleCase(String sourceWord) {
        // Lower-cases everything first, then upper-cases only the first character of each word;
        // for example "REPLIED" becomes "Replied" and "not replied" becomes "Not Replied". The
        // status must be non-null.
        String[] wordArray = sourceWord.toLowerCase().split(" ");
        StringBuilder resultString = new StringBuilder();
        for (int i = 0; i < wordArray.length; i++) {
            String word = wordArray[i];
            if (i > 0 && word.length() > 0) {
                resultString.append(" ");
            }
            String firstChar = word.substring(0, 1);
            String remainingChars = word.substring(1);
            firstChar = firstChar.toUpperCase();
            resultString.append(firstChar + remainingChars);
        }
        return resultString.toString();
    }

    @Override
    public void onBindViewHolder(ComplainViewHolder holder, int position) {
        final Complain complain = complaints.get(position);
    holder.numberView.setText("No : "+ complain.getNumber());
        holder.detailView.setText(complain.getDetail());
        holder.statusView.setText("Status : " + toTitleCase(complain.getStatus()));

        // Colour is set in every branch because RecyclerView reuses holders, and a recycled row
        // would otherwise keep the previous complaint's colour.
        if(complain.getStatus().equals("closed")){
            holder.statusView.setTextColor(context.getResources().getColor(R.color.Green));
        }else if(complain.getStatus().equals("replied")){
            holder.statusView.setTextColor(context.getResources().getColor(R.color.Red));
        }else{
            holder.statusView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }

        // Visibility is also set in both branches for the same reason, so a reused row that once
        // held a closed complaint shows its button again.
        if(complain.getStatus().equals("closed")){
            holder.viewButton.setVisibility(View.GONE);
        }else{
            holder.viewButton.setVisibility(View.VISIBLE);
        }

        // A new listener is set on each bind and captures this position's complaint, so a recycled
        // row never opens the item that was shown before.
        holder.viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming here, unlike the colour check, lets " replied" still open the detail
                // screen; a status outside the three cases makes the tap do nothing.
                switch (complain.getStatus().trim()) {

                    case "closed":
                        Intent viewComplain = new Intent(context, VComplain.class);
                        // The whole Complain travels as a Serializable under the "CData" key, and
                        // the receiving screen must read that same key.
                        viewComplain.putExtra("CData", complain);
                        context.startActivity(viewComplain);
                        break;
                    case "pending":
                        Toast.makeText(context, "Please wait for support team response!", Toast.LENGTH_LONG).show();
                        break;
                    case "replied":
                        Intent viewComplain2 = new Intent(context, VComplain.class);
                        viewComplain2.putExtra("CData", complain);
                        context.startActivity(viewComplain2);
                        break;
                }

            }
        });
    }

    @Override
    public ComplainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still applies its layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.complain_menu, parent, false);
        return new ComplainViewHolder(itemView);
    }



    @Override
    public int getItemCount() {
        // The adapter keeps a reference to the caller's list rather than a copy, so the caller
        // must notify the adapter after changing it.
        return complaints.size();
    }
}
