/*
 * Checks TtsController through HeadsetTtsController under Robolectric's TextToSpeech shadow.
 * startEngine stores a language, builds a controller flagged as an A2DP source, asks for texts
 * before any engine exists, and then fires the shadow's init callback with SUCCESS. The other
 * tests drive the volume handling around speech directly, along with the static TtsLocale parsing
 * and LanguageList ordering.
 */
package com.velnenor.smartconnect.headsetaha.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;

import com.sonyericsson.j2.AhaSettings;
import com.velnenor.smartconnect.headsetaha.tts.TtsController.TtsLocale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.security.InvalidParameterException;
import java.util.List;
import java.util.Locale;

/**
 * The rules reading aloud rests on: speech before the engine is ready, the chosen language, and
 * the list of installed languages.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class TtsControllerTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * The language is committed before onInit runs, because that is when setTtsLanguage applies
     * it.
     */
    private ShadowTextToSpeech startEngine(String language, String... texts) {
        PreferenceManager.getDefaultSharedPreferences(mApp).edit()
                .putString(AhaSettings.TTS_LANGUAGE_KEY, language).commit();
        TtsController controller = new HeadsetTtsController(new AhaSettings(mApp), mApp);
        // The flag is set before speaking; ReadAloudTest shows reads giving no speech once the
        // headset sends A2dpSourceStateCmd(false).
        controller.setIsA2dpSource(true);
        for (int i = 0; i < texts.length; i++) {
            controller.speak(i, texts[i]);
        }
        // createEngine is never called here, yet an engine exists by now, so speak started it.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    @Test
    public void onlyTheFirstTextAskedForBeforeTheEngineIsReadyIsSpoken() {
        // Two texts are asked for before init, but only the first reaches the engine; the second
        // is not queued behind it.
        assertEquals(List.of("first"), startEngine(null, "first", "second").getSpokenTextList());
    }

    @Test
    public void textQueuedBehindAnotherKeepsTheSavedVolumes() {
        AudioManager audio = mApp.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_SYSTEM, 3, 0);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
        // Saved volumes are system 3 and music 10; the finish callback ignores its command.
        TtsController controller = new HeadsetTtsController(new AhaSettings(mApp), mApp);
        controller.notifyTtsFinished(command -> { });
        controller.setIsA2dpSource(true);
        controller.speak(0, "first");
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener()
                .onInit(TextToSpeech.SUCCESS);
        // This is asked for while the first text is speaking with the volumes lowered. If it saved
        // the current volumes again, the restore after idle would bring back the lowered ones
        // instead of 10 and 3.
        controller.speak(1, "second");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
        // A later text lowers things again, putting the system stream at 5 as in ReadAloudTest.
        controller.speak(2, "third");
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
    }

    @Test
    public void unreadableOrMissingLanguageLeavesTheEngineAsItIs() {
        // "_" fails TtsLocale parsing and null gives no language, so setTtsLanguage leaves the
        // engine's language unset.
        assertEquals(null, startEngine("_", "x").getCurrentLanguage());
        assertEquals(null, startEngine(null, "x").getCurrentLanguage());
    }

    @Test
    public void languageStringsParseToLanguageAndCountry() {
        // Only language and country count, so "en_US_POSIX" drops its third part and "de" has no
        // country. "_" has no language and throws InvalidParameterException, and null throws
        // NullPointerException.
        assertEquals(Locale.US, TtsLocale.parseLocaleString("en_US").getLocale());
        assertEquals(new Locale("de"), TtsLocale.parseLocaleString("de").getLocale());
        assertEquals(new Locale("en"), TtsLocale.parseLocaleString("en_US_POSIX").getLocale());
        assertThrows(InvalidParameterException.class, () -> TtsLocale.parseLocaleString("_"));
        assertThrows(NullPointerException.class, () -> TtsLocale.parseLocaleString(null));
    }

    @Test
    public void languageListReplacesTheGeneralLanguageAndSkipsDuplicates() {
        // Adding fr_FR after fr replaces the general fr entry, and a second fr_FR is refused with
        // false. en then goes after it, giving [fr_FR, en].
        TtsController.LanguageList list = new TtsController.LanguageList();
        list.add(new TtsLocale(Locale.FRENCH));
        list.add(new TtsLocale(Locale.FRANCE));
        assertFalse(list.add(new TtsLocale(Locale.FRANCE)));
        list.add(new TtsLocale(Locale.ENGLISH));
        assertEquals("[fr_FR, en]", list.toString());
    }
}
