// Stands in for Tencent ASR's AudioRecognizeResult: the text recognised in a slice or segment of audio. This
// stand-in recognises nothing, so none is ever reported.
package com.tencent.aai.model;

public class AudioRecognizeResult {
    private String text;
    private String voiceId;

    public String getText() {
        return text;
    }

    public String getVoiceId() {
        return voiceId;
    }
}
