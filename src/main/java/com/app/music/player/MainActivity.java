/*
 * Scans the device's music once, stores it in PlaylistManager, then adds four LocalMusicFragments
 * to one container, one for each view type. Each fragment gets its type and the whole library
 * after creation, in onPostCreate.
 */
package com.app.music.player;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.app.music.player.localmusic.LocalMusicFragment;
import com.app.music.player.tool.PlaylistManager;
import com.app.music.player.tool.media.MediaScanner;
import com.smart.tools.music.player.R;

/**
 * The start: reads the device's music and shows it as tracks, albums, singers and folders.
 */
public class MainActivity extends FragmentActivity {
    /**
     * The order fixes the fragments' child order in R.id.content: 0 tracks, 1 albums, 2 singers, 3
     * folders.
     */
    private static final String[] TYPES = {"_music_", "_album_", "_singer_", "_folder_"};

    private final LocalMusicFragment[] fragments = new LocalMusicFragment[TYPES.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runs synchronously on the main thread and must finish before onPostCreate reads the list
        // back.
        PlaylistManager.getInstance().setMusicList(MediaScanner.scanMusic(this, true));

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < TYPES.length; i++) {
            fragments[i] = LocalMusicFragment.newInstance(TYPES[i]);
            transaction.add(R.id.content, fragments[i]);
        }
        // All four fragments go into the same container in one transaction.
        transaction.commit();
    }

    /**
     * The fragments' views exist from onStart on; this runs once, after it.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        for (int i = 0; i < TYPES.length; i++) {
            // Each fragment gets the same shared list; only the type differs.
            fragments[i].setData(TYPES[i], PlaylistManager.getInstance().getMusicList());
        }
    }

}
