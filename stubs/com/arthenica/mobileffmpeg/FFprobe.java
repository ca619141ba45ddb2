// Plain stand-in for mobile-ffmpeg's FFprobe (com.arthenica.mobileffmpeg, not served here): the ffprobe engine is
// native and not rebuilt; the file's duration comes from Android's MediaMetadataRetriever and its size from the
// file. A file that is missing or that the retriever cannot read gives null, as a failed probe does.
package com.arthenica.mobileffmpeg;

import android.media.MediaMetadataRetriever;

import java.io.File;
import java.util.Locale;

public class FFprobe {

    public static MediaInformation getMediaInformation(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String durationMs = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (durationMs == null) {
                return null;
            }
            String duration = String.format(Locale.US, "%.3f", Long.parseLong(durationMs) / 1000.0);
            return new MediaInformation(String.valueOf(file.length()), duration);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
