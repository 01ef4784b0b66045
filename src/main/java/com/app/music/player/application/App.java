/*
 * Registers itself as the player's listener and passes track and state changes to the now-playing
 * notification. A broadcast receiver, alive for the process, handles the notification's next,
 * cancel and play-or-pause actions by calling the shared PlayerManager.
 */
package com.app.music.player.application;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.android.audio.player.PlayerManager;
import com.android.audio.player.bean.Music;
import com.app.music.player.notification.NotificationHelper;

/**
 * Keeps the now-playing notification in step with the player and answers its buttons.
 */
public class App extends Application implements PlayerManager.OnPlayerListener {
    /**
     * Set in onCreate, so getContext returns null before the application is created.
     */
    private static Context context;

    private final NotificationHelper notificationHelper = new NotificationHelper();

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;

        final PlayerManager player = PlayerManager.getInstance();
        // PlayerManager holds a single listener, so this replaces any set before.
        player.setOnPlayerListener(this);

        // The update.state action is the play-or-pause toggle and falls to the last two branches
        // below.
        IntentFilter filter = new IntentFilter("com.app.music.player.update.state");
        filter.addAction("com.app.music.player.next");
        filter.addAction("com.app.music.player.cancel");
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals("com.app.music.player.next")) {
                    player.next();
                } else if (action.equals("com.app.music.player.cancel")) {
                    // Pausing first means the player stops as the notification goes; pause does
                    // nothing if already paused.
                    player.pause();
                    notificationHelper.cancel();
                } else if (player.getPlayState().equals("_player_playing_")) {
                    player.pause();
                } else {
                    player.resume();
                }
            }
        }, filter);
    }

    @Override
    public void onMusicChanged(Music music) {
        // A new track rebuilds the notification's contents.
        notificationHelper.update(this, music);
    }

    @Override
    public void onStateChanged(String state) {
        // A pause or resume changes only the play-state part of the notification.
        notificationHelper.updatePlayState(state);
    }

}
