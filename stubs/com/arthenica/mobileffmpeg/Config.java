// Plain stand-in for mobile-ffmpeg's Config (com.arthenica.mobileffmpeg, not served here): keeps the output text
// of the last FFmpeg run and prints it.
package com.arthenica.mobileffmpeg;

import android.util.Log;

public class Config {
    private static volatile String sLastCommandOutput = "";

    public static void printLastCommandOutput(int logPriority) {
        Log.println(logPriority, "mobile-ffmpeg", sLastCommandOutput);
    }

    static void setLastCommandOutput(String output) {
        sLastCommandOutput = output;
    }
}
