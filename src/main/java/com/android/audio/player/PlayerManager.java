/*
 * Keeps one process-wide player that plays the current playlist by index, releasing the previous
 * MediaPlayer before it creates one for each track. play sets the source, prepares synchronously
 * and starts the track. The completion callback calls next, which wraps past the last track, so
 * playback runs on until paused. pause and resume go through setPlayState, which reports to the
 * listener; play sets the state itself and reports the new track instead. setPlaylist must come
 * before play or next, and pause and resume need a player that play has made.
 */
package com.android.audio.player;

import android.media.MediaPlayer;

import com.android.audio.player.bean.Music;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Plays the playlist's files one MediaPlayer at a time; at a track's end the next one plays.
 */
public class PlayerManager {
    /**
     * Built eagerly, so every caller of getInstance shares one playlist, index and player.
     */
    private static final PlayerManager instance = new PlayerManager();

    /**
     * Held by reference: a list later changed by its owner changes what next plays.
     */
    private ArrayList<Music> playlist;
    private int index;
    private MediaPlayer mediaPlayer;
    private String playState = "_player_paused_";
    private OnPlayerListener listener;

    public interface OnPlayerListener {
        void onMusicChanged(Music music);

        void onStateChanged(String state);
    }

    public static PlayerManager getInstance() {
        return instance;
    }

    public void setOnPlayerListener(OnPlayerListener listener) {
        this.listener = listener;
    }

    public void setPlaylist(ArrayList<Music> list) {
        playlist = list;
    }

    public String getPlayState() {
        return playState;
    }

    public void play(int index) {
        // Stored before anything can fail, so a later next counts on from this position even if
        // the track below could not be prepared.
        this.index = index;
        if (mediaPlayer != null) {
            // Only one MediaPlayer is ever held; the old one is freed before its replacement
            // exists.
            mediaPlayer.release();
        }
        Music music = playlist.get(index);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                // Completion chains into the next track, e.g. the end of track 1 of 3 starts track
                // 2.
                next();
            }
        });
        try {
            mediaPlayer.setDataSource(music.getPath());
            mediaPlayer.prepare();
            mediaPlayer.start();
            // The state is set directly here, so the listener gets onMusicChanged but no
            // onStateChanged on a new track.
            playState = "_player_playing_";
            if (listener != null) {
                listener.onMusicChanged(music);
            }
        } catch (IOException e) {
            // On an IOException from setDataSource or prepare, only the trace is printed;
            // playState and the listener are not touched.
            e.printStackTrace();
        }
    }

    public void next() {
        // Wraps round: with 3 tracks at index 2, (2 + 1) % 3 = 0. An empty playlist makes the
        // modulo divide by zero and throw.
        play((index + 1) % playlist.size());
    }

    public void pause() {
        // Acts only while playing, so a second pause sends no second event.
        if (playState.equals("_player_playing_")) {
            mediaPlayer.pause();
            setPlayState("_player_paused_");
        }
    }

    public void resume() {
        // No state check: resume restarts and reports playing whatever the current state is.
        mediaPlayer.start();
        setPlayState("_player_playing_");
    }

    private void setPlayState(String state) {
        playState = state;
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

}
