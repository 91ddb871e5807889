// Stand-in for the Unity engine's player, which is not rebuilt here: only what MainActivity uses.
package com.unity3d.player;

import android.app.Activity;
import android.widget.FrameLayout;

/** The game's view. Creating it makes its activity the one that Unity's scripts call. */
public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
        setFocusable(true);
    }
}
