package com.prirolia.unitylib;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_CALENDAR;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;

import com.prirolia.BecommeImmortal.resources.R;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void resetStatics() {
        MainActivity.uuid = null;
        UnityPlayer.currentActivity = null;
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops the permission request's intent: getLastRequestedPermission holds the request.
        shadowOf(activity).clearNextStartedActivities();
    }

    // Unity's scripts call the activity through the player's static field.
    private MainActivity unity() {
        return (MainActivity) UnityPlayer.currentActivity;
    }

    private Intent chosenSend(String type) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        return send;
    }

    private void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    @Test
    public void startAsksForThePermissionsNotGrantedWithLabelAndThemeFromResources() throws Exception {
        start();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertArrayEquals(new String[] {READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE, WRITE_CALENDAR, ACCESS_FINE_LOCATION},
                request.requestedPermissions);
        assertEquals(activity, UnityPlayer.currentActivity);
        assertEquals(R.string.app_name, activity.getApplicationInfo().labelRes);
        assertEquals("Back end", activity.getString(R.string.app_name));
        assertEquals(R.style.UnityThemeSelector,
                activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).theme);
    }

    @Test
    public void startSkipsGrantedPermissions() {
        grant(READ_PHONE_STATE, WRITE_CALENDAR);
        start();
        assertArrayEquals(new String[] {WRITE_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void deniedRequiredPermissionOpensTheSettingsPageAndFinishes() {
        grant(READ_PHONE_STATE, WRITE_CALENDAR, ACCESS_FINE_LOCATION);
        start();
        activity.onRequestPermissionsResult(100, new String[] {WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().contains("WRITE_EXTERNAL_STORAGE"));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.prirolia.BecommeImmortal", settings.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedCalendarAndLocationAloneKeepTheGameGoing() {
        grant(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE);
        start();
        activity.onRequestPermissionsResult(100, new String[] {WRITE_CALENDAR, ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void vibrateRunsTheVibratorForTheGivenTime() {
        start();
        unity().vibrate(300);
        Vibrator vibrator = activity.getSystemService(Vibrator.class);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void hapticFeedbackGoesToTheFocusedViewElseToTheWindow() {
        start();
        View player = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(activity).setCurrentFocus(player);
        unity().performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        assertEquals(HapticFeedbackConstants.LONG_PRESS, shadowOf(player).lastHapticFeedbackPerformed());

        shadowOf(activity).setCurrentFocus(null);
        unity().performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
        assertEquals(HapticFeedbackConstants.KEYBOARD_TAP,
                shadowOf(activity.getWindow().getDecorView()).lastHapticFeedbackPerformed());
    }

    @Test
    public void shareTextOffersPlainText() {
        start();
        unity().ShareText("hi");
        assertEquals("hi", chosenSend("text/plain").getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareHtmlToastsThePathAndSharesTextStreamAndSubject() {
        start();
        unity().ShareHtml("hi", "content://pages/a.html");
        assertTrue(ShadowToast.showedToast("content://pages/a.html"));
        assertTrue(ShadowToast.showedToast("false"));
        Intent send = chosenSend("text/html");
        assertEquals("hi", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.parse("content://pages/a.html"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("share", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void shareTextStarOffersAnyText() {
        start();
        unity().ShareTextStar("hi");
        assertEquals("hi", chosenSend("text/*").getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareImagePutsTheImageIntoTheGallery() throws Exception {
        start();
        File png = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri entry = Uri.parse("content://media/external/images/media/1");
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        shadowOf(activity.getContentResolver()).registerOutputStream(entry, gallery);
        unity().ShareImage("look", png.getPath());
        assertTrue(ShadowToast.showedToast("true"));
        Intent send = chosenSend("image/*");
        assertEquals(entry, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("look", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(gallery.size() > 0);

        // A gallery that refuses the insert leaves the image out of the share.
        shadowOf(activity.getContentResolver()).registerOutputStreamSupplier(
                Uri.parse("content://media/external/images/media/2"), () -> {
                    throw new SecurityException("denied");
                });
        unity().ShareImage("look", png.getPath());
        assertNull(chosenSend("image/*").getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareImageSharesAFileUriBeforeNAndNoStreamForAMissingFile() {
        start();
        unity().ShareImage("look", "/no/such.png");
        assertTrue(ShadowToast.showedToast("false"));
        assertNull(chosenSend("image/*").getParcelableExtra(Intent.EXTRA_STREAM));

        activity.getApplicationInfo().targetSdkVersion = 23;
        unity().ShareImage("look", "/no/such.png");
        assertEquals(Uri.fromFile(new File("/no/such.png")), chosenSend("image/*").getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void createToastFromAnotherThreadShowsOnTheUiThread() throws Exception {
        start();
        Thread unityThread = new Thread(() -> unity().CreateToast("hello"));
        unityThread.start();
        unityThread.join();
        shadowOf(getMainLooper()).idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uniqueIdComesFromAndroidIdAndIsKeptInThePrefs() {
        start();
        ContentResolver resolver = activity.getContentResolver();
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "a1b2");
        String id = unity().getUniqueID();
        assertEquals(UUID.nameUUIDFromBytes("a1b2".getBytes(UTF_8)).toString(), id);

        MainActivity.uuid = null;
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "c3d4");
        assertEquals(id, unity().getUniqueID());
    }

    @Test
    public void uniqueIdFallsBackOnTheDeviceIdForTheBrokenAndroidId() {
        grant(READ_PHONE_STATE);
        start();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("355");
        assertEquals(UUID.nameUUIDFromBytes("355".getBytes(UTF_8)).toString(), unity().getUniqueID());
    }

    @Test
    public void pushNewsCancelOnlyClosesTheDialog() {
        start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Back end", shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pushNewsOkOpensItsPageInTheBrowserAndEndsTheApp() {
        start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(getMainLooper()).idle();
            fail("the app did not end");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertNotNull(browser.getData());
        assertTrue((browser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
