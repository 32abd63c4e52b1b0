/*
 * Shows each ChatMessage as a help-request row with the user id, the reply status and the gym's
 * name, address and phone, and opens HelpChat for that user when the row is tapped. The list is
 * held by reference, so the row count follows the caller's list, and a change to it needs a notify
 * call to be shown.
 */
package com.fenbevex.gogym.help;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;

import java.util.List;

public class ReplyAdapter extends RecyclerView.Adapter<ReplyAdapter.ReplyHolder> {

    Context context;
    List<ChatMessage> replies;

    public ReplyAdapter(Context context, List<ChatMessage> chatMessages) {
        this.context=context;
        this.replies =chatMessages;
    }


    @Override
    public ReplyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reply,parent,false);
        return new ReplyHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return replies.size();
    }

    @Override
    public void onBindViewHolder(ReplyHolder holder, int position) {

        final ChatMessage reply = replies.get(position);
        SharedPreferences preferences = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);
        String muid = preferences.getString("uid", "");
        holder.userIdText.setText(reply.getUserId());
        // A status of exactly "reply" is shown as a gray "replied", and any other value is shown
        // as it is in red. Status must be non-null, because equals is called on it.
        if(reply.getStatus().equals("reply")){
            holder.statusText.setTextColor(Color.GRAY);
            holder.statusText.setText("replied");
        }
        else {
            holder.statusText.setTextColor(Color.RED);
            holder.statusText.setText(reply.getStatus());
        }

        holder.gymNameText.setText(reply.getGymName());
        holder.gymAddressText.setText(reply.getGymAddress());
        holder.gymPhoneText.setText(reply.getGymPhone());


        // Passes the row's user id as "userid" and the fixed value "0030" as "rby". ChatAdapter
        // right-aligns messages from sender "0030" when the local uid is "6".
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, HelpChat.class);
                i.putExtra("userid", reply.getUserId());
                i.putExtra("rby","0030");

                context.startActivity(i);
            }
        });



    }




    /**
     * Resolves the row's child views once per inflated row so that every bind can reuse them.
     */
    class ReplyHolder extends RecyclerView.ViewHolder{

        TextView userIdText;
        TextView statusText;
        TextView gymNameText;
        TextView gymAddressText;
        TextView gymPhoneText;
        RelativeLayout mainLayout;




        public ReplyHolder(View itemView) {
            super(itemView);

            userIdText=itemView.findViewById(R.id.tv_muid);
            statusText=itemView.findViewById(R.id.tv_ct);
            gymNameText=itemView.findViewById(R.id.tv_gymName);
            gymAddressText=itemView.findViewById(R.id.tv_gymAdd);
            gymPhoneText=itemView.findViewById(R.id.tv_gymPhone);
            mainLayout=itemView.findViewById(R.id.rlmain);
            RelativeLayout rl3Layout=itemView.findViewById(R.id.rl3);


        }
    }

}
