package com.tencent.grobot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.gcloudsdk.gcloud.voice.GCloudVoiceEngine;
import com.tencent.grobot.core.VoiceCallback;
import com.tencent.grobot.voice.GVoiceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Recording and recognition as RecordBtn drives them through the voice manager. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
    private final List<String> results = new CopyOnWriteArrayList<>();
    private final GVoiceManager voice = new GVoiceManager();
    private final VoiceCallback callback = new VoiceCallback() {
        public void onResult(int ret, String msg, Object... datas) {
        }

        public void onSpeechToText(int code, String text) {
            results.add(code + ":" + text);
        }
    };

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        voice.initVoice(app, "player-1");
        voice.pollVoice();
    }

    private void record(String spoken, int stopOrder) {
        GCloudVoiceEngine.speak(spoken);
        assertTrue(voice.startRecode(callback));
        assertTrue(voice.stopRecode(stopOrder));
        for (int i = 0; i < 4; i++) {
            voice.pollVoice();
        }
    }

    @Test
    public void recordingThenStopGivesTheSpokenText() {
        record("how do I learn a skill", 0);
        assertEquals(List.of("0:how do I learn a skill"), results);
    }

    @Test
    public void stopWithCancelGivesNothing() {
        record("never mind", 1);
        assertEquals(List.of(), results);
    }

    @Test
    public void unrecognisedStreamFallsBackToUploadAndReportsNotRecognised() {
        record("", 0);
        assertEquals(List.of("-1:"), results);
    }
}
