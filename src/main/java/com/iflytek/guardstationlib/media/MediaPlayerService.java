/*
 * Plays one sound file from the app's assets per start request and stops itself when the screen
 * turns off or the home key is pressed. onStartCommand reads an asset path from the intent extra
 * and hands it to playAsset. playAsset releases the current StreamPlayerThread, opens the asset as
 * a stream and submits a new thread object to a single-thread executor. The executor and both
 * receivers are set up in onCreate and torn down in onDestroy, so playAsset relies on onCreate
 * having run first. Binding is not supported, since onBind returns null.
 */
package com.iflytek.guardstationlib.media;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.GuardLogger;
import unnamed.StreamPlayerThread;

public class MediaPlayerService extends Service {

    /**
     * Most recent play task; it is replaced on each request and released by stopTask, so at most
     * one is held at a time.
     */
    private StreamPlayerThread playTask;
    private ExecutorService executor;

    @Override
    public void onCreate() {
        super.onCreate();
        GuardLogger.logVerbose("MediaPlayerService", "onCreate() executed");
        IntentFilter localIntentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        // Receivers registered here are unregistered in onDestroy; both end the service through
        // stopSelf.
        registerReceiver(screenOffReceiver, localIntentFilter);
        // 注册广播
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeKeyReceiver, filter);
        // With one worker thread, a newly submitted task waits until the previous task's run
        // returns.
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * play sound in asset
     */
    private void playAsset(final String resPath) {
        if (!TextUtils.isEmpty(resPath)) {
            stopTask();
            playTask = new StreamPlayerThread();
            try {
                // If opening fails, the exception is only logged and nothing is submitted; the
                // unsubmitted task stays in playTask until the next stopTask releases it.
                InputStream is = getAssets().open(resPath);
                playTask.setInputStream(is);
                executor.submit(playTask);
            } catch (IOException e) {
                GuardLogger.logWarn("MediaPlayerService", e.toString(), e);
            }
        }

    }

    /**
     * 取消当前播放任务
     */
    private void stopTask() {
        if (playTask != null) {
            playTask.release();
            playTask = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        GuardLogger.logVerbose("MediaPlayerService", "onStartCommand() executed");
        if (intent != null) {
            String resPath = intent.getStringExtra("EXTRA_KEY_NEXT_ACTION_MEDIA_TYPE_RES_PATH");
            GuardLogger.logInfo("MediaPlayerService", "intent.getStringExtra(MediaNotificationConstant.EXTRA_KEY_NEXT_ACTION_MEDIA_TYPE_RES_PATH)=" + resPath);

            // A missing or empty extra leaves any current playback untouched.
            if (!TextUtils.isEmpty(resPath)) {
                playAsset(resPath);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GuardLogger.logVerbose("MediaPlayerService", "onDestroy() executed");
        stopTask();
        // shutdown refuses new submissions but still lets an already queued task run.
        executor.shutdown();
        if (screenOffReceiver != null) {
            // unregisterReceiver throws if the receiver is not registered; the exception is
            // swallowed so the second receiver is still unregistered.
            try {
                unregisterReceiver(screenOffReceiver);
            } catch (Exception e) {
            }
        }
        if (homeKeyReceiver != null) {
            try {
                unregisterReceiver(homeKeyReceiver);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private final BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        final String SYSTEM_REASON = "reason";
        final String SYSTEM_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (reason != null) {
                    if (reason.equals(SYSTEM_HOME_KEY)) {
                        GuardLogger.logVerbose("MediaPlayerService", "Home key press");
                        MediaPlayerService.this.stopSelf();
                    }
                }
            }
        }
    };

    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                GuardLogger.logVerbose("MediaPlayerService", "power key press");
                MediaPlayerService.this.stopSelf();
            }
        }
    };
}
