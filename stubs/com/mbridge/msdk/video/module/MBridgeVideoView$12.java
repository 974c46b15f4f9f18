// Stand-in for the MBridge SDK's enclosing listener of MBridgeVideoView$12$1, which no registry
// here serves: it only holds the video view.
package com.mbridge.msdk.video.module;

final class MBridgeVideoView$12 {
    final MBridgeVideoView this$0;

    MBridgeVideoView$12(MBridgeVideoView view) {
        this.this$0 = view;
    }
}
