/*
 * Splits PlaylistManager's library into named groups by album, singer or parent folder, as an
 * RxJava Function from a type string to a sorted map. Any type other than album or singer groups
 * by folder.
 */
package com.app.music.player.tool.media;

import com.android.audio.player.bean.Music;
import com.app.music.player.tool.PlaylistManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import io.reactivex.functions.Function;

/**
 * Groups PlaylistManager's library by album, singer or folder, sorted by name.
 */
public class MusicGroupMapper implements Function<String, Map<String, ArrayList<Music>>> {

    @Override
    public Map<String, ArrayList<Music>> apply(String type) {
        // The TreeMap sorts names, so First comes before Second; a null album or singer name would
        // make TreeMap throw.
        Map<String, ArrayList<Music>> map = new TreeMap<>();
        for (Music music : PlaylistManager.getInstance().getMusicList()) {
            String name;
            if (type.equals("_album_")) {
                name = music.getAlbum();
            } else if (type.equals("_singer_")) {
                name = music.getSinger();
            } else {
                // E.g. cache/a/1.mp3 and cache/a/3.mp3 share the group cache/a.
                name = new File(music.getPath()).getParent();
            }
            // A name gets its list with its first track, so every group holds at least one track,
            // in scan order.
            if (!map.containsKey(name)) {
                map.put(name, new ArrayList<Music>());
            }
            map.get(name).add(music);
        }
        return map;
    }

}
