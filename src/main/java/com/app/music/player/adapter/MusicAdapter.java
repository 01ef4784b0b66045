/*
 * Feeds a RecyclerView in one of two modes, chosen by which constructor ran: a list of tracks, one
 * row each, or a name-to-tracks map, one row per group. Binding fills a row's cover, title and
 * subtitle and forwards a tap to the listener with the row's item. The update methods swap data in
 * the same mode and redraw every row.
 */
package com.app.music.player.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.audio.player.bean.Music;
import com.app.music.player.image.ImageLoader;
import com.smart.tools.music.player.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * One row a track, or, built with a map, one row a group with its first track's cover.
 */
public class MusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Music> musicList;
    /**
     * Null means list mode; set means group mode. Only one of the two is ever set by a
     * constructor.
     */
    private Map<String, ArrayList<Music>> groupMap;
    /**
     * Raw type: the item passed on is a Music in list mode and an ArrayList of Music in group
     * mode.
     */
    private OnItemClickListener listener;

    public MusicAdapter(String type, ArrayList<Music> list) {
        musicList = list;
    }

    public MusicAdapter(String type, Map<String, ArrayList<Music>> map) {
        groupMap = map;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public ArrayList<Music> getMusicList() {
        return musicList;
    }

    public void updateMusicList(ArrayList<Music> list) {
        // Does not change the mode: if groupMap is set, rows still come from the map.
        musicList = list;
        notifyDataSetChanged();
    }

    public void updateGroupMap(Map<String, ArrayList<Music>> map) {
        groupMap = map;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An anonymous holder; views are looked up again on each bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Music first;
        final Object item;
        final String title;
        // Stays empty for groups, so a group row has no subtitle.
        String subtitle = "";
        if (groupMap == null) {
            first = musicList.get(position);
            item = first;
            title = first.getTitle();
            subtitle = first.getSinger();
        } else {
            // The key set is copied on each bind to index it; with a TreeMap the order is sorted,
            // e.g. keys First and Second give Second at position 1.
            title = new ArrayList<>(groupMap.keySet()).get(position);
            ArrayList<Music> group = groupMap.get(title);
            item = group;
            // The first track supplies the group's cover; MusicGroupMapper only makes a key when
            // it adds a track, so the group is never empty.
            first = group.get(0);
        }

        View view = holder.itemView;
        ImageLoader.loadImage(view.getContext(), (ImageView) view.findViewById(R.id.cover), first.getCover());
        ((TextView) view.findViewById(R.id.title)).setText(title);
        ((TextView) view.findViewById(R.id.subtitle)).setText(subtitle);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap before setOnItemClickListener throws, since listener is null.
                listener.onItemClick(position, item, first.getCover(), title);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts tracks in list mode and groups in group mode.
        return (groupMap == null) ? musicList.size() : groupMap.size();
    }

}
