// Plain stand-in for GSYVideoPlayer's VideoAllCallBack (com.shuyu.gsyvideoplayer.listener, not served here): the
// type of the player's event callback. The code only clears it (setVideoAllCallBack(null)), so it declares no
// events and the stand-in player calls none.
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
}
