// Stands in for the YouTube Android Player API's com.google.android.youtube.player.YouTubePlayer (not served
// here).
package com.google.android.youtube.player;

/**
 * Only cueVideo and setPlayerStyle here; Firebase's real interface has many more.
 */
public interface YouTubePlayer {

    void cueVideo(String videoId);

    void setPlayerStyle(PlayerStyle style);

    enum PlayerStyle {
        DEFAULT, MINIMAL, CHROMELESS
    }

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
