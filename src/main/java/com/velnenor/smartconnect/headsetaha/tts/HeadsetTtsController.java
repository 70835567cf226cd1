/*
 * Builds the TextToSpeech engine and, in its init callback, clears mIsInitializing, hooks the
 * utterance-completed listener, applies the stored language and reports the engine ready.
 */
package com.velnenor.smartconnect.headsetaha.tts;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.sonyericsson.j2.AhaSettings;

/**
 * Creates the Android TTS engine; once it is initialised the chosen language is set and the text
 * waiting for it is spoken.
 */
public class HeadsetTtsController extends TtsController {

    public HeadsetTtsController(AhaSettings ahaSettings, Context context) {
        super(ahaSettings, context);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void createEngine() {
        super.createEngine();
        // The flag stays true until onInit; that callback does not look at status, so these steps
        // also run when initialisation failed.
        mIsInitializing = true;
        mTts = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                mIsInitializing = false;
                mTts.setOnUtteranceCompletedListener(utteranceCompletedListener);
                setTtsLanguage();
                notifyTtsEngineInitialized();
            }
        });
    }
}
