/*
 * Binds Reply objects to RecyclerView rows. Each row shows or hides the text and the Base64 image
 * depending on whether they are empty, reformats the date for display, and labels the reply "My
 * Reply" or "Request Reply" by comparing its author with the name saved in the "appSession"
 * preferences. The static formatDate and the decodeImage helper are used only during binding.
 */
package com.fenbevex.gogym.complaint.reply;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class ReplyAdapter extends RecyclerView.Adapter<ReplyAdapter.ReplyViewHolder> {
    Context context;
    List<Reply> replies;

    public ReplyAdapter(Context context, List<Reply> replies) {
        this.context = context;
        this.replies = replies;
    }

    class ReplyViewHolder extends RecyclerView.ViewHolder {
        TextView contentView;
        TextView dateView;
        TextView titleView;
        ImageView imageView;

        public ReplyViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.c_image);
            contentView = (TextView) itemView.findViewById(R.id.c_content);
          dateView = (TextView) itemView.findViewById(R.id.c_date);
            titleView = (TextView) itemView.findViewById(R.id.c_title);
        }
    }


    /**
     * Parses dateString with fromFormat and reformats it with toFormat, both in the default
     * locale. If parsing throws ParseException, the catch leaves strDate empty, so callers get ""
     * rather than an exception.
     */
    public static String formatDate(String fromFormat, String toFormat, String dateString) {
        final SimpleDateFormat sdf = new SimpleDateFormat(fromFormat, Locale.getDefault());
        final SimpleDateFormat stf = new SimpleDateFormat(toFormat, Locale.getDefault());
        String strDate = "";
        try {
            strDate = stf.format(sdf.parse(dateString));
        } catch (ParseException e) {
        }
        return strDate;
    }

    @Override
    public void onBindViewHolder(ReplyViewHolder holder, int position) {
        final Reply reply = replies.get(position);

        String encImage = reply.getImage();
        String encContent = reply.getContent();
        // A reply may carry only text, only an image or both, so each part hides its view when
        // empty; a null content or image would throw here.
        if (!encContent.equals("")) {
       holder.contentView.setText(encContent);
            holder.contentView.setVisibility(View.VISIBLE);
        } else {
    holder.contentView.setVisibility(View.GONE);
        }

        // Creating Bitmap From String And Setting to ImageView
        if (!encImage.equals("")) {
            holder.imageView.setVisibility(View.VISIBLE);
            // decodeImage returns null on a decoding failure, and setImageBitmap(null) then leaves
            // the visible image view blank.
            Bitmap picture = decodeImage(encImage);
            holder.imageView.setImageBitmap(picture);
        } else {
        holder.imageView.setVisibility(View.GONE);
        }
        String date = reply.getDate();
        // Turns the stored timestamp pattern into day, abbreviated month name and year; for
        // example an "..  14:30:00" time part is dropped from the display.
        holder.dateView.setText(formatDate("yyyy-MM-dd HH:mm:ss", "dd MMM yyyy", date));

        // The logged-in user's name is read on every bind, so a change in the session shows up the
        // next time a row is bound.
        SharedPreferences appSession = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);

        String userName = appSession.getString("name","");

        if(userName.equals(reply.getUserName())){
            holder.titleView.setText("My Reply");
        }else{
            holder.titleView.setText("Request Reply");
        }


    }

    @Override
    public ReplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.reply_complain_menu, parent, false);
        return new ReplyViewHolder(itemView);
    }

    /**
     * Decodes with Base64.DEFAULT. BitmapFactory returns null for bytes that are not an image, and
     * invalid Base64 throws IllegalArgumentException, which the catch turns into a null result as
     * well.
     */
    public Bitmap decodeImage(String encodedImage) {
        Bitmap bitMapImage = null;
        try {
            byte[] imageBytes = Base64.decode(encodedImage, Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            bitMapImage = decodedByte;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
        return bitMapImage;
    }

    @Override
    public int getItemCount() {
        // Returns the size of the list that was passed in, which the adapter reads directly rather
        // than copying.
        return replies.size();
    }
}
