/*
 * Walks the help screen opened from the drawer: the FAQ list's item count and answer toggle on the
 * first page, then the video page, where tapping a thumbnail starts the player with a title extra,
 * and the player's cancel button finishes it. One test covers both pages, so the video steps reuse
 * the same logged-in staff session.
 */
package com.fenbevex.gogym.faqs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.Steps;
import com.fenbevex.gogym.faqs.activity.NeedHelpAct;
import com.fenbevex.gogym.faqs.activity.PlayVideo;
import com.google.android.youtube.player.YouTubePlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** X9, X10: the help centre's questions and videos, from the drawer's need-help row. */
@RunWith(RobolectricTestRunner.class)
public class NeedHelpTest {

    @Test
    public void answersOpenAndAVideoPlays() {
        Activity main = Steps.loginStaff();
        Steps.drawer(main, main.getString(R.string.need_help));
        Activity help = Screens.follow(main);
        assertTrue(help instanceof NeedHelpAct);
        assertTrue(Steps.shows(help, help.getString(R.string.faqs)));
        assertTrue(Steps.shows(help, help.getString(R.string.q_one)));
        RecyclerView faqs = help.findViewById(R.id.rv_faq);
        // Seventeen questions are expected; adding or removing a FAQ means changing this count.
        assertEquals(17, faqs.getAdapter().getItemCount());
        View first = faqs.getChildAt(0);
        // The answer starts hidden, and tapping the question row shows it.
        assertFalse(first.findViewById(R.id.lin_answer).isShown());
        first.findViewById(R.id.ll_q_layout).performClick();
        assertTrue(first.findViewById(R.id.lin_answer).isShown());
        assertTrue(Steps.shows(help, help.getString(R.string.a_one)));

        ((ViewPager) help.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Settles after paging so the second page's views exist before the thumbnail is clicked.
        Screens.settle(500);
        help.findViewById(R.id.iv_videoimg3).performClick();
        // Only the started intent is checked here; the player is then launched from it by hand.
        Intent video = Steps.started(help);
        assertEquals("Member Login", video.getStringExtra("title_name"));
        Activity player = Screens.open(video);
        assertTrue(player instanceof PlayVideo);
        // The player view must carry the video id that the thumbnail passes on.
        assertEquals("VpHLKgWa-ao", ((YouTubePlayerView) player.findViewById(R.id.youtube_view)).getVideoId());
        player.findViewById(R.id.button_cancel).performClick();
        // Cancel finishes the player rather than going back to the help screen.
        assertTrue(player.isFinishing());
    }
}
