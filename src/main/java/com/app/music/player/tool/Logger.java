/*
 * Writes debug messages to logcat under the tag MusicPlayer.
 */
package com.app.music.player.tool;

import android.util.Log;

public class Logger {

    public static void log(String message) {
        Log.d("MusicPlayer", message);
    }

}
