/*
 * Plays one YouTube video whose id, title and description arrive as Intent extras. onCreate stores
 * the video value in videoUrl, fills the two text views and starts player initialization with this
 * activity as the listener. On success the video is cued; on failure the user sees either a
 * recoverable error dialog opened with request code 1, or a toast. When that dialog returns,
 * onActivityResult starts initialization again for code 1. The Cancel button closes the screen.
 */
package com.fenbevex.gogym.faqs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.fenbevex.gogym.R;

public class PlayVideo extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    /**
     * Set from the "url_name" extra in onCreate before initialization starts, and read by the
     * success callback as the value handed to cueVideo.
     */
    String videoUrl;

    /**
     * YouTubePlayerView acts as the player Provider, so returning it here lets onActivityResult
     * call initialize again on the same view.
     */
    private YouTubePlayer.Provider getYouTubePlayerView() {
        return (YouTubePlayerView) findViewById(R.id.youtube_view);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        // When the player is restored from saved state it already holds its video, so cueing and
        // styling are done only on a fresh start; cueVideo loads the video without starting
        // playback.
        if (!wasRestored) {
            youTubePlayer.cueVideo(this.videoUrl);
            youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // Request code 1 here must match the check in onActivityResult so that closing the dialog
        // triggers a new initialize call.
        if (result.isUserRecoverableError()) {
            result.getErrorDialog(this, 1).show();
        } else {
            Toast.makeText(this, String.format("Error in Loading Video: %s", result.toString()), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Retry the player initialization after the recovery dialog
        if (requestCode == 1)
            getYouTubePlayerView().initialize("YOUR_YOUTUBE_API_KEY", this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_play_video);
        Intent intent = getIntent();
        String title = intent.getStringExtra("title_name");
        // Read before initialize is called below, so the value is in place when the success
        // callback fires.
        this.videoUrl = intent.getStringExtra("url_name");
        String description = intent.getStringExtra("description");
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_vdesc)).setText(description);
        ((YouTubePlayerView) findViewById(R.id.youtube_view)).initialize("YOUR_YOUTUBE_API_KEY", this);
        ((Button) findViewById(R.id.button_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayVideo.this.finish();
            }

        });
    }

}
