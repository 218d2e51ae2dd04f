// Stand-in for the Unity engine's player: an empty view, and UnitySendMessage, which prints each
// message and records it in MESSAGES as "GameObject.Method(message)" for a run or a test to read.
package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer extends FrameLayout {
    public static final List<String> MESSAGES = new CopyOnWriteArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
        setFocusable(true);
    }

    /**
     * Unlike Unity, no GameObject method gets called.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + "(" + message + ")";
        System.out.println("Unity got " + line);
        MESSAGES.add(line);
    }
}
