/*
 * An immutable record of one track's title, singer, file path, album and cover path, filled once
 * by the constructor and read through getters.
 */
package com.android.audio.player.bean;

public class Music {
    private String title;
    private String singer;
    /**
     * The file handed to MediaPlayer, and the path whose parent folder MusicGroupMapper groups by.
     */
    private String path;
    private String album;
    /**
     * An image path that the adapters pass to ImageLoader.
     */
    private String cover;

    public Music(String id, String title, String singer, String path, String album, String cover) {
        this.title = title;
        this.singer = singer;
        this.path = path;
        this.album = album;
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public String getSinger() {
        return singer;
    }

    public String getPath() {
        return path;
    }

    public String getAlbum() {
        return album;
    }

    public String getCover() {
        return cover;
    }

}
