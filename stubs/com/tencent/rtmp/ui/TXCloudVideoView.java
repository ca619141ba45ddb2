// Stands in for Tencent LiteAV's TXCloudVideoView, the view a TRTC video stream is rendered into. There is no
// video here: it is a plain FrameLayout that remembers which remote user TRTCCloud is rendering into it.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    private String mUserId;

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The remote user rendered here, or null when none (set by TRTCCloud.startRemoteView/stopRemoteView). */
    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }
}
