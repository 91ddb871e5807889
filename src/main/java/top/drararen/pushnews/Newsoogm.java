package top.drararen.pushnews;

import android.app.Activity;
import android.app.AlertDialog;

import com.prirolia.BecommeImmortal.resources.R;

/**
 * Shows the push-news dialog: one button opens its page in the system browser, the other closes it.
 */
public final class Newsoogm {

    public static void supoortsystem(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setPositiveButton(android.R.string.ok, new PushNewsConfig.OpenPageClickHandler(activity))
                .setNegativeButton(android.R.string.cancel, new DialogClickHandler())
                .show();
    }
}
