// Plain stand-in for mobile-ffmpeg's MediaInformation (com.arthenica.mobileffmpeg, not served here): the size and
// duration FFprobe found for a media file.
package com.arthenica.mobileffmpeg;

public class MediaInformation {
    private final String mSize;
    private final String mDuration;

    MediaInformation(String size, String duration) {
        mSize = size;
        mDuration = duration;
    }

    /**
     * The file's size in bytes.
     */
    public String getSize() {
        return mSize;
    }

    /**
     * The duration in seconds, with a fractional part, e.g. "12.870".
     */
    public String getDuration() {
        return mDuration;
    }
}
