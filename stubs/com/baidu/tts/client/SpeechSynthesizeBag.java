// Plain stand-in for Baidu TTS's SpeechSynthesizeBag (com.baidu.tts.client, not served here): a text to speak with
// its utterance id.
package com.baidu.tts.client;

public class SpeechSynthesizeBag {
    private String mText;
    private String mUtteranceId;

    public void setText(String text) {
        mText = text;
    }

    public void setUtteranceId(String utteranceId) {
        mUtteranceId = utteranceId;
    }
}
