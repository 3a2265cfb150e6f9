/*
 * Hosts the game in a portrait activity. onCreate sets up the layout, a wake lock and an
 * uncaught-exception hook, then checks the unpacked game data. When an unzip is needed, the static
 * messageHandler shows its progress, and startGame runs from message 8003 once storage permission
 * is granted or declined. startGame creates the native GL view and initialises the helper SDKs,
 * and the pause and resume callbacks touch those only after gameView exists. The static instance
 * points every static helper and handler case at the current activity until destroyGame clears it.
 */
package com.zaltalin.stormofwar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zenvovo.platform.android.ZenvovoGameSdkProxy;
import com.lanviren.utils.commonTools.CommonUtils;
import com.lanviren.utils.data.DataUtils;
import com.lanviren.utils.ime.TextInput;
import com.lanviren.utils.movie.VideoEngine;
import com.lanviren.utils.net.GlibHttpConnection;
import com.lanviren.utils.net.NetUtils;
import com.lanviren.utils.notification.NotificationUtils;
import com.lanviren.utils.openGL.GL2JNILib;
import com.lanviren.utils.openGL.GameView;
import com.lanviren.utils.photo.PhotoUtils;
import com.lanviren.utils.sdk.appsflyer.appsFlyerTrack;
import com.lanviren.utils.sdk.zenvovo.ZenvovoSDK;
import com.lanviren.utils.sdk.helpshift.helpshiftTrack;
import com.lanviren.utils.sdk.kochava.kochavaTrack;
import com.lanviren.utils.sound.AudioEngine;
import com.lanviren.utils.system.DeviceInfo;
import com.lanviren.utils.system.Logger;
import com.lanviren.utils.view.MyRelativeLayout;
import com.haowan123.dgys.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Locale;

public class AppActivity extends FragmentActivity implements Thread.UncaughtExceptionHandler {
    /**
     * Every case reaches the activity through the static instance, so a message must only arrive
     * while instance is set.
     */
    public static Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 8000 opens the unzip spinner, 8002 sets its percent from arg1, and 8001 closes
                // it and shows dialog 4, the unzip-failed error.
                case 8000:
                    AppActivity.instance.showUnzipDialog();
                    return;
                case 8001:
                    AppActivity.instance.dismissProgressDialog();
                    AppActivity.instance.showDialog(4);
                    return;
                case 8002:
                    AppActivity.instance.updateUnzipProgress(msg.arg1);
                    return;
                case 8003:
                    AppActivity.instance.dismissProgressDialog();
                    // The game starts here only if storage permission is already held; otherwise
                    // the permission result or the rationale dialog's buttons start it later.
                    if (AppActivity.requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", 2)) {
                        AppActivity.instance.startGame();
                        return;
                    }
                    return;
                // 8004 and 8005 let code off this handler's thread take or drop the wake lock
                // through the handler.
                case 8004:
                    AppActivity.instance.acquireWakeLock();
                    return;
                case 8005:
                    AppActivity.instance.releaseWakeLock();
                    return;
                default:
                    super.handleMessage(msg);
                    return;
            }
        }
    };
    public static AppActivity instance = null;
    static boolean ready = true;
    /**
     * Saved so the rationale dialog's OK listener can make the request after the dialog closes.
     */
    public static String pendingPermission = "";
    public static int pendingRequestCode = 0;
    private Sensor accelerometer;
    private SensorEventListener accelListener;
    /**
     * The state the game last asked for, so a resume can re-register the listener that onPause
     * removed.
     */
    private boolean accelEnabled;
    private String accelPeriod = "300";
    public GameView gameView = null;
    private MyRelativeLayout gameLayout = null;
    private SensorManager sensorManager;
    private Bitmap splashBitmap = null;
    private ProgressDialog progressDialog = null;
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Keeps acquire and release paired; the lock is reference-counted by default, and a release
     * with nothing held would throw.
     */
    private boolean wakeLockHeld = false;
    private ScreenOffReceiver screenOffReceiver = null;
    /**
     * Static, and set by each back press until pollEvents consumes it.
     */
    private static boolean backPressed = false;
    /**
     * Set by suspendGame and cleared by resumeGame, so the suspend notification fires once per
     * stop.
     */
    public boolean stopped = false;
    private boolean firstResume = true;
    private Thread.UncaughtExceptionHandler defaultExceptionHandler;
    
    static {
        // The native library is loaded when the class loads, before any activity instance exists.
        System.loadLibrary("aow");
    }

    private class ScreenOffReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            suspendGame();
        }
    }

    class AccelerometerListener implements SensorEventListener {
        AccelerometerListener() {
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public void onSensorChanged(SensorEvent event) {
            // Each axis is negated and multiplied by the same constant before being passed to
            // native code.
            GL2JNILib.accelerometerEvent(-0.101936795F * event.values[0], -0.101936795F * event.values[1], -0.101936795F * event.values[2]);
        }
    }
    
    private AlertDialog createErrorDialog(int stringId) {
        // The dialog cannot be cancelled, so its OK button, which finishes the activity, is the
        // only way out.
        return new AlertDialog.Builder(this).setTitle(R.string.sorry).setIcon(android.R.drawable.stat_notify_sdcard_usb).setMessage(stringId).setPositiveButton(R.string.ok, createFinishListener()).setCancelable(false).create();
    }

    private AlertDialog createWarningDialog(int title, int stringId) {
        // OK only dismisses the dialog, while Learn more opens the localized help page.
        return new AlertDialog.Builder(this).setTitle(title).setIcon(android.R.drawable.stat_sys_warning).setMessage(stringId).setCancelable(false).setPositiveButton(R.string.ok, null).setNegativeButton(R.string.learn_more, createHelpListener()).create();
    }

    private DialogInterface.OnClickListener createFinishListener() {
        return new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AppActivity.this.finish();
            }
        };
    }

    private DialogInterface.OnClickListener createHelpListener() {
        // The URL is resolved and localized once, when the listener is built, not on each click.
        String url = localizeUrl(getString(R.string.google_billing_help_url));
        final Uri webpage = Uri.parse(url);
        return new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent helpIntent = new Intent(Intent.ACTION_VIEW, webpage);
                startActivity(helpIntent);
            }
        };
    }

    private String localizeUrl(String url) {
        // For locale fr_FR both %lang% and %region% become "fr". For a locale with language "en"
        // and no country, %region% falls back to the language and also becomes "en".
        if (url.contains("%lang%") || url.contains("%region%")) {
            Locale locale = Locale.getDefault();

            String countryCode = locale.getCountry();
            if (countryCode.length() == 0) {
                countryCode = locale.getLanguage();
            }

            url = url.replace("%lang%", locale.getLanguage().toLowerCase())
                     .replace("%region%", countryCode.toLowerCase());
        }
        return url;
    }

    private void initActivity() {
        // Set first, because the handler, requestPermission and the dialog helpers all go through
        // instance.
        instance = this;
        this.gameLayout = this.findViewById(R.id.gameLayout);
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // Held through the data check and the unzip; startGame releases it once
        // FLAG_KEEP_SCREEN_ON takes over.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "MyWakeTag");
        acquireWakeLock();
        DataUtils.setupDefaults();
    }

    private void acquireWakeLock() {
        if (wakeLock != null && !wakeLockHeld) {
            wakeLockHeld = true;
            wakeLock.acquire();
        }
    }

    private void releaseWakeLock() {
        if (wakeLock != null && wakeLockHeld) {
            wakeLockHeld = false;
            wakeLock.release();
        }
    }

    /**
     * True only when the data was unzipped for the current version and internalDataPath exists. Otherwise
     * an asynchronous unzip starts and false is returned; the game then starts from message 8003.
     */
    private boolean checkUnzipped() {
        File file = new File(DataUtils.internalDataPath);
        boolean containInternal = true;
        // A version upgrade forces a fresh unzip even when the flag is set and the folder exists.
        if (DataUtils.isVersionUpgraded() || !DataUtils.getPreferences().getBoolean("KEY_HAS_UNZIP_DATA", false)
                || !file.exists()) {
            containInternal = false;
            DataUtils.unzipDataAsync();
        } else {
            containInternal = true;
        }
        return containInternal;
    }

    private void showUnzipDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle(R.string.dialog_title_unzipping_file);
        // Fills in the message at 0% before the dialog is shown; the dialog cannot be cancelled,
        // so it stays until message 8001 or 8003 dismisses it.
        updateUnzipProgress(0);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void updateUnzipProgress(int percent) {
        if (progressDialog != null) {
            String format = getString(R.string.dialog_msg_unzipping_file);
            // The resource string is a format that receives the percent, for example 42 from
            // message 8002.
            progressDialog.setMessage(String.format(format, percent));
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field makes later progress updates and a second dismiss do nothing.
            progressDialog = null;
        }
    }

    /**
     * The native init runs before the GameView is created, and the view is in the layout before
     * the SDK helpers start. This method can be reached from onCreate, message 8003, the
     * permission result or the rationale dialog.
     */
    private void startGame() {
        Logger.logDebug("AppActivity", "startGame");
        GL2JNILib.init();
        gameView = new GameView(this);
        gameLayout.addView(gameView);
        initSdks();
        keepScreenOn();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        enableHardwareAcceleration();
        // The sensor objects exist only from here on; registerAccelerometer uses sensorManager, so
        // enableAccelerometer must not run before startGame.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        accelListener = new AccelerometerListener();
        registerScreenOffReceiver();
        // The window flag set above now keeps the screen on, so the wake lock taken in
        // initActivity is dropped.
        releaseWakeLock();
        // Whatever background the layout had is replaced with plain black behind the game view.
        gameLayout.setBackgroundDrawable(null);
        gameLayout.setBackgroundColor(Color.BLACK);
        System.gc();
    }
    
    private void keepScreenOn() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    
    private void initSdks() {
        DeviceInfo.init();
        CommonUtils.initNative();
        GlibHttpConnection.init();
        NotificationUtils.init();
        NetUtils.initialize();
        VideoEngine.initialize();
        AudioEngine.init();
        TextInput.initialize();
        appsFlyerTrack.init();
        kochavaTrack.init();
        helpshiftTrack.init();
        ZenvovoSDK.initNative();
        initExtra();
    }
    
    private void initExtra() {
        
    }

    private void enableHardwareAcceleration() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            // -1 marks a failed reflective lookup; the flag's value is read from the platform
            // class at run time.
            int acceleratedFlag = -1;
            try {
                Field flagField = WindowManager.LayoutParams.class.getField("FLAG_HARDWARE_ACCELERATED");
                acceleratedFlag = flagField.getInt(null);
            } catch (Exception e) {
                Logger.logException("AppActivity", e);
            }
            if (acceleratedFlag != -1) {
                Logger.logVerbose("AppActivity", "Enabled Hardware Acceleration, acceleratedFlag: " + acceleratedFlag);
                getWindow().setFlags(acceleratedFlag, acceleratedFlag);
            }
        }
    }

    private void destroyGame() {
        // onPause always runs before onDestroy and has already released the lock, so only the
        // reference is dropped here.
        if (wakeLock != null) {
            wakeLock = null;
        }
        unregisterScreenOffReceiver();
        accelListener = null;
        sensorManager = null;
        accelerometer = null;
        GlibHttpConnection.shutdown();
        VideoEngine.release();
        AudioEngine.release();
        TextInput.dispose();
        DeviceInfo.release();
        DataUtils.release();
        CommonUtils.releaseLua();
        NetUtils.releaseAsync();
        NotificationUtils.release();
        instance = null;
        this.gameView = null;
        messageHandler = null;
        this.gameLayout = null;
        // The decor view's first child holds the content; its views, including the game layout,
        // are removed and its drawing cache is freed.
        ViewGroup vg = (ViewGroup) (getWindow().getDecorView());
        ViewGroup decorView = (ViewGroup) vg.getChildAt(0);
        decorView.destroyDrawingCache();
        decorView.removeAllViews();
        System.gc();
    }

    private void registerScreenOffReceiver() {
        screenOffReceiver = new ScreenOffReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenOffReceiver, filter);
    }

    private void unregisterScreenOffReceiver() {
        // The null check makes this a no-op when startGame never registered the receiver.
        if (screenOffReceiver != null) {
            unregisterReceiver(screenOffReceiver);
            screenOffReceiver = null;
        }
    }

    /**
     * Called only when gameView exists; the accelerometer goes back to the state the game last
     * requested.
     */
    private void resumeGame() {
        this.stopped = false;
        NotificationUtils.onResume();
        VideoEngine.resume();
        AudioEngine.resumeMusicPlayback();
        this.gameView.resumeRendering();
        CommonUtils.resumeLua();
        setAccelerometerActive(true);
    }

    private void suspendGame() {
        // Repeated stops, such as a screen-off broadcast followed by onStop, notify only once.
        if (!stopped) {
            stopped = true;
            NotificationUtils.onSuspend();
        }
    }

    public MyRelativeLayout getGameLayout() {
        return this.gameLayout;
    }

    protected void registerAccelerometer(boolean enabled) {
        // Always unregisters first, so enabling twice never stacks two registrations, and
        // disabling just removes the listener.
        sensorManager.unregisterListener(accelListener);
        if (enabled) {
            sensorManager.registerListener(accelListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    /**
     * hz is only logged; the sampling rate is always SENSOR_DELAY_GAME.
     */
    public void enableAccelerometer(boolean enabled, float hz) {
        Logger.logDebug("AppActivity", "enableAccelerometer " + enabled + ": " + hz + " Hz");
        registerAccelerometer(enabled);
        this.accelEnabled = enabled;
    }

    protected void setAccelerometerActive(boolean active) {
        if (active) {
            // Resuming restores the requested state, while pausing unregisters without changing
            // accelEnabled.
            registerAccelerometer(accelEnabled);
        } else {
            registerAccelerometer(false);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is passed to both the photo helper and the SDK proxy, each of which gets
        // every result.
        PhotoUtils.onActivityResult(requestCode, resultCode, data);
        
        ZenvovoGameSdkProxy.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    public void onBackPressed() {
        // The back press is not handled here; pollEvents hands it to Lua later, and several
        // presses between two polls count as one.
        backPressed = true;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Logger.logVerbose("AppActivity", "AppActivity onConfigurationChanged");

        super.onConfigurationChanged(newConfig);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.game_layout);
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.GINGERBREAD) {
            // On API 9 and above the screen is locked to portrait.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Uncaught exceptions from every thread now go to uncaughtException below, which hands them
        // on to the handler set before.
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        
        initActivity();
        ZenvovoSDK.initSdk();
        // The game starts now only if the data is ready and permission is held; otherwise message
        // 8003, the permission result or the rationale dialog starts it.
        if (checkUnzipped()) {
            if (requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", 2)) {
                instance.startGame();
            }
        }
    }

    protected Dialog onCreateDialog(int id, Bundle bundle) {
        Dialog result;
        // Ids 2 to 4 are fatal errors whose OK finishes the activity; 5 and 6 are warnings with a
        // help link; 1 asks to exit; 7 confirms a purchase.
        switch (id) {
            case 1:
                result = new AlertDialog.Builder(this).setMessage(R.string.dialog_msg_exit_game)
                                          .setPositiveButton(R.string.yes, createFinishListener())
                                          .setNegativeButton(R.string.no, null).create();
                break;
            case 2:
                result = createErrorDialog(R.string.dialog_msg_need_mount_sd);
                break;
            case 3:
                result = createErrorDialog(R.string.dialog_msg_sd_space_not_enough);
                break;
            case 4:
                result = createErrorDialog(R.string.dialog_msg_unzip_failed);
                break;
            case 5:
                result = createWarningDialog(R.string.dialog_title_cannot_connect, R.string.dialog_msg_cannot_connect);
                break;
            case 6:
                result = createWarningDialog(R.string.dialog_title_billing_not_supported, R.string.dialog_msg_billing_not_supported);
                break;
            case 7:
                result = new AlertDialog.Builder(this).setMessage(R.string.dialog_msg_payment_purchased)
                                          .setPositiveButton(R.string.ok, null)
                                          .setCancelable(false).create();
                break;
            default:
                result = super.onCreateDialog(id, bundle);
        }
        return result;
    }

    protected void onDestroy() {
        // The game is torn down before the platform's onDestroy, and the process is killed after
        // the SDK proxy is told.
        destroyGame();
        super.onDestroy();
        
        ZenvovoGameSdkProxy.getInstance().onDestroy(this);

        CommonUtils.killProcess();
    }

    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);

        ZenvovoGameSdkProxy.getInstance().onNewIntent(newIntent);
    }

    protected void onPause() {
        releaseWakeLock();
        // A null gameView means the game has not started, so only the wake lock is released.
        if (this.gameView != null) {
            VideoEngine.pause();
            AudioEngine.pauseAll();
            CommonUtils.pauseLua();
            setAccelerometerActive(false);
        }
        super.onPause();
        
        ZenvovoGameSdkProxy.getInstance().onPause(this);
    }

   @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                   
                } 
                return;
            }
            case 2: {
                // checkUnzipped runs again; if the data is still missing it starts another unzip,
                // and the game then waits for message 8003.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (checkUnzipped()) {
                        Logger.logVerbose("AppActivity", "canStartGame");
                        startGame();
                    }
                }
                else if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE"))
                {
                    // A denial asks again through the rationale dialog, whose OK asks and whose
                    // Cancel or back starts the game without it.
                    AppActivity.requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", 2);
                }
                else
                {
                    // Denied for good: asking again would be refused at once, so the game starts
                    // without it.
                    startGame();
                }
                return;
            }
        }
    }
   
    public static boolean requestPermission(String permission, int requestCode) {
        // instance must be set. The method returns true only when permission is already held;
        // otherwise it prompts and returns false, and the caller must not start the game.
        if (ContextCompat.checkSelfPermission(AppActivity.instance, permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(instance, permission)) {
                pendingPermission = permission;
                pendingRequestCode = requestCode;
                
                showMessageDialog(instance.getString(R.string.storage_perimission)
                        , new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ActivityCompat.requestPermissions(instance, new String[]{pendingPermission}, pendingRequestCode);
                    }
                }, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        instance.startGame();
                    }
                }, new DialogInterface.OnCancelListener() {                    
                            public void onCancel(DialogInterface dialog) {      
                                instance.startGame();
                            }
                        });
            } else {
                // The system's answer arrives in onRequestPermissionsResult with this same
                // requestCode.
                ActivityCompat.requestPermissions(instance, new String[]{permission}, requestCode);
            }
            return false;
        } else {
            // Permission has already been granted
            return true;
        }
    }

    // Hands a pending back press to Lua, then lets the SDK helpers process their events.
    public static void pollEvents() {
        if (backPressed) {
            backPressed = false;
            CommonUtils.callLuaPressBack();
        }
        ZenvovoSDK.handleLogout();
        PhotoUtils.pollEvents();
    }
    
    private static void showMessageDialog(String message, DialogInterface.OnClickListener posListener, DialogInterface.OnClickListener negListener, DialogInterface.OnCancelListener cancelListener) {
        new AlertDialog.Builder(instance)
        .setMessage(message)
        .setPositiveButton("OK", posListener)
        .setNegativeButton("Cancel", negListener)
        .setOnCancelListener(cancelListener)
        .create()
        .show();
    }

    protected void onRestart() {
        super.onRestart();

        ZenvovoGameSdkProxy.getInstance().onRestart(this);
    }

    protected void onResume() {
        if (firstResume) {
            firstResume = false;
        }
        // The lock is taken on every resume and held until the next onPause releases it.
        acquireWakeLock();
        if (this.gameView != null) {
            resumeGame();
        }
        super.onResume();

        ZenvovoGameSdkProxy.getInstance().onResume(this);
    }

    protected void onStart() {
        super.onStart();

        ZenvovoGameSdkProxy.getInstance().onStart(this);
    }

    protected void onStop() {
        // Only marks the game stopped; the media, Lua and sensor pausing already happened in
        // onPause.
        suspendGame();
        super.onStop();

        ZenvovoGameSdkProxy.getInstance().onStop(this);
    }

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		// Logs, then the handler set before (the system's, which ends the process) takes it.
		Log.i("AAA", "uncaughtException   "+throwable);
		// Without a previous handler the exception is only logged.
		if (defaultExceptionHandler != null) {
			defaultExceptionHandler.uncaughtException(thread, throwable);
		}
	}
}
