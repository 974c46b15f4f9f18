// Stand-in for the MBridge SDK's video view, which no registry here serves: a player that keeps
// its click source and reward template mode, and a record of what the view was told to report.
package com.mbridge.msdk.video.module;

public class MBridgeVideoView {
    public static class TemplateMode {
        private final int type;

        public TemplateMode(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public static class Player {
        public int triggerClickSource;
        public TemplateMode rewardTemplateMode;

        public void setTriggerClickSource(int source) {
            triggerClickSource = source;
        }

        public TemplateMode getRewardTemplateMode() {
            return rewardTemplateMode;
        }
    }

    public final Player videoPlayer = new Player();
    /** What the view was told to report last: the event's name, or "template" for type 902. */
    public String reported;

    static void access$40000(MBridgeVideoView view, String event) {
        view.reported = event;
    }

    static void access$39900(MBridgeVideoView view) {
        view.reported = "template";
    }
}
