// Stands in for the YouTube Android Player API's YouTubePlayerView (not served here; no YouTube service on this
// machine). A plain stand-in: initialize hands the listener a player on the main thread; the player shows the
// id of the video cued into it on a black panel and plays nothing.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private final TextView label;
    private String videoId;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** A 16:9 panel unless the layout fixes the height. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY
                && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int height = MeasureSpec.getSize(widthMeasureSpec) * 9 / 16;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationSuccess(this, new Player(), false));
    }

    /** The id of the video cued into this player, or null. */
    public String getVideoId() {
        return videoId;
    }

    private class Player implements YouTubePlayer {

        @Override
        public void cueVideo(String id) {
            videoId = id;
            label.setText(id == null ? "" : "\u25B6 " + id);
        }

        @Override
        public void setPlayerStyle(PlayerStyle style) {
        }
    }
}
