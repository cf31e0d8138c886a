/*
 * Stand-in for Unity's player (the game engine, not rebuilt here). It is the activity's content
 * view, and it keeps every message the Android side sends to the game so the start and tests can
 * show what reached the game.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    /** Each message as {gameObject, method, argument}, oldest first. */
    public static final List<String[]> sentMessages = new ArrayList<String[]>();

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String argument) {
        Log.i("UnityPlayer", gameObject + "." + method + "(" + argument + ")");
        synchronized (sentMessages) {
            sentMessages.add(new String[] {gameObject, method, argument});
        }
    }
}
