/*
 * Shows one group's tracks under the group's title and its cover, drawn both plain and blurred,
 * and plays the group from the tapped row. The tracks come from PlaylistManager and the title,
 * cover and type come from the starting intent, so both must be set before this screen opens.
 */
package com.app.music.player;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.audio.player.PlayerManager;
import com.android.audio.player.bean.Music;
import com.app.music.player.adapter.MusicAdapter;
import com.app.music.player.adapter.OnItemClickListener;
import com.app.music.player.image.ImageLoader;
import com.app.music.player.tool.PlaylistManager;
import com.smart.tools.music.player.R;

import java.util.ArrayList;

public class LocalMusicDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_music_detail);
        String cover = getIntent().getStringExtra("cover");
        // Read from the shared PlaylistManager rather than the intent, so it must have been stored
        // with setDetailMusicList beforehand; null here fails in the adapter.
        final ArrayList<Music> list = PlaylistManager.getInstance().getDetailMusicList();

        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        // The same cover path serves the sharp image and the blurred backdrop.
        ImageLoader.loadImage(this, findViewById(R.id.cover), cover);
        ImageLoader.loadBlurredImage(this, findViewById(R.id.blurredCover), cover);

        // The list constructor gives one row per track, so a row's position is its index in list.
        MusicAdapter adapter = new MusicAdapter(getIntent().getStringExtra("type"), list);
        adapter.setOnItemClickListener(new OnItemClickListener<Music>() {
            @Override
            public void onItemClick(int position, Music music, String cover, String title) {
                // Set on every tap so that next and end-of-track walk this group, not the whole
                // library; position indexes the same list.
                PlayerManager.getInstance().setPlaylist(list);
                PlayerManager.getInstance().play(position);
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

}
