// Stand-in for the Unity engine's activity, which is not rebuilt here: only what MainActivity uses.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

/** Shows the Unity player as the activity's content and gives it focus. */
public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
    }
}
