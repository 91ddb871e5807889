/*
 * Extends the Unity player activity with native helpers that Unity can call: vibration, haptic
 * feedback, share choosers, toasts and a persistent device identifier, plus a runtime permission
 * check. onCreate starts two external components, then calls super.onCreate, caches the vibrator
 * service, and on newer platforms requests any missing permissions. If phone-state or storage
 * access is still denied, the result callback opens this app's settings page and finishes the
 * activity. The share and toast helpers work through UnityPlayer.currentActivity rather than
 * through this instance. getUniqueID builds an identifier once, saves it in private shared
 * preferences and caches it in a static field.
 */
package com.prirolia.unitylib;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import top.drararen.pushnews.Newsoogm;

public class MainActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both start calls run before super.onCreate, so they execute before the Unity activity's
        // own setup; moving them below it changes that order.
        Newsoogm.supoortsystem(this);
        cc.oogm.MainActivity.Start(this);
        super.onCreate(savedInstanceState);
        mVibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
        // Runtime permissions exist from API 23 on, the first level after LOLLIPOP_MR1.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            checkAndRequestPermissions(); //做运行时权限请求
        }
    }

    /**
     * Set only in onCreate, so vibrate depends on onCreate having run first.
     */
    private Vibrator mVibrator;

    /**
     *震动方法
     */
    public void vibrate(long milliseconds)
    {
        // The argument is a duration, so 200 asks for a vibration of one fifth of a second.
        mVibrator.vibrate(milliseconds);
    }

    /**
     *
     * 震动反馈
     */
    public void performHapticFeedback(int feedbackConstant)
    {
        // The focused view takes it, else the window's own view. feedbackConstant is one of the View haptic feedback constants.
        (getCurrentFocus() != null ? getCurrentFocus() : getWindow().getDecorView()).performHapticFeedback(feedbackConstant);
    }

    /**
     * 分享文本
     */
    public void ShareText(String text)
    {
        // Wrapping the send intent in createChooser shows the app picker on every call, even when
        // the user has set a default target.
        Intent textIntent = new Intent();

        //setting the intent
        textIntent.setAction(Intent.ACTION_SEND);

        //setting the sharing type
        textIntent.setType("text/plain");

        //addition the string need to share
        textIntent.putExtra(Intent.EXTRA_TEXT, text);

        //dialog
        Intent _dialogIntent =  Intent.createChooser(textIntent, "分享到：");
        //分享
        UnityPlayer.currentActivity.startActivity(_dialogIntent);
    }


    /**
     * 分享通用方式,给uri进行分享
     * @param strText 分享的文字
     * @param strFilePath 图片的uri
     */
    public void ShareHtml(String strText,String strFilePath)
    {
          // The two toasts show the path and whether a file exists there; the intent is built and
          // sent either way.
          File file = new File(strFilePath);
          CreateToast(strFilePath);
          CreateToast(String.valueOf(file.exists()));
          Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/html"); //指定分享的文件类型

              // The string goes through Uri.parse unchanged, so the receiving app gets whatever
              // scheme the caller included.
              Uri mediaUri = Uri.parse(strFilePath);
              shareIntent.putExtra(Intent.EXTRA_TEXT, strText);
              shareIntent.putExtra(Intent.EXTRA_STREAM, mediaUri);
              shareIntent.putExtra(Intent.EXTRA_SUBJECT,"share");

        Intent chooserIntent =  Intent.createChooser(shareIntent, "分享到：");
        UnityPlayer.currentActivity.startActivity(chooserIntent);
    }

    /**
     * 收藏模式分享，文字收藏
     */
    public void ShareTextStar(String text)
    {
        Intent textIntent = new Intent();

        //setting the intent
        textIntent.setAction(Intent.ACTION_SEND);

        //setting the sharing type
        textIntent.setType("text/*");

        //addition the string need to share
        textIntent.putExtra(Intent.EXTRA_TEXT, text);

        //dialog
        Intent _dialogIntent =  Intent.createChooser(textIntent, "分享到：");
        //分享
        UnityPlayer.currentActivity.startActivity(_dialogIntent);
    }




    /**
     * 分享图片
     * @param strText 分享的文字
     * @param strFilePath 图片的uri
     */
    public void ShareImage(String strText,String strFilePath)
    {
        Intent shareIntent = new Intent();


        File file = new File(strFilePath);

        // The toast shows "true" or "false" for the file's existence.
        CreateToast(String.valueOf(file.exists()));

        Uri photoUri = null;  //define a url


        if (strFilePath != null) {
            try {
               if(UnityPlayer.currentActivity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    // insertImage throws FileNotFoundException when the file can't be opened and
                    // returns null on other failures, leaving photoUri null.
                    String  insertImage = MediaStore.Images.Media.insertImage(UnityPlayer.currentActivity.getContentResolver(),new File(strFilePath).getAbsolutePath(), "ShareImage", null);
                     photoUri = insertImage != null ? Uri.parse(insertImage) : null;
                }
               else
                {

                   photoUri = Uri.fromFile(new File(strFilePath));

                }
                shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);

            } catch (FileNotFoundException e) {
                // The failure is only logged, and the chooser still opens afterwards.
                e.printStackTrace();
            }
        }

        shareIntent.setAction(Intent.ACTION_SEND);

        //setting the sharing type
        shareIntent.setType("image/*");

        //addition the string need to share
        shareIntent.putExtra(Intent.EXTRA_TEXT, strText);
        // photoUri is still null here if insertImage threw or returned null, and the null is then
        // put as the stream.
        shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT,"share");

        //dialog
        Intent _dialogIntent =  Intent.createChooser(shareIntent, "分享到：");
        //分享
        UnityPlayer.currentActivity.startActivity(_dialogIntent);
    }


    /**
     *  创建Toast
     */
    public  void CreateToast(final  String toast) {
        // Toasts must be created on the UI thread, so posting through runOnUiThread lets Unity
        // call this from its own thread.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(UnityPlayer.currentActivity, toast, Toast.LENGTH_LONG).show();
            }

        });

    }
    /**
     * 运行时权限请求
     */
    private static final int REQUEST_PERMISSIONS_CODE = 100;
    /**
     * Filled only by checkAndRequestPermissions, which onCreate calls once for each activity
     * instance.
     */
    private List<String> mNeedRequestPMSList = new ArrayList<>();
    private void checkAndRequestPermissions() {

        // Each of the four permissions is added only if it is not yet granted; with only storage
        // granted, the list ends up holding three entries.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.WRITE_CALENDAR);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        // When all four are granted nothing is requested, so onRequestPermissionsResult is not
        // called.
        if (mNeedRequestPMSList.size() != 0) {
            String[] permissions = new String[mNeedRequestPMSList.size()];
            // toArray fills the presized array in list order.
            mNeedRequestPMSList.toArray(permissions);
            ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the two permissions checked in hasNecessaryPMSGranted decide the outcome, so
        // denying calendar or location alone keeps the activity running.
        if (requestCode == REQUEST_PERMISSIONS_CODE) {
            if (!hasNecessaryPMSGranted()) {
                Toast.makeText(this, "应用缺少SDK运行必须的READ_PHONE_STATE、WRITE_EXTERNAL_STORAGE两个权限！请点击\"应用权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
                // Opens the system details page for this package so the user can grant permissions
                // there, then closes this activity.
                Intent mIntent = new Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                mIntent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(mIntent);
                finish();
            }
        }
    }
    /**
     * 检查应用是否获得了运行SDK所必须的两个运行时权限：READ_PHONE_STATE / WRITE_EXTERNAL_STORAGE
     */
    private boolean hasNecessaryPMSGranted() {
        // Queries the current grant state again instead of reading grantResults, so grants made in
        // earlier sessions also count.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
            && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }
    // The on-disk database for saving device data
    protected static final String PREFS_FILE = "gank_device_id.xml";
    /**
     * The key under which the computed identifier is stored in PREFS_FILE.
     */
    protected static final String PREFS_DEVICE_ID = "gank_device_id";

    /**
     *  计算设备标识
     */
    protected static String uuid;
    /**
     * uuid is static, so once set it is shared by every instance and kept for the life of the
     * process.
     */
    public String getUniqueID()
    {
    synchronized (this) {
    // Only the first call reads or builds the id; later calls skip straight to the return.
    if( uuid == null ) {
        final SharedPreferences prefs = UnityPlayer.currentActivity.getApplicationContext().getSharedPreferences( PREFS_FILE, MODE_PRIVATE);
// The result is null until an id has been written on an earlier run.
final String id = prefs.getString(PREFS_DEVICE_ID, null );

if( id != null) {
        // Use the ids previously computed and stored in the prefs file
uuid = id;

        } else {

// Reads the platform's per-device ANDROID_ID string.
final String androidId = Settings.Secure.getString(UnityPlayer.currentActivity.getContentResolver(), Settings.Secure.ANDROID_ID);

            // Use the Android ID unless it's broken, in which case fallback on deviceId,
            // unless it's not available, then fallback on a random number which we store
            // to a prefs file
            try {
        // An ANDROID_ID equal to the fixed string here is handled like a missing one;
        // nameUUIDFromBytes yields a name-based UUID, so the same ID always maps to the same
        // result.
        if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
        uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();
        } else {
// Reads the telephony device id, which needs READ_PHONE_STATE; a null result falls back to a
// random UUID that is saved to preferences, so it stays stable across later runs.
final String deviceId = ((TelephonyManager) UnityPlayer.currentActivity.getSystemService(TELEPHONY_SERVICE)).getDeviceId();
        uuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")).toString() : UUID.randomUUID().toString();
        }
        } catch (UnsupportedEncodingException e) {
        // UTF-8 support is required on every Java platform, so this path is not expected; the
        // checked exception is rethrown as unchecked.
        throw new RuntimeException(e);
        }

        // Write the value out to the prefs file
        prefs.edit().putString(PREFS_DEVICE_ID, uuid).commit();        }
        }
        // Returns the cached, stored or newly computed id.
        return uuid;
        }
        }
}
