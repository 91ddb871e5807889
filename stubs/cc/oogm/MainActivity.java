// Stand-in for the cc.oogm library, which no registry serves: its start hook lets the start go on.
package cc.oogm;

import android.app.Activity;

public class MainActivity {
    public static void Start(Activity activity) {
    }
}
