/*
 * Handles a click on the video view: it records on the player which kind of view was clicked, then
 * routes the click by the player's reward template mode.
 */
package com.mbridge.msdk.video.module;

import android.view.View;
import android.widget.TextView;

import com.mbridge.msdk.widget.a_2;

final class MBridgeVideoView$12$1 extends a_2 {
    /**
     * Gives access to the enclosing video view and its player.
     */
    final MBridgeVideoView$12 this$1;

    MBridgeVideoView$12$1(MBridgeVideoView$12 mBridgeVideoView$12) {
        this.this$1 = mBridgeVideoView$12;
    }

    @Override
    protected final void onNoDoubleClick(View view) {
        // Text views report click source 1, any other view reports 2
        if (view instanceof TextView) {
            this.this$1.this$0.videoPlayer.setTriggerClickSource(1);
        } else {
            this.this$1.this$0.videoPlayer.setTriggerClickSource(2);
        }
        // A null template mode counts like any type other than 902 and takes the
        // "video_play_click" route; only type 902 takes the other path.
        if (this.this$1.this$0.videoPlayer.getRewardTemplateMode() == null || this.this$1.this$0.videoPlayer.getRewardTemplateMode().getType() != 902) {
            MBridgeVideoView.access$40000(this.this$1.this$0, "video_play_click");
        } else {
            MBridgeVideoView.access$39900(this.this$1.this$0);
        }
    }
}
