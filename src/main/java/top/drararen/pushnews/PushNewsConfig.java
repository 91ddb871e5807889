package top.drararen.pushnews;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

final class PushNewsConfig {

    // Opens the url in the system browser; the context need not be an activity, so a new task is started.
    static void startSystemBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
