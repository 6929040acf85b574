// Stand-in for iFlytek's speech synthesizer (text to speech, a device service): it plays no
// sound; each text it is asked to speak goes to the log instead.
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

public class SpeechSynthesizer {

	public static SpeechSynthesizer createSynthesizer(Context context) {
		return new SpeechSynthesizer();
	}

	/** Returns 0 (success). */
	public int startSpeaking(String text) {
		Log.i("SpeechSynthesizer", text);
		return 0;
	}

	public void stopSpeaking() {
	}
}
