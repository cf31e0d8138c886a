/*
 * Imitates the voice engine without audio: a recording file holds whatever speak() last set, and
 * each result waits in a queue until Poll runs it. init, SetAppInfo and SetMode ignore their
 * arguments and always return 0 in this stub, where the SDK acts on them.
 */
package com.gcloudsdk.gcloud.voice;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the voice SDK's engine. There is no microphone: speak() says what it hears. A
 * recording writes what was heard to the recording file; on Poll the engine delivers its pending
 * callbacks: a stream recognition of the recording (20481 with the text, or 20482 when nothing
 * was heard), an upload (12293) that keeps the file under an id, a download (12295) that writes it
 * back, and SpeechToText of a kept file (16385 with its text, 16386 when it is empty).
 */
public class GCloudVoiceEngine {
    private static final GCloudVoiceEngine instance = new GCloudVoiceEngine();
    private static String heard = "";

    private IGCloudVoiceNotify notify;
    private boolean initialised;
    private String recordingPath;
    private final List<Runnable> pending = new ArrayList<>();
    private final Map<String, byte[]> uploaded = new HashMap<>();
    private int requests = 0;

    public static GCloudVoiceEngine getInstance() {
        return instance;
    }

    /** What the microphone hears from now on. */
    public static void speak(String text) {
        heard = text == null ? "" : text;
    }

    public int init(Context context, Object looper) {
        return 0;
    }

    public int SetAppInfo(String appId, String appKey, String openId) {
        return 0;
    }

    public int Init() {
        initialised = true;
        return 0;
    }

    public int SetMode(int mode) {
        return 0;
    }

    public synchronized int ApplyMessageKey(int timeoutMs) {
        pending.add(() -> notify.OnApplyMessageKey(12289));
        return 0;
    }

    public int SetNotify(IGCloudVoiceNotify notify) {
        this.notify = notify;
        return 0;
    }

    public synchronized int StartRecording(String path) {
        if (!initialised || recordingPath != null) {
            return 1;
        }
        recordingPath = path;
        return 0;
    }

    public synchronized int StopRecording() {
        if (recordingPath == null) {
            return 1;
        }
        final String path = recordingPath;
        final String text = heard;
        recordingPath = null;
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return 1;
        }
        final int req = ++requests;
        pending.add(() -> notify.OnStreamSpeechToText(text.isEmpty() ? 20482 : 20481, req, text, path));
        return 0;
    }

    public synchronized int UploadRecordedFile(final String path, int timeoutMs) {
        final String fileId = "file-" + (++requests);
        try {
            uploaded.put(fileId, Files.readAllBytes(new File(path).toPath()));
        } catch (IOException e) {
            return 1;
        }
        pending.add(() -> notify.OnUploadFile(12293, path, fileId));
        return 0;
    }

    public synchronized int DownloadRecordedFile(final String fileId, final String path, int timeoutMs) {
        byte[] data = uploaded.get(fileId);
        if (data == null) {
            return 1;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
        } catch (IOException e) {
            return 1;
        }
        pending.add(() -> notify.OnDownloadFile(12295, path, fileId));
        return 0;
    }

    public synchronized int SpeechToText(final String fileId, int timeoutMs, int language) {
        byte[] data = uploaded.get(fileId);
        if (data == null) {
            return 1;
        }
        final String text = new String(data, StandardCharsets.UTF_8);
        pending.add(() -> notify.OnSpeechToText(text.isEmpty() ? 16386 : 16385, fileId, text));
        return 0;
    }

    /** Delivers the callbacks pending so far, in order. */
    public int Poll() {
        List<Runnable> due;
        synchronized (this) {
            due = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable r : due) {
            if (notify != null) {
                r.run();
            }
        }
        return 0;
    }
}
