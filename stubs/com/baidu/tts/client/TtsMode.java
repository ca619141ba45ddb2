// Plain stand-in for Baidu TTS's TtsMode (com.baidu.tts.client, not served here): the synthesis mode given to
// SpeechSynthesizer.initTts.
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE
}
