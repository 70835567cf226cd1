/*
 * Runs reading aloud through the whole app. LwmStandIn.install provides the event provider with
 * one extension and two events. The headset connects and reports itself an A2DP source, and each
 * ReadEventCmd makes the app speak an event with music and system volumes changed, then restore
 * them and send TtsFinishedCmd. The test also shows speech stopping once the headset is no longer
 * an A2DP source, and the engine shut down on disconnect.
 */
package com.velnenor.smartconnect.raphael;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;

import com.sonyericsson.j2.AhaSettings;
import com.sonyericsson.j2.commands.A2dpSourceStateCmd;
import com.sonyericsson.j2.commands.ReadEventCmd;
import com.sonyericsson.j2.commands.TtsFinishedCmd;
import com.sonyericsson.j2.content.EventProvider;
import com.velnenor.smartconnect.stubs.HeadsetStandIn;
import com.velnenor.smartconnect.stubs.LwmStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The headset asks for events to be read aloud.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class ReadAloudTest {

    @Test
    public void eventsAreReadWithTheVolumesLoweredAndTheHeadsetIsTold() {
        LwmStandIn lwm = LwmStandIn.install();
        ContentValues extension = new ContentValues();
        extension.put("name", "Messenger");
        extension.put("package_name", "com.example.messenger");
        extension.put("notification_api_version", 1);
        // The provider returns the new row's URI; its last segment is the id the events refer to.
        long extensionId = Long.parseLong(
                lwm.insert(EventProvider.EXTENSION_URI, extension).getLastPathSegment());
        long anHourAgo = System.currentTimeMillis() - 3600 * 1000;
        // Two events published now and an hour ago. As the spoken texts show, ReadEventCmd with 1
        // reads the one published now and with 2 the one from an hour ago.
        for (long published : new long[] {System.currentTimeMillis(), anHourAgo}) {
            ContentValues event = new ContentValues();
            event.put("extension_id", extensionId);
            event.put("title", "Hi");
            event.put("message", "See you");
            event.put("display_name", "Bob");
            event.put("publish_time", published);
            lwm.insert(EventProvider.EVENT_URI, event);
        }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(AhaSettings.TTS_LANGUAGE_KEY, "xx_YY").commit();
        AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        // Saved volumes are system 3 and music 10, which must come back once speech ends.
        audio.setStreamVolume(AudioManager.STREAM_SYSTEM, 3, 0);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);

        HeadsetStandIn headset = HeadsetLinkTest.connectPhoneAndComputer();
        headset.send(new A2dpSourceStateCmd(true));
        // The first read creates the engine, so the test waits for it and fires init itself; the
        // waiting text is spoken as title and message.
        headset.send(new ReadEventCmd(1, false));
        HeadsetStandIn.waitFor(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("Hi. See you", tts.getLastSpokenText());
        assertEquals(Locale.ENGLISH, tts.getCurrentLanguage());
        // While speaking, music is lowered from 10 to 1 and system raised from 3 to 5.
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
        // TtsFinishedCmd reaching the headset marks the end of speech; by then both volumes are
        // back at 10 and 3.
        headset.take(TtsFinishedCmd.CODE);
        assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));

        // With true, the event is spoken as extension name and display name, then its publish time
        // in the short time format, instead of title and message.
        headset.send(new ReadEventCmd(2, true));
        headset.take(TtsFinishedCmd.CODE);
        assertEquals("Messenger Bob. " + DateFormat.getTimeInstance(DateFormat.SHORT)
                .format(new Date(anHourAgo)) + ". ", tts.getLastSpokenText());

        // After A2dpSourceStateCmd(false), a read gives no speech and no reply, so the spoken list
        // still holds two texts.
        headset.send(new A2dpSourceStateCmd(false));
        headset.send(new ReadEventCmd(1, false));
        assertEquals(List.of(), headset.received());
        assertEquals(2, tts.getSpokenTextList().size());

        headset.disconnect();
        // The engine is shut down on disconnect; the test polls since this is not immediate.
        HeadsetStandIn.waitFor(tts::isShutdown);
    }
}
