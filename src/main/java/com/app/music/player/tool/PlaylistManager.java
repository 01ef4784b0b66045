/*
 * A process-wide holder of two track lists, stored by reference: the full library that
 * MainActivity sets after scanning, and the one group the detail screen shows and plays. Both are
 * null until set.
 */
package com.app.music.player.tool;

import com.android.audio.player.bean.Music;

import java.util.ArrayList;

public class PlaylistManager {
    private static final PlaylistManager instance = new PlaylistManager();

    private ArrayList<Music> musicList;
    /**
     * Must be set before LocalMusicDetailActivity starts; it reads only this.
     */
    private ArrayList<Music> detailMusicList;

    public static PlaylistManager getInstance() {
        return instance;
    }

    public ArrayList<Music> getMusicList() {
        return musicList;
    }

    public void setMusicList(ArrayList<Music> list) {
        musicList = list;
    }

    public ArrayList<Music> getDetailMusicList() {
        return detailMusicList;
    }

    public void setDetailMusicList(ArrayList<Music> list) {
        detailMusicList = list;
    }

}
