// Plain stand-in for mobile-ffmpeg's ExecuteCallback (com.arthenica.mobileffmpeg, not served here): told, on the
// main thread, how an FFmpeg.executeAsync run ended (0 is success).
package com.arthenica.mobileffmpeg;

public interface ExecuteCallback {

    void apply(long executionId, int returnCode);
}
