/*
 * Clicks views through the MBridgeVideoView$12$1 listener on a bare MBridgeVideoView. A TextView
 * click sets click source 1 and reports "video_play_click", and any other view sets source 2. The
 * template report replaces the event only when the reward template mode has type 902.
 */
package com.mbridge.msdk.video.module;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MBridgeVideoViewClickTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final MBridgeVideoView videoView = new MBridgeVideoView();

    /**
     * performClick calls the listener synchronously, so the assertions can read the result
     * straight after.
     */
    private void click(View view) {
        view.setOnClickListener(new MBridgeVideoView$12$1(new MBridgeVideoView$12(videoView)));
        view.performClick();
    }

    @Test
    public void textViewClickReportsVideoPlayClickFromSourceOne() {
        click(new TextView(context));
        // rewardTemplateMode is still null here, and the click still reports the plain event.
        assertEquals(1, videoView.videoPlayer.triggerClickSource);
        assertEquals("video_play_click", videoView.reported);
    }

    @Test
    public void otherViewIsSourceTwoAndOnlyType902TakesTheTemplatePath() {
        // Type 901 still reports the plain event; only the 902 click in the second half reports
        // "template".
        videoView.videoPlayer.rewardTemplateMode = new MBridgeVideoView.TemplateMode(901);
        click(new View(context));
        assertEquals(2, videoView.videoPlayer.triggerClickSource);
        assertEquals("video_play_click", videoView.reported);

        videoView.videoPlayer.rewardTemplateMode = new MBridgeVideoView.TemplateMode(902);
        click(new View(context));
        assertEquals("template", videoView.reported);
    }
}
