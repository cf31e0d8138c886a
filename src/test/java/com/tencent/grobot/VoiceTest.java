/*
 * Drives VoiceService the way a record button does and checks what reaches a single shared
 * VoiceCallback. Each test rebuilds GRobotManager with its own parameters and fetches the service
 * by name. It then starts and stops a recording and calls pollVoice repeatedly so that queued
 * outcomes are delivered. The callback turns every speech-to-text outcome into a "code:text"
 * string in results. The last test sets the game-voice parameter: start and stop go out as Unity
 * messages, and text handed back through AndroidUnityManager lands in the same list.
 */
package com.tencent.grobot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.widget.FrameLayout;

import com.gcloudsdk.gcloud.voice.GCloudVoiceEngine;
import com.tencent.grobot.core.GRobotManager;
import com.tencent.grobot.core.VoiceCallback;
import com.tencent.grobot.voice.VoiceService;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Recording and recognition through VoiceService, as RecordBtn drives it. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
    /**
     * A copy-on-write list lets the callback append from whichever thread delivers it while the
     * test thread reads and compares the list.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    private VoiceService voice;
    private final VoiceCallback callback = new VoiceCallback() {
        // Only speech-to-text outcomes are asserted on, so general results are dropped here.
        public void onResult(int ret, String msg, Object... datas) {
        }

        public void onSpeechToText(int code, String text) {
            results.add(code + ":" + text);
        }
    };

    /**
     * Every test needs a fresh manager, so onDestroy runs before init. The audio permission is
     * granted first. initVoice must run before the first pollVoice, and init must run before
     * getServices can return the service.
     */
    private void start(String params) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        GRobotManager.onDestroy();
        GRobotApplication.getInstance().init(app, params, new FrameLayout.LayoutParams(-1, -1));
        voice = (VoiceService) GRobotManager.getInstance().getServices("VoiceService");
        voice.initVoice(app, "player-1");
        voice.pollVoice();
    }

    private void record(String spoken, int stopOrder) {
        start(PresenterServiceTest.PARAMS);
        // The engine is given the words before recording starts, and the assertions expect them
        // back as the recognised text.
        GCloudVoiceEngine.speak(spoken);
        assertTrue(voice.startRecode(callback));
        // Across these tests, stop order 0 delivers the text and 1 cancels so nothing is reported.
        assertTrue(voice.stopRecode(stopOrder));
        // stopRecode itself delivers nothing; outcomes arrive on later polls, and the fallback
        // path needs more than one of them.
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
        // Empty speech is not recognised from the stream. After the fallback upload the callback
        // gets code -1 with empty text.
        record("", 0);
        assertEquals(List.of("-1:"), results);
    }

    @Test
    public void withTheGamesVoiceRecordingGoesToTheGameAndItsTextComesBack() {
        // Replacing the first "{" makes "shareVoice":1 the first key of the JSON parameters.
        start(PresenterServiceTest.PARAMS.replaceFirst("\\{", "{\"shareVoice\":1,"));
        UnityPlayer.sentMessages.clear();
        assertTrue(voice.startRecode(callback));
        assertTrue(voice.stopRecode(0));
        // Each sent message is an array of object name, method and argument. Start has an empty
        // argument; stop carries the stop order as text.
        assertEquals(Arrays.asList("GRobot", "StartRecord", ""), Arrays.asList(UnityPlayer.sentMessages.get(0)));
        assertEquals(Arrays.asList("GRobot", "StopRecord", "0"), Arrays.asList(UnityPlayer.sentMessages.get(1)));
        // Text from the game is delivered straight to the callback, with no pollVoice needed.
        AndroidUnityManager.onSpeechToText("what is a skill tree", 0);
        assertEquals(List.of("0:what is a skill tree"), results);
    }
}
