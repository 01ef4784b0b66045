package com.app.music.player.adapter;

/**
 * The callback MusicAdapter fires on a tap: the row's position, its item, cover path and title.
 */
public interface OnItemClickListener<T> {

    void onItemClick(int position, T item, String cover, String title);

}
