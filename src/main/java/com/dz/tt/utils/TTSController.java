package com.dz.tt.utils;

import android.content.Context;

import com.iflytek.cloud.SpeechSynthesizer;

/**
 * The navigation voice (iFlytek text to speech), one for the app. startSpeaking() readies it
 * before a route is planned; NaviActivity then has it speak each navigation text.
 */
public class TTSController {

    private static TTSController instance;

    private final Context context;
    private SpeechSynthesizer synthesizer;

    private TTSController(Context context) {
        this.context = context;
    }

    /**
     * synchronized ensures that only one instance is made across threads.
     */
    public static synchronized TTSController getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the single instance does not hold an Activity.
            instance = new TTSController(context.getApplicationContext());
        }
        return instance;
    }

    /** Creates the synthesizer once; until then texts are not spoken. */
    public void startSpeaking() {
        if (synthesizer == null) {
            // Created only once; later calls change nothing.
            synthesizer = SpeechSynthesizer.createSynthesizer(context);
        }
    }

    /** Speaks text, cutting off the text still being spoken. */
    public void playText(String text) {
        // Null or empty texts are ignored, and so is everything said before startSpeaking.
        if (synthesizer != null && text != null && text.length() > 0) {
            // Stops first, so the new text replaces the one in progress.
            synthesizer.stopSpeaking();
            synthesizer.startSpeaking(text);
        }
    }

    public void stopSpeaking() {
        if (synthesizer != null) {
            synthesizer.stopSpeaking();
        }
    }
}
