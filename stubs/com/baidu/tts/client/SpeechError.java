// Plain stand-in for Baidu TTS's SpeechError (com.baidu.tts.client, not served here): the code and description
// handed to SpeechSynthesizerListener.onError (the stand-in synthesizer reports none).
package com.baidu.tts.client;

public class SpeechError {
    public int code;
    public String description;
}
