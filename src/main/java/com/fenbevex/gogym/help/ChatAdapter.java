/*
 * Binds a list of ChatMessage objects into RecyclerView chat rows, each showing text, an optional
 * image and a time. onBindViewHolder reads the local uid from the appSession preferences on every
 * bind, right-aligns the local user's messages and left-aligns the rest, using views that
 * ChatHolder looks up once. Images come from Firebase Storage: loadImage resolves a path under a
 * fixed bucket folder to a download URL and gives it to Picasso. Tapping an image calls
 * openFullScreenImage, which resolves the same path and starts FullScreenActivity. The adapter
 * keeps the list reference it was given, so setMessages also changes the caller's list.
 */
package com.fenbevex.gogym.help;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.fenbevex.gogym.R;
import com.fenbevex.gogym.member.activity.FullScreenActivity;

import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatHolder> {

    /**
     * Used for preferences, resources, Picasso and starting activities; startActivity is called
     * without FLAG_ACTIVITY_NEW_TASK, so this needs to be an Activity context.
     */
    Context context;
    /**
     * Held by reference, not copied: rows are read straight from this list and getItemCount
     * returns its size.
     */
    List<ChatMessage> messages;

    public ChatAdapter(Context context, List<ChatMessage> chatMessages) {
        this.context=context;
        this.messages=chatMessages;
    }

    /**
     * Replaces the contents in place and redraws every row. The argument must be a different list
     * object from the held one: if it is the same object, clear empties it before addAll runs, and
     * the adapter ends up with zero items.
     */
    public void setMessages(List<ChatMessage> chatMessages) {
        messages.clear();
        messages.addAll(chatMessages);
        notifyDataSetChanged();
    }

    @Override
    public ChatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat,parent,false);
        return new ChatHolder(itemView);
    }
    /**
     * Resolves imageURL as a child path of the images folder to a download URL, then opens
     * FullScreenActivity with that URL under "img" and the caption under "name". The lookup is
     * asynchronous, so the activity opens only once it succeeds; on failure nothing opens and no
     * error is shown.
     */
    public void openFullScreenImage(final String imageURL, final String name) {
        FirebaseStorage.getInstance().getReferenceFromUrl("gs://storage-bucket.example/images").child(imageURL).getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {

            @Override
            public void onSuccess(Uri uri) {
                Intent intent = new Intent(context, FullScreenActivity.class);
                intent.putExtra("img", uri.toString()); //sending image url to FullScreenActivity
                intent.putExtra("name", name);
                context.startActivity(intent);
            }
        }).addOnFailureListener(new OnFailureListener() {

            @Override
            public void onFailure(Exception exception) {
            }
        });
    }
    @Override
    public void onBindViewHolder(ChatHolder holder, int position) {

        // Message text and image URL must be non-null here: both are compared with
        // equalsIgnoreCase, and an empty string marks a missing part.
        final ChatMessage chatMessage=messages.get(position);
        // Read again on every bind; if no uid was ever stored it comes back as the empty string,
        // and the sender check below then matches only messages whose senderId is also empty.
        SharedPreferences preferences = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);
        String muid = preferences.getString("uid", "");

        // Rows that have neither text nor an image skip this block entirely.
        if(!chatMessage.getMessage().equalsIgnoreCase("") || !chatMessage.getImageUrl().equalsIgnoreCase("")){
            holder.messageText.setText(chatMessage.getMessage());
            // Hidden first so that a recycled holder that last showed an image does not keep it
            // for a text-only message.
            holder.chatImage.setVisibility(View.GONE);
            if(!chatMessage.getImageUrl().equalsIgnoreCase("")) {
                loadImage(chatMessage.getImageUrl(), holder.chatImage);
                holder.chatImage.setVisibility(View.VISIBLE);
                // An image bubble fills the width and leaves 35 px on the right, while the
                // text-only bubble below wraps its content.
                LinearLayout.LayoutParams params6 =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);   //(width, height)
                params6.setMargins(0, 0, 35, 0);    //(left, top, right, bottom)
               holder.bubbleLayout.setLayoutParams(params6);
            }
            else {
                LinearLayout.LayoutParams params6 =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);   //(width, height)
                params6.setMargins(0, 0, 35, 0);    //(left, top, right, bottom)
                holder.bubbleLayout.setLayoutParams(params6);
            }
        }


        holder.timeText.setText(chatMessage.getTime());
        // Attached again on every bind and captures this bind's chatMessage, so a recycled row
        // opens its current image rather than the previous one; the displayed text becomes the
        // full-screen caption.
        holder.chatImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFullScreenImage(chatMessage.getImageUrl(), holder.messageText.getText().toString());
            }
        });


        // A message from the local uid is drawn on the right. So is one from sender "0030" when
        // the local uid is "6", the same value ReplyAdapter passes as "rby". Every other message
        // is drawn on the left. Each branch sets gravity, background and both side views, because
        // a recycled holder keeps the settings of the row it showed before.
        if(chatMessage.getSenderId().equals(muid)){

            if(chatMessage.getImageUrl().equalsIgnoreCase("")) {

                LinearLayout.LayoutParams params5 =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);   //(width, height)
                // Text rows get a 150 px left inset and image rows 250 px, which pushes
                // right-aligned bubbles toward the end edge; every row keeps a 24 px bottom gap.
                params5.setMargins(150, 0, 0, 24);    //(left, top, right, bottom)
                holder.messageContainer.setLayoutParams(params5);
                holder.messageContainer.setGravity(Gravity.END);
                holder.bubbleLayout.setBackground(context.getResources().getDrawable(R.drawable.chat_right));
                holder.timeText.setGravity(Gravity.END);
                holder.leftView.setVisibility(View.GONE);
                holder.rightView.setVisibility(View.VISIBLE);
            }
            else {
                LinearLayout.LayoutParams params5 =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);   //(width, height)
                params5.setMargins(250, 0, 0, 24);    //(left, top, right, bottom)
                holder.messageContainer.setLayoutParams(params5);
                holder.messageContainer.setGravity(Gravity.END);
                holder.bubbleLayout.setBackground(context.getResources().getDrawable(R.drawable.chat_right));
                holder.timeText.setGravity(Gravity.END);
                holder.leftView.setVisibility(View.GONE);
                holder.rightView.setVisibility(View.VISIBLE);

                // Replaces the bubble params set earlier, so a right-aligned image bubble loses
                // its 35 px right margin and spans the full width.
                LinearLayout.LayoutParams params6 =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);   //(width, height)

                holder.bubbleLayout.setLayoutParams(params6);
            }
        }
        else if(chatMessage.getSenderId().equals("0030") && muid.equals("6")){

            if(chatMessage.getImageUrl().equalsIgnoreCase("")) {

                LinearLayout.LayoutParams params5 =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);   //(width, height)
                params5.setMargins(150, 0, 0, 24);    //(left, top, right, bottom)
                holder.messageContainer.setLayoutParams(params5);
                holder.messageContainer.setGravity(Gravity.END);
                holder.bubbleLayout.setBackground(context.getResources().getDrawable(R.drawable.chat_right));
                holder.timeText.setGravity(Gravity.END);
                holder.leftView.setVisibility(View.GONE);
                holder.rightView.setVisibility(View.VISIBLE);
            }
            else {
                LinearLayout.LayoutParams params5 =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);   //(width, height)
                params5.setMargins(250, 0, 0, 24);    //(left, top, right, bottom)
                holder.messageContainer.setLayoutParams(params5);
                holder.messageContainer.setGravity(Gravity.END);
                holder.bubbleLayout.setBackground(context.getResources().getDrawable(R.drawable.chat_right));
                holder.timeText.setGravity(Gravity.END);
                holder.leftView.setVisibility(View.GONE);
                holder.rightView.setVisibility(View.VISIBLE);

                // Same override as in the local-uid branch: the earlier 35 px right margin is
                // dropped.
                LinearLayout.LayoutParams params6 =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);   //(width, height)

                holder.bubbleLayout.setLayoutParams(params6);
            }
        }


        else{

            // Left-aligned rows mirror the layout with a 150 px right inset, and they keep the
            // bubble width chosen earlier for an image or a text row.
            LinearLayout.LayoutParams params5 =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);   //(width, height)
            params5.setMargins(0, 0, 150, 24);    //(left, top, right, bottom)
            holder.messageContainer.setLayoutParams(params5);
            holder.messageContainer.setGravity(Gravity.START);
            holder.bubbleLayout.setBackground(context.getResources().getDrawable(R.drawable.chat_left));
            holder.timeText.setGravity(Gravity.START);
            holder.leftView.setVisibility(View.VISIBLE);
            holder.rightView.setVisibility(View.GONE);
        }




    }

    @Override
    public int getItemCount() {
        // Counts the shared list as it is now, so if the caller changes it directly, a notify call
        // is needed before the RecyclerView picks up the change.
        return messages.size();
    }

    /**
     * Looks up each child view once when a row is inflated; onBindViewHolder then reuses these
     * fields for every message the row shows.
     */
    class ChatHolder extends RecyclerView.ViewHolder{

        TextView messageText;
        TextView timeText;
        LinearLayout messageContainer;
        LinearLayout bubbleLayout;
        ImageView chatImage;
        View leftView;
        View rightView;

        public ChatHolder(View itemView) {
            super(itemView);

            messageText=itemView.findViewById(R.id.tv_msg);
            timeText=itemView.findViewById(R.id.tv_time);
            messageContainer=itemView.findViewById(R.id.llmain);
            bubbleLayout=itemView.findViewById(R.id.llchat);
            leftView=itemView.findViewById(R.id.viewleft);
            rightView=itemView.findViewById(R.id.viewright);
            chatImage=itemView.findViewById(R.id.iv_chatimg);
        }
    }
    /**
     * Resolves the storage path, then downloads the image with both memory and network caching
     * off, so every bind fetches it again. If the URL cannot be resolved, the view shows the
     * fallback image.
     */
    public void loadImage(final String imageURL , final ImageView imageView){
        // The tag records which path this view currently wants, and both the success and failure
        // handlers of the lookup compare against it. For example, if a row tagged "a.jpg" is
        // rebound to "b.jpg" before the first lookup finishes, the late "a.jpg" result is dropped
        // and does not overwrite the new image.
        imageView.setTag(imageURL);
        FirebaseStorage.getInstance().getReferenceFromUrl("gs://storage-bucket.example/images").child(imageURL).getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {

            @Override
            public void onSuccess(Uri uri) {
                if (!imageURL.equals(imageView.getTag())) {
                    return;
                }
                String im=uri.toString();
                RequestCreator creator = Picasso.with(context).load(im);
                creator.memoryPolicy(MemoryPolicy.NO_CACHE);
                creator.networkPolicy(NetworkPolicy.NO_CACHE);
                // The progress animation shows until Picasso finishes; if Picasso reports an
                // error, the fixed fallback drawable replaces it.
                creator.placeholder(R.drawable.progress_animation);
                creator.into(imageView, new Callback() {
                    @Override
                    public void onError() {
                        Picasso.with(context).load(R.drawable.naimage).into(imageView);

                    }
                    @Override
                    public void onSuccess() {}
                });
            }
        }).addOnFailureListener(new OnFailureListener() {

            @Override
            public void onFailure(Exception exception) {
                if (imageURL.equals(imageView.getTag())) {
                    Picasso.with(context).load(R.drawable.naimage).into(imageView);
                }
            }
        });
    }
}
