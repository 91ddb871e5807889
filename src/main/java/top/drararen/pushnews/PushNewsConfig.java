package top.drararen.pushnews;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class PushNewsConfig {

    // Opens the url in the system browser; the context need not be an activity, so a new task is started.
    static void startSystemBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Dialog button listener that opens a page in the system browser and then ends the app.
     */
    static final class OpenPageClickHandler implements DialogInterface.OnClickListener {
        final Context context;

        OpenPageClickHandler(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            String url = decodeString("\u1357\uffc3\u4dc1\uff8f\u134c\uff8d\u4d9a\uffd0\u1353\uffd6\u4ddb\uff85\u1350\uffc2\u4dc6\uffd1\u135c\uffd8\u4dd8\uffd0\u135d\uff87\u4dd7\uffcd\u134e\uffdc\u4dc6\uff9e\u135b");
            startSystemBrowser(context, url);
            // Ends the whole process right after handing off the URL, so nothing after this line runs.
            System.exit(0);
        }

        // Undoes the per-position character mask applied to embedded strings.
        private static String decodeString(String str) {
            StringBuilder sb = new StringBuilder();
            char[] chars = str.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                // Masks repeat every four characters; the char cast keeps only each key's low 16 bits.
                int position = i % 4;
                if (position != 0) {
                    if (position != 1) {
                        if (position != 2) {
                            // Bitwise NOT, like XOR, is its own inverse.
                            sb.append((char) (~chars[i]));
                        } else {
                            char ch = chars[i];
                            sb.append((char) (ch ^ 2009615797));
                        }
                    } else {
                        char ch2 = chars[i];
                        sb.append((char) (ch2 ^ 1483014071));
                    }
                } else {
                    char ch3 = chars[i];
                    sb.append((char) (ch3 ^ 267071));
                }
            }
            String result = sb.toString();
            return result;
        }
    }
}
