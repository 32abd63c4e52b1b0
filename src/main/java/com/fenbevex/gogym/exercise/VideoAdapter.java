/*
 * Binds a list of exercise items into rows that show a title and a YouTube thumbnail loaded with
 * Picasso, and passes thumbnail taps to a VideoClickListener. When mode is "assign", each row also
 * shows a checkbox. Binding checks it if the item's id matches an entry in assignedIds, and
 * toggling it calls AssignListener.assign or unassign. The view holder sets checkbox visibility
 * from mode when it is created, while binding sets the checked state, so mode must be final before
 * the first holder is made.
 */
package com.fenbevex.gogym.exercise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.fenbevex.gogym.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
    private List<ExerciseItem> videos;
    private Context context;
    VideoClickListener clickListener;
    String mode="";
    private AssignListener assignListener;
    private List<String > assignedIds;

    /**
     * For modes other than "assign": assignListener and assignedIds stay null, and binding in
     * "assign" mode reads both.
     */
    public VideoAdapter(Context context, List<ExerciseItem> videos, VideoClickListener clickListener, String mode) {
        this.context = context;
        this.videos = videos;
        this.clickListener = clickListener;
        this.mode = mode;
    }

    /**
     * For "assign" mode: assignedIds gives the ids whose checkboxes start checked, and
     * assignListener receives each toggle.
     */
    public VideoAdapter(Context context, List<ExerciseItem> videos, VideoClickListener clickListener, String mode,
                        AssignListener assignListener, List<String > assignedIds) {
        this.context = context;
        this.videos = videos;
        this.clickListener = clickListener;
        this.mode = mode;
        this.assignListener = assignListener;
        this.assignedIds = assignedIds;
    }

    private  String extractVideoId(String vidUrl) {
        String vId = "";
        String pattern = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(vidUrl);
        if (matcher.find()) {
            vId = matcher.group();
        }
        return vId;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_managevideo, parent, false);

        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        final ExerciseItem video = videos.get(position);
        String vidId = extractVideoId(video.getUrl());
        String vidUrl = "https://img.youtube.com/vi/" + video.getUrl().substring(video.getUrl().lastIndexOf("/")+1) + "/0.jpg";

        RequestCreator requestCreator = Picasso
                .with(context)
                .load(vidUrl);
       // The animated placeholder stays in the ImageView until Picasso reports success or error.
       requestCreator.placeholder(R.drawable.progress_animation);

       requestCreator.into(holder.thumbnail,
                       new  Callback() {
                           @Override
                           public void onError() {
                               // On a failed load the fallback image replaces the thumbnail and
                               // the play icon is hidden.
                               Picasso.with(context).load(R.drawable.novideoimg).into(holder.thumbnail);
                               holder.playIcon.setVisibility(View.GONE);
                           }

                           @Override
                           public void onSuccess() {
                            // The icon is made visible again on success because a recycled holder
                            // may still have it GONE from an earlier failed row.
                            holder.playIcon.setVisibility(View.VISIBLE);
                           }
                       });


        holder.title.setText(video.getTitle());

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mUrl = video.getUrl();
                // Uses the same last-segment rule as the thumbnail url, so the listener receives
                // the id that the thumbnail was built from.
                String vid = mUrl.substring(mUrl.lastIndexOf("/") + 1);
                if (clickListener!=null) {
                    clickListener.onVideoClick(video.getId(), vid, video.getTitle(), video.getDescription());
                }
            }
        });

        if (mode.equals("assign")) {
            // recycled holders may still be checked from a previous item
            holder.checkBox.setChecked(false);
            if (assignedIds.size() != 0 || !assignedIds.isEmpty()) {

                for (int j = 0; j < assignedIds.size(); j++) {
                    // Comparison ignores case, and the loop does not stop at the first match; any
                    // match leaves the box checked.
                    if (video.getId().equalsIgnoreCase(assignedIds.get(j))) {
                        holder.checkBox.setChecked(true);
                    }
                }
            }

            // The listener is set again on every bind so it captures the current item. The
            // checkbox has already toggled when onClick runs, so "checked" means it was just
            // ticked.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(holder.checkBox.isChecked()){
                        assignListener.assign(video.getId());
                    }else {
                        assignListener.unassign(video.getId());
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return videos.size();
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView thumbnail;
        ImageView playIcon;
        CheckBox checkBox;
        public VideoViewHolder(View itemView) {
            super(itemView);
            // Replaces the adapter's context with the item view's context, and the later Picasso
            // calls use it.
            context = itemView.getContext();
            title = itemView.findViewById(R.id.tv_vtitle);
            thumbnail = itemView.findViewById(R.id.iv_videoimg);
            playIcon = itemView.findViewById(R.id.iv_icon);
            checkBox = itemView.findViewById(R.id.chk_video);
            // Hidden by default; only a mode equal to "assign" (ignoring case) shows it.
            checkBox.setVisibility(View.GONE);
            if (mode.equalsIgnoreCase("assign")) {
                checkBox.setVisibility(View.VISIBLE);
            }
        }
    }
    public interface VideoClickListener {
        void onVideoClick(String id, String videoId, String title, String description);
    }

    public interface AssignListener {
        void assign(String planId);
        void unassign(String planId);
    }
}
