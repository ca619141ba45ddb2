/*
 * Copies compressed samples between media files with MediaExtractor and MediaMuxer, without
 * decoding. mixAudioAndVideoToNewMedia builds a new MP4 from the first video track of one file and
 * the first audio track of another, writing all video samples and then all audio samples.
 * combineTwoVideos does the reverse order, audio then video, and uses the last matching track in
 * each source. hasVoice only checks whether a file contains an audio track. In both copy methods,
 * every track is added to the muxer before start. Each pass reuses a single heap buffer sized from
 * the track's maximum input size.
 */
package com.privalio.doublerecordingsystem.utils;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class MediaMixHelper {

    /**
     * 将音频和视频合并成一个媒体文件
     *
     * @param audioPath
     * @param videoPath
     * @param outPath
     */
    public static void mixAudioAndVideoToNewMedia(String audioPath, String videoPath, String outPath) {
        // The muxer stays null until both source tracks are found, which is why the catch block
        // checks it before releasing.
        MediaMuxer mediaMuxer = null;
        MediaExtractor audioMediaExtractor = new MediaExtractor();
        MediaExtractor videoMediaExtractor = new MediaExtractor();
        try {

            // 分别提取音频和视频文件
            int mAudioTrackIndex = -1;
            MediaFormat audioFormat = null;

            int mVideoTrackIndex = -1;
            MediaFormat videoFormat = null;

            videoMediaExtractor.setDataSource(videoPath);
            // Picks the first track whose MIME type starts with "video/". For tracks
            // [audio/mp4a-latm, video/avc], mVideoTrackIndex becomes 1.
            for (int index = 0; index < videoMediaExtractor.getTrackCount(); index++) {
                MediaFormat format = videoMediaExtractor.getTrackFormat(index);
                String mimeType = format.getString(MediaFormat.KEY_MIME);

                if (mimeType.startsWith("video/")) {
                    mVideoTrackIndex = index;
                    videoFormat = format;
                    break;
                }
            }

            // With no video track the method returns before the muxer exists, so nothing is
            // written to outPath.
            if (videoFormat == null) {
                videoMediaExtractor.release();
                audioMediaExtractor.release();
                return;
            }

            audioMediaExtractor.setDataSource(audioPath);
            for (int index = 0; index < audioMediaExtractor.getTrackCount(); index++) {
                MediaFormat format = audioMediaExtractor.getTrackFormat(index);
                String mimeType = format.getString(MediaFormat.KEY_MIME);

                if (mimeType.startsWith("audio/")) {
                    mAudioTrackIndex = index;
                    audioFormat = format;
                    break;
                }
            }

            // The audio source is checked the same way. Both extractors are released and no output
            // file is started.
            if (audioFormat == null) {
                videoMediaExtractor.release();
                audioMediaExtractor.release();
                return;
            }

            mediaMuxer = new MediaMuxer(outPath,
                    MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // addTrack must precede start. The indices it returns are the muxer's own and differ
            // from the extractor indices, so each write loop uses the muxer index.
            int videoTrackIndex = mediaMuxer.addTrack(videoFormat);
            int audioTrackIndex = mediaMuxer.addTrack(audioFormat);
            mediaMuxer.start();

            videoMediaExtractor.selectTrack(mVideoTrackIndex);
            MediaCodec.BufferInfo videoBufferInfo = new MediaCodec.BufferInfo();
            // The buffer holds one sample per read, and its capacity comes from the track's
            // declared maximum input size.
            ByteBuffer byteBuffer = ByteBuffer.allocate(videoFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));

            // 将视频文件写入到新文件中
            while (true) {
                // readSampleData returns a negative value once the selected track has no more
                // samples, which ends the copy.
                int readSize = videoMediaExtractor.readSampleData(byteBuffer, 0);
                if (readSize < 0) {
                    break;
                }
                videoBufferInfo.offset = 0;
                videoBufferInfo.size = readSize;
                // Timestamps are copied unchanged, so each track keeps the timeline of its own
                // source file.
                videoBufferInfo.presentationTimeUs = videoMediaExtractor.getSampleTime();
                // Sample flags carry markers such as key frames through to the muxer.
                videoBufferInfo.flags = videoMediaExtractor.getSampleFlags();
                mediaMuxer.writeSampleData(videoTrackIndex, byteBuffer, videoBufferInfo);
                videoMediaExtractor.advance();
            }

            // Video is unselected before audio is selected, so each extractor feeds only its own
            // track during its pass.
            videoMediaExtractor.unselectTrack(mVideoTrackIndex);
            audioMediaExtractor.selectTrack(mAudioTrackIndex);
            MediaCodec.BufferInfo audioBufferInfo = new MediaCodec.BufferInfo();

            ByteBuffer audioByteBuffer = ByteBuffer.allocate(audioFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));

            // 将音频文件写入到新文件中
            while (true) {
                int readAudioSampleSize = audioMediaExtractor.readSampleData(audioByteBuffer, 0);
                if (readAudioSampleSize < 0) {
                    break;
                }
                audioBufferInfo.offset = 0;
                audioBufferInfo.size = readAudioSampleSize;
                audioBufferInfo.presentationTimeUs = audioMediaExtractor.getSampleTime();
                audioBufferInfo.flags = audioMediaExtractor.getSampleFlags();
                mediaMuxer.writeSampleData(audioTrackIndex, audioByteBuffer, audioBufferInfo);
                audioMediaExtractor.advance();
            }
            audioMediaExtractor.unselectTrack(mAudioTrackIndex);
            LogUtils.d("TAG", "123");
            videoMediaExtractor.release();
            audioMediaExtractor.release();
            // stop finalizes the MP4 container, so outPath is a complete file only after this call
            // returns.
            mediaMuxer.stop();
            mediaMuxer.release();
            LogUtils.d("TAG", "1231");
        } catch (IOException e) {
            // Only IOException, from setDataSource or the MediaMuxer constructor, is handled. It
            // is printed, resources are released, and the method returns without rethrowing.
            e.printStackTrace();
            videoMediaExtractor.release();
            audioMediaExtractor.release();
            if (mediaMuxer != null) {
                mediaMuxer.release();
            }
        }
    }

    /**
     * Takes audio from video1 and video from video2 and writes both into the given file. The muxer
     * is created first, so the output file exists before any track has been checked.
     */
    public static void combineTwoVideos(String video1, String video2, File audioAndVideoCombinationFile) {
        MediaExtractor videoExtractor = new MediaExtractor();
        MediaExtractor audioExtractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            // Creates a muxer for the new MP4 file
            muxer = new MediaMuxer(audioAndVideoCombinationFile.getPath(),
                    MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

            // Extract corresponding media tracks from the two source MP4 files
            // audio first
            audioExtractor.setDataSource(video1);
            int trackCount = audioExtractor.getTrackCount();
            int audioTrackIndex = -1, audioTrackIndexReal = -1, audioInputSize = 0;
            // transfer a format from source file to object file
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = audioExtractor.getTrackFormat(i);
                if (format.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                    audioTrackIndex = i;    //value track's source
                    audioTrackIndexReal = muxer.addTrack(format);   //value track in real
                    audioInputSize = format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE); //value parameter
                }
            }
            // With no audio track, the muxer is released and set to null so the finally block does
            // not release it again. The partly created output file is then deleted.
            if (audioTrackIndex == -1) {
                muxer.release();
                muxer = null;
                audioAndVideoCombinationFile.delete();
                return;
            }
            // second, video
            videoExtractor.setDataSource(video2);
            trackCount = videoExtractor.getTrackCount();
            // video is similar as audio
            int videoTrackIndex = -1, videoTrackIndexReal = -1, videoInputSize = 0, frame_rate = 0;
            long duration_us = 0, sample_time = 0;
            // As with audio, every video track found is added to the muxer, and the last one's
            // indices and input size are kept.
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = videoExtractor.getTrackFormat(i);
                if (format.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
                    videoTrackIndex = i;    //value track's source
                    videoTrackIndexReal = muxer.addTrack(format);   //value track in real
                    videoInputSize = format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE); //value parameter
                    frame_rate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                    duration_us = format.getLong(MediaFormat.KEY_DURATION);
                }
            }
            // Starts the muxer
            muxer.start();

            // read frames and write them to the muxer
            // audio first
            audioExtractor.selectTrack(audioTrackIndex);
            MediaCodec.BufferInfo audioInfo = new MediaCodec.BufferInfo();
            ByteBuffer buffer = ByteBuffer.allocate(audioInputSize);
            while (true) {
                int sampleSize = audioExtractor.readSampleData(buffer, 0);
                if (sampleSize < 0) {
                    audioExtractor.unselectTrack(audioTrackIndex);
                    break;
                }
                // The audio sample's original timestamp is reused as its presentation time.
                sample_time = audioExtractor.getSampleTime();
                audioInfo.size = sampleSize;
                audioInfo.offset = 0;
                audioInfo.flags = audioExtractor.getSampleFlags();
                audioInfo.presentationTimeUs = sample_time;
                muxer.writeSampleData(audioTrackIndexReal, buffer, audioInfo);
                audioExtractor.advance();
            }
            // then video
            videoExtractor.selectTrack(videoTrackIndex);
            MediaCodec.BufferInfo videoInfo = new MediaCodec.BufferInfo();
            buffer = ByteBuffer.allocate(videoInputSize);
            while (true) {
                int sampleSize = videoExtractor.readSampleData(buffer, 0);
                if (sampleSize < 0) {
                    videoExtractor.unselectTrack(videoTrackIndex);
                    break;
                }
                videoInfo.size = sampleSize;
                videoInfo.offset = 0;
                videoInfo.flags = videoExtractor.getSampleFlags();
                videoInfo.presentationTimeUs = videoExtractor.getSampleTime();
                muxer.writeSampleData(videoTrackIndexReal, buffer, videoInfo);
                videoExtractor.advance();
            }

        } catch (IOException e) {
            // The error reaches the log only when LogUtils.level is ERROR or lower.
            LogUtils.e("TAG", "combineTwoVideos: " + e.getMessage());
        } finally {
            // The finally block runs on every path, including the early return, so both extractors
            // and any remaining muxer are released.
            if (videoExtractor != null) {
                videoExtractor.release();
            }
            if (audioExtractor != null) {
                audioExtractor.release();
            }
            if (muxer != null) {
                muxer.release();
            }
        }
    }

    /**
     * Returns true at the first track whose MIME type starts with "audio/". It returns false when
     * there is no such track or when the file cannot be opened, since the IOException is only
     * printed. finally releases the extractor on every path, including the early return.
     */
    public static boolean hasVoice(String filePath) {
        MediaExtractor mediaExtractor = new MediaExtractor();
        try {
            mediaExtractor.setDataSource(filePath);
            for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
                MediaFormat format = mediaExtractor.getTrackFormat(i);
                String mimeType = format.getString(MediaFormat.KEY_MIME);
                if (mimeType.startsWith("audio/")) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            mediaExtractor.release();
        }
        return false;
    }

}
