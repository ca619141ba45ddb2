// Stands in for Tencent ASR's AudioRecognizeTemplate: the recognition engine (e.g. "16k_zh") and result type.
package com.tencent.aai.model.type;

public class AudioRecognizeTemplate {
    public AudioRecognizeTemplate(String engineModelType, int resType) {
    }
}
