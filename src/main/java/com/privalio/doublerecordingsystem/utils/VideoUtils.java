/*
 * Builds FFmpeg command lines from file paths and runs them asynchronously through mobile-ffmpeg,
 * turning the return code into a success or failure callback. Mux, re-mux and compress share
 * executeCmd. Screen recording carries its own copy of that callback because it reports to a
 * different listener type. queryVideoMeta is the only synchronous call; it probes a file with
 * FFprobe.
 */
package com.privalio.doublerecordingsystem.utils;

import android.util.Log;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.FFprobe;
import com.arthenica.mobileffmpeg.MediaInformation;
import com.privalio.doublerecordingsystem.listeners.OnExecuteRecordingScreenListener;
import com.privalio.doublerecordingsystem.listeners.OnExecuteResultListener;

public class VideoUtils {

    public static final String TAG = "VideoUtils";

    /**
     * 合并两个流，输出视频格式不变，同时音频格式不变
     *
     * @param videoPath           视频输入路径
     * @param audioPath           音频输入路径
     * @param uploadPath          输出路径
     */
    public static void muxAudioToVideo(String videoPath, String audioPath, String uploadPath, OnExecuteResultListener onExecuteResultListener) {
        // -y overwrites an existing output file. Using copy for both codecs joins the streams
        // without re-encoding, which is fast but keeps the input codecs as they are.
        String cmd = "-y -i " + videoPath + " -i " + audioPath + " -vcodec copy -acodec copy " + uploadPath;
        LogUtils.d("指令", "cmd----->" + cmd);
        executeCmd(cmd, onExecuteResultListener);
    }

    /**
     * 合并两个流，视频重新编码为h264格式，音频格式不变
     *
     * @param videoPath           视频输入路径
     * @param audioPath           音频输入路径
     * @param uploadPath          上传给腾讯云的文件路径
     */
    public static void reMuxAudioToVideo(String videoPath, String audioPath, String uploadPath, OnExecuteResultListener onExecuteResultListener) {
        // The video is re-encoded to H.264 while the audio is copied. This is slower than
        // muxAudioToVideo, but the output video is H.264 whatever the input codec was.
        String cmd = "-y -i " + videoPath + " -i " + audioPath + " -vcodec h264 -acodec copy " + uploadPath;
        LogUtils.d("指令", "cmd----->" + cmd);
        executeCmd(cmd, onExecuteResultListener);
    }

    /**
     * 录屏指令
     *
     * @param displayName 录屏地址
     */
    public static void recordingScreen(String displayName, OnExecuteRecordingScreenListener onExecuteRecordingScreenListener) {
        String cmd = " -video_size 1024x768 -framerate 25 -f x11grab " + displayName;
        LogUtils.d("指令", "cmd----->" + cmd);
        // This call keeps its own callback so the result reaches OnExecuteRecordingScreenListener.
        // That listener is called without a null check and must not be null.
        FFmpeg.executeAsync(cmd, new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                if (returnCode == 0) {
                    Log.i("mobile-ffmpeg", "Command execution completed successfully.");
                    onExecuteRecordingScreenListener.onExecuteSuccess(executionId);
                } else {
                    Log.i("mobile-ffmpeg", String.format("Command execution failed with rc=%d and the output below.", returnCode));
                    Config.printLastCommandOutput(Log.INFO);
                    onExecuteRecordingScreenListener.onExecuteFail(executionId, returnCode);
                }
            }
        });
    }

    /**
     * 压缩视频指令
     *
     * @param videoPath           输入路径
     * @param uploadPath          输出路径
     */
    public static void compressVideo(String videoPath, String uploadPath, OnExecuteResultListener onExecuteResultListener) {
        // Same flags as reMuxAudioToVideo with a single input: the video is re-encoded to H.264,
        // the audio is copied and the output is overwritten.
        String cmd = "-y -i " + videoPath + " -vcodec h264 -acodec copy " + uploadPath;
        LogUtils.d("指令", "cmd----->" + cmd);
        executeCmd(cmd, onExecuteResultListener);
    }

    /**
     * 查询指定路径的媒体信息
     *
     * @param audioPath 媒体文件路径
     */
    public static MediaInformation queryVideoMeta(String audioPath) {
        LogUtils.d(TAG, "size----->");
        // Runs on the calling thread and blocks until FFprobe has finished reading the file.
        MediaInformation information = FFprobe.getMediaInformation(audioPath);
        return information;
    }

    /**
     * 执行指令
     *
     * @param cmd                       命令
     * @param onExecuteResultListener 执行结果回调
     */
    private static void executeCmd(String cmd, OnExecuteResultListener onExecuteResultListener) {
        // executeAsync returns at once, and apply later reports the run's id and return code. Code
        // 0 means success. Any other code logs the last command output at INFO, then calls
        // onExecuteFail with that code. The listener is called unchecked, so it must be non-null.
        FFmpeg.executeAsync(cmd, new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                if (returnCode == 0) {
                    Log.i("mobile-ffmpeg", "Command execution completed successfully.");
                    onExecuteResultListener.onExecuteSuccess(executionId);
                } else {
                    Log.i("mobile-ffmpeg", String.format("Command execution failed with rc=%d and the output below.", returnCode));
                    Config.printLastCommandOutput(Log.INFO);
                    onExecuteResultListener.onExecuteFail(executionId, returnCode);
                }
            }
        });
    }
}
