package com.velnenor.smartconnect.headsetaha.tts;

import android.content.Context;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;

import com.sonyericsson.j2.AhaCommandSender;
import com.sonyericsson.j2.AhaLog;
import com.sonyericsson.j2.AhaSettings;
import com.sonyericsson.j2.commands.TtsFinishedCmd;
import com.sonyericsson.j2.content.Event;

import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;

/**
 * This class controls the TTS engine.
 */
public abstract class TtsController {

    /**
     * Used as the system volume for the first speech, before any restore has recorded a level.
     */
    private static final int DEFAULT_LANCE_SYSTEM_VOLUME = 5;

    protected final AhaSettings mAhaSettings;
    protected final Context mContext;

    private int mLastLanceSystemVolume = DEFAULT_LANCE_SYSTEM_VOLUME;
    protected int mLastPhoneSystemVolume;
    private int mMusicVolume;

    protected AudioManager mAudioManager;
    private AhaCommandSender mAhaCommandSender;

    protected int mLatestTextId;

    protected boolean mIsInitializing;
    protected HashMap<String, String> mParams;

    protected TextToSpeech mTts;

    private LinkedList<TtsEngineStateListener> mStateListeners = new LinkedList<TtsEngineStateListener>();
    private TtsEngineStateListener mSpeakAfterInitEngineStateListener;

    private boolean mIsSpeaking;

    private boolean mIsA2dpSource;

    public TtsController(AhaSettings ahaSettings, Context context) {
        super();
        mAhaSettings = ahaSettings;
        mContext = context;
    }

    /**
     * Initializes the audio manager and the parameters passed in to speak().
     */
    public void createEngine() {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        }

        //Sets up the parameters passed in to speak().
        mParams = new HashMap<String, String>();
        // Every utterance uses the same id "1", so the completion callback cannot tell utterances
        // apart.
        mParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "1");
        mParams.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_VOICE_CALL));
    }

    public synchronized void setIsA2dpSource(boolean activated) {
        mIsA2dpSource = activated;
    }

    public synchronized void speak(final int textId, final String text) {
        mLatestTextId = textId;

        // Checked first, so nothing is queued and no engine is created while not the A2DP source.
        // mLatestTextId is still updated.
        if (!mIsA2dpSource) {
            AhaLog.d("Skipped reading TTS since primary phone is not A2DP source on the accessory.");
        } else if (mTts == null || mIsInitializing) {
            // The engine is not ready yet. Queue a listener that speaks the text once the
            // engine is initialized, unless such a listener is already pending.
            if (mSpeakAfterInitEngineStateListener == null) {
                // Only the first text queued before the engine is ready is captured here. Later
                // calls made while this listener is pending update mLatestTextId, but their text
                // is not queued.
                mSpeakAfterInitEngineStateListener = new TtsEngineStateListener() {

                    @Override
                    public void onEngineInitialized() {
                        // The listener removes itself before speaking. notifyTtsEngineInitialized
                        // iterates a copy of the list, so this removal during the callback is
                        // allowed.
                        removeEngineStateListener(this);
                        mSpeakAfterInitEngineStateListener = null;
                        // Re-entering speak() re-checks the A2DP flag and the engine state, and
                        // the listener field is cleared just before. If the engine is still not
                        // ready, a fresh listener is queued.
                        speak(textId, text);
                        AhaLog.d("Speaking [%d] %s", textId, text);
                    }

                    @Override
                    public void onEngineShutdown() {
                        // Do nothing.
                    }

                    @Override
                    public void onFetchedAllLanguages(boolean success) {
                        // Do nothing.
                    }
                };

                addEngineStateListener(mSpeakAfterInitEngineStateListener);
            }

            // Start creating the engine; the queued text is spoken once it reports initialization.
            if (mTts == null) {
                createEngine();
            }
        } else {
            // The engine is initialized, so drop the reference to any pending speak listener.
            mSpeakAfterInitEngineStateListener = null;

            // Speak the text. QUEUE_ADD appends to whatever is still playing; the phone levels are
            // saved only when nothing is, so a queued text keeps the levels saved before it.
            if (!mIsSpeaking) {
                adjustAndSaveVolumeLevels();
            }
            mIsSpeaking = true;
            mTts.speak(text, TextToSpeech.QUEUE_ADD, mParams);
        }

    }

    public void speak(Event event, boolean includeAppName) {
        // Example: title "Hi" and message "See you" give "Hi. See you". If every part is null, the
        // empty string is still passed on.
        String textToSpeak = "";

        if (includeAppName) {
            String appName = event.getSource().getTtsStartingText();
            if (appName != null) {
                textToSpeak += appName + " ";
            }

            String displayName = event.getDisplayName();
            if (displayName != null) {
                textToSpeak += displayName + ". ";
            }


            if (!event.isPublishedNow()) {
                textToSpeak += event.getFormattedPublishedTime(false) + ". ";
            }

        } else {
            String title = event.getTitle();
            if (title != null) {
                textToSpeak += title + ". ";
            }

            String message = event.getMessage();
            if (message != null) {
                textToSpeak += message;
            }
        }

        speak(event.getLwmId(), textToSpeak);
    }

    public int getLatestTextId() {
        return mLatestTextId;
    }

    /**
     * Current levels are read before any are changed, so restoreVolumeLevels can put them back.
     * Example: phone system 3 and music 10 become system 5 and music 1 during speech.
     */
    protected void adjustAndSaveVolumeLevels() {
        mLastPhoneSystemVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
        mMusicVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // Save system-volume and music-volume and set new volume levels.
        mAudioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, mLastLanceSystemVolume, 0);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);

        AhaLog.d("Lowering music volume from %d to 1 before TTS, raising system volume from %d to %d.",
                mMusicVolume,
                mLastPhoneSystemVolume,
                mLastLanceSystemVolume);
    }

    protected void restoreVolumeLevels() {
        // Whatever system volume the user set during speech becomes the level for the next speech.
        // Example: raised from 5 to 7 while speaking, the next speech starts at 7 and the phone's
        // 3 is restored now.
        mLastLanceSystemVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);

        mAudioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, mLastPhoneSystemVolume, 0);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mMusicVolume, 0);

        AhaLog.d("Restored system and music volume to %d and %d.", mLastPhoneSystemVolume, mMusicVolume);
    }

    public synchronized boolean isSpeaking() {
        return mIsSpeaking;
    }

    public synchronized void stopSpeaking() {
        // Volumes are restored only when a speech is in progress, so restore follows a prior
        // adjustAndSaveVolumeLevels.
        if (mTts != null && isSpeaking()) {
            mIsSpeaking = false;
            mTts.stop();
            restoreVolumeLevels();
        }
    }

    public synchronized void shutdown() {
        // Must run while mTts is still set, otherwise speech would not be stopped and volumes
        // would not be restored.
        stopSpeaking();
        if (mTts != null) {
            mTts.shutdown();
            mTts = null;
            AhaLog.d("TTS engine shut down.");
        }

        if (mAudioManager != null) {
            // Cleared so the next createEngine fetches the audio service again.
            mAudioManager = null;
        }

        mLatestTextId = -1;
        mIsInitializing = false;
        mSpeakAfterInitEngineStateListener = null;

        notifyTtsEngineShutdown();
    }


    public boolean isInitialized() {
        return (mTts != null);
    }

    /**
     * Notifications iterate this copy so that listeners can add or remove themselves from inside a
     * callback without a ConcurrentModificationException.
     */
    private LinkedList<TtsEngineStateListener> getObserversCopy() {
        return (LinkedList<TtsEngineStateListener>)mStateListeners.clone();
    }

    protected void notifyTtsEngineInitialized() {
        for (TtsEngineStateListener listener : getObserversCopy()) {
            listener.onEngineInitialized();
        }
    }

    protected void notifyTtsEngineShutdown() {
        for (TtsEngineStateListener listener : getObserversCopy()) {
            listener.onEngineShutdown();
        }
    }

    protected void notifyFetchedAllLanguages(boolean success) {
        // This loop iterates the live list rather than a copy, so onFetchedAllLanguages must not
        // add or remove listeners.
        for (TtsEngineStateListener listener : mStateListeners) {
            listener.onFetchedAllLanguages(success);
        }
    }

    public void notifyTtsFinished(AhaCommandSender ahaCommandSender) {
        mAhaCommandSender = ahaCommandSender;
    }

    public void addEngineStateListener(TtsEngineStateListener listener) {
        mStateListeners.add(listener);
    }

    public void removeEngineStateListener(TtsEngineStateListener listener) {
        mStateListeners.remove(listener);
    }

    public boolean isInitializing() {
        return mIsInitializing;
    }

    public synchronized List<TtsLocale> getInstalledLanguages() {
        return getInstalledLanguages(null, null);
    }

    protected synchronized List<TtsLocale> getInstalledLanguages(String engineName, String engineLabel) {
        LanguageList installedLanguages = new LanguageList();

        if (mTts != null) {
            mTts.stop(); // Stop before returning from TTS engine.
            for (Locale loc : Locale.getAvailableLocales()) {
                TtsLocale ttsLocale = new TtsLocale(loc);
                try {
                    // Called only to detect locales that make the engine throw. Its return value
                    // is not used.
                    mTts.isLanguageAvailable(loc);
                } catch (IllegalArgumentException e) {
                    AhaLog.d("IllegalArgumentException for isLanguageAvailable.");
                    continue;
                }
                int res = mTts.setLanguage(loc);
                //LANG_COUNTRY_VAR_AVAILABLE LANG_COUNTRY_AVAILABLE LANG_AVAILABLE
                if (res >= 0) {
                    TtsLocale newTtsLocale = new TtsLocale(mTts.getLanguage());
                    AhaLog.d("Locale was set to %s and returned %d, and resulted in %s.", loc, res, newTtsLocale);
                    // The engine may switch to a nearby locale instead of the requested one. A
                    // locale is added only if the engine really ended up on it.
                    if (newTtsLocale.equals(ttsLocale)) {
                        AhaLog.d("Added supported locale, %s.", ttsLocale);
                        ttsLocale.setEngineInfo(engineName, engineLabel);
                        installedLanguages.add(ttsLocale);
                        AhaLog.d("Locale %s, res %d", loc, res);
                    }
                }
            }
            // Fetching languages will mess with the current set language, so we have to set it again.
            setTtsLanguage();
        }
        return installedLanguages;
    }

    protected synchronized void setTtsLanguage() {
        // The current settings selected language.
        final TtsLocale lang;

        try {
            // parseLocaleString throws NullPointerException when no language is stored in the
            // settings.
            lang = TtsLocale.parseLocaleString(mAhaSettings.getTtsLanguage());
        } catch (NullPointerException ex) {
            AhaLog.d(ex, "Failed parsing language string.");
            return;
        } catch (InvalidParameterException ex) {
            AhaLog.d(ex, "Failed parsing malformed language string.");
            return;
        }

        // mTts is used without a null check, so callers must ensure the engine exists.
        mTts.stop(); // Stop before returning from TTS engine.
        // Try to set the selected language as the TTS language.
        int res = mTts.setLanguage(lang.getLocale());


        if (res == TextToSpeech.LANG_MISSING_DATA || res == TextToSpeech.LANG_NOT_SUPPORTED) {
            // English is set as last resort.
            AhaLog.d("TTS locale %s (%s) missing or not supported. Current is: %s. Setting English as last resort.",
                    lang.getDisplayName(), lang.toString(), mTts.getLanguage());
            mTts.setLanguage(Locale.ENGLISH);
            return;
        }

        TtsLocale newTtsLocale = new TtsLocale(mTts.getLanguage());

        AhaLog.d("Locale was set to %s and returned %d, and resulted in %s.", lang, res, newTtsLocale);

        if (newTtsLocale.equals(lang)) {
            AhaLog.d(
                    "TTS locale was set to %s (%s). Current is: %s.",
                    lang.getDisplayName(),
                    lang,
                    mTts.getLanguage());
        } else {
            // Reached when the engine accepted the request but settled on a different language or
            // country than the stored one.
            mTts.setLanguage(Locale.ENGLISH);
            AhaLog.d("Setting English as fallback.");
        }
    }

    TextToSpeech.OnUtteranceCompletedListener utteranceCompletedListener = new TextToSpeech.OnUtteranceCompletedListener() {
        @Override
        public void onUtteranceCompleted(String utteranceId) {
            // This runs on the TTS engine's thread, so it takes the controller's lock. Levels are
            // restored once per save: a later completion, or one after stopSpeaking, finds
            // mIsSpeaking cleared.
            // notifyTtsFinished must have been called before, or mAhaCommandSender is null here.
            synchronized (TtsController.this) {
                if (mIsSpeaking) {
                    mIsSpeaking = false;
                    restoreVolumeLevels();
                }
            }
            mAhaCommandSender.sendCommand(new TtsFinishedCmd());
        }
    };

    /**
     * Listener interface to listen for the engine initialization and shutdown event states.
     */
    public interface TtsEngineStateListener {
        void onEngineInitialized();

        void onEngineShutdown();

        void onFetchedAllLanguages(boolean success);
    }


    public static class TtsLocale {

        private Locale mLocale;
        private String mEngineLabel;
        private String mEngineName;

        /**
         * Open up for null input, but instead of setting it to null -> create new locale with ???_???
         * as country and language to avoid matches with locales not yet installed on the phone.
         *
         * @param locale A Locale object representing a specific language.
         */
        public TtsLocale(Locale locale) {
            if (locale == null) {
                locale = new Locale("???", "???");
            }
            setLocale(locale.getLanguage(), locale.getCountry());
        }

        private TtsLocale(String language, String country) {
            setLocale(language, country);
        }

        private TtsLocale(String language) {
            setLocale(language, "");
        }

        private void setLocale(String language, String country) {
            mLocale = new Locale(language, country);
        }

        /**
         * Parses a language string of the form language or language_country, for example en_US,
         * and creates the matching TtsLocale.
         *
         * @param languageString The language string to parse.
         * @return TtsLocale
         * @throws NullPointerException if the provided languageString is null. This needs to be caught.
         * @throws InvalidParameterException if the provided languageString is malformed.
         */
        protected static TtsLocale parseLocaleString(String languageString) {
            if (languageString == null) {
                throw new NullPointerException("Language string was null.");
            }

            // "en_US" gives language en with country US. "en" or "en_US_POSIX" give language-only
            // en. A string of only underscores such as "_" splits into no parts.
            String[] langParts = languageString.split("_");

            if (langParts.length < 1) {
                throw new InvalidParameterException(String.format("Language string was malformed, %s.", languageString));
            }

            String languageCode = langParts[0];

            TtsLocale locale;
            if (langParts.length == 2) {
                String countryCode = langParts[1];
                locale = new TtsLocale(languageCode, countryCode);
            } else {
                locale = new TtsLocale(languageCode);
            }

            return locale;
        }

        @Override
        public boolean equals(Object o) {
            try {
                TtsLocale loc = (TtsLocale)o;
                Locale o_locale = loc.mLocale;

                // Locales are compared by ISO 3-letter language and country codes. A code with no
                // ISO 3 equivalent throws MissingResourceException, and the locales are then
                // treated as different.
                return (
                        (o_locale.getISO3Language().equals(mLocale.getISO3Language())) &&
                        (o_locale.getISO3Country().equals(mLocale.getISO3Country()))
                );
            } catch (ClassCastException e) {
                return false;
            } catch (MissingResourceException e) {
                return false;
            }
        }

        public Locale getLocale() {
            return mLocale;
        }

        @Override
        public String toString() {
            return mLocale.toString();
        }

        public String getDisplayName() {
            StringBuilder displayName = new StringBuilder();
            displayName.append(capitalize(mLocale.getDisplayLanguage()));

            String displayCountry = mLocale.getDisplayCountry();

            if (displayCountry != null && displayCountry.length() > 0) {
                displayName.append(" (").append(displayCountry).append(")");
            }

            if (mEngineLabel != null) {
                displayName.append("\n").append(mEngineLabel);
            }

            return displayName.toString();
        }

        private String capitalize(String s) {
            return (s.length() == 0) ? s : s.substring(0, 1).toUpperCase() + s.substring(1);
        }

        public void setEngineInfo(String engineName, String engineLabel) {
            mEngineName = engineName;
            mEngineLabel = engineLabel;
        }

        public String getEngineName() {
            return mEngineName;
        }

    }

    /**
     * Language list that, when a locale is added, removes the general (country-less) locale
     * of the same language and skips locales that are already in the list.
     */
    static class LanguageList extends LinkedList<TtsLocale> {

        private static final long serialVersionUID = 5557599386742995815L;

        @Override
        public boolean add(TtsLocale ttsLoc) {
            // The country-less entry is matched through equals. Example: list [fr] plus fr_FR
            // gives [fr_FR]. Adding fr when fr is already present removes it and appends it again,
            // and add then returns true.
            TtsLocale languageLocaleWithoutCountry = new TtsLocale(new Locale(ttsLoc.mLocale.getLanguage()));
            // Remove the general language of the locale being added.
            remove(languageLocaleWithoutCountry);

            // Skip the locale if it is already in the list.
            if (!contains(ttsLoc)) {
                AhaLog.d("Adding %s", ttsLoc);
                return super.add(ttsLoc);
            } else {
                return false;
            }
        }
    }
}
