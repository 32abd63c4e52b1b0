// Stands in for the YouTube Android Player API's com.google.android.youtube.player.YouTubeBaseActivity (not served
// here; no YouTube service on this machine): a plain Activity.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
