// Not a Baidu class: the loudspeaker of the SpeechSynthesizer stand-in. Each text the stand-in speaks is played
// here, in order, as the parties in the room hear it.
package com.baidu.tts.client;

import java.util.ArrayList;
import java.util.List;

public final class StandInSpeaker {
    private static final List<String> sPlayed = new ArrayList<>();

    private StandInSpeaker() {
    }

    static synchronized void play(String text) {
        sPlayed.add(text);
    }

    /** The texts spoken so far, oldest first. */
    public static synchronized List<String> played() {
        return new ArrayList<>(sPlayed);
    }
}
