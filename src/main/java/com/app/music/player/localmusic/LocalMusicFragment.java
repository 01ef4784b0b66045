/*
 * Fragment that lists local music for the type it was created with. For "_music_" it shows tracks
 * directly and inflates a header whose button plays everything. For any other type it groups music
 * on a background thread and shows the groups; tapping a group opens a detail activity. The lists
 * are pushed in from outside through setData. Each adapter is built once per view and then updated
 * in place, and onDestroyView drops both adapters so the next view builds new ones.
 */
package com.app.music.player.localmusic;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.android.audio.player.PlayerManager;
import com.android.audio.player.bean.Music;
import com.app.music.player.LocalMusicDetailActivity;
import com.app.music.player.adapter.MusicAdapter;
import com.app.music.player.adapter.OnItemClickListener;
import com.app.music.player.application.App;
import com.app.music.player.base.BaseFragment;
import com.app.music.player.tool.PlaylistManager;
import com.app.music.player.tool.media.MusicGroupMapper;
import com.smart.tools.music.player.R;

import java.util.ArrayList;
import java.util.Map;

public class LocalMusicFragment extends BaseFragment {
    /**
     * "_music_" selects the flat track list and any other value selects the grouped list; it is
     * read from the arguments in onCreate.
     */
    private String musicType;

    private View rootView;
    private ViewStub headerStub;
    private RecyclerView recyclerView;

    private MusicAdapter musicAdapter = null;
    private MusicAdapter folderAdapter = null;

    /**
     * The type goes into the arguments Bundle under "type" because onCreate reads it back from
     * there, so a fragment created another way has no arguments to read.
     */
    public static LocalMusicFragment newInstance(@NonNull String type) {
        LocalMusicFragment fragment = new LocalMusicFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs rootView from onCreateView and musicType from onCreate, which is why it runs from
     * onViewCreated.
     */
    private void initViews() {
        headerStub = rootView.findViewById(R.id.header_bar);
        recyclerView = rootView.findViewById(R.id.recyclerView);

        if (musicType.equals("_music_")) {
            // The header bar with the play-all button exists only for the flat track list; a
            // ViewStub can be inflated once, and each new view brings a fresh stub.
            headerStub.inflate();
            rootView.findViewById(R.id.barPlayerAction).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Play-all takes the shared list from PlaylistManager, not the adapter's list,
                    // and always starts at index 0.
                    ArrayList<Music> list = PlaylistManager.getInstance().getMusicList();
                    PlayerManager.getInstance().setPlaylist(list);
                    PlayerManager.getInstance().play(0);
                }
            });
        }
    }

    /**
     * The first call builds the adapter and attaches it to the RecyclerView; later calls only swap
     * the list. A NullPointerException, such as when the RecyclerView has not been looked up yet,
     * is printed and swallowed.
     */
    private final void setupMusicAdapter(ArrayList<Music> list) {
        try {
            if (musicAdapter == null) {
                musicAdapter = new MusicAdapter(musicType, list);
                musicAdapter.setOnItemClickListener(new OnItemClickListener<Music>() {
                    @Override
                    public void onItemClick(int position, Music music, String cover, String title) {
                        // The adapter's current list becomes the playlist, so the clicked position
                        // indexes the same list the user sees.
                        PlayerManager.getInstance().setPlaylist(musicAdapter.getMusicList());
                        PlayerManager.getInstance().play(position);
                    }
                });

                LinearLayoutManager manager = new LinearLayoutManager(getContext());
                recyclerView.setLayoutManager(manager);
                recyclerView.setAdapter(musicAdapter);

            } else {
                musicAdapter.updateMusicList(list);
            }
        } catch(NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same build-once-then-update pattern as the track adapter; it has no try block of its own
     * because showFolders wraps the call.
     */
    private final void setupFolderAdapter(Map<String, ArrayList<Music>> newMap) {
        if (folderAdapter == null) {
            folderAdapter = new MusicAdapter(musicType, newMap);
            folderAdapter.setOnItemClickListener(new OnItemClickListener<ArrayList<Music>>() {
                @Override
                public void onItemClick(int position, ArrayList<Music> musicList, String cover, String title) {
                    // The group's tracks reach the detail activity through PlaylistManager's
                    // shared state; the intent carries only the type, cover and title.
                    PlaylistManager.getInstance().setDetailMusicList(musicList);
                    Intent intent = new Intent(App.getContext(), LocalMusicDetailActivity.class);
                    intent.putExtra("type", musicType);
                    intent.putExtra("cover", cover);
                    intent.putExtra("title", title);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                }
            });

            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(folderAdapter);

        } else {
            folderAdapter.updateGroupMap(newMap);
        }
    }

    /**
     * The mapper is fed musicType. onError does nothing, so a failed grouping leaves whatever list
     * is already shown.
     */
    private void loadFolders(ArrayList<Music> rawList) {
        // Groups the music in the background and shows the result on the main thread
        Observable.just(musicType)
                .map(new MusicGroupMapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Map<String, ArrayList<Music>>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Map<String, ArrayList<Music>> result) {
                        showFolders(result);
                    }

                    @Override
                    public void onComplete() {
                    }

                    // Extra method on the anonymous observer; it is called only from onNext, which
                    // runs on the main thread.
                    public void showFolders(Map<String, ArrayList<Music>> map) {
                        try {
                            setupFolderAdapter(map);
                        } catch(NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The passed type is used only when musicType is still null. For example, a fragment created
     * with "_music_" takes the track path even if setData passes another type.
     */
    public void setData(String type, ArrayList<Music> list) {
        if (musicType == null) {
            musicType = type;
        }

        if (musicType.equals("_music_")) {
            setupMusicAdapter(list);
        } else {
            loadFolders(list);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built through newInstance; with no arguments this line throws.
        musicType = getArguments().getString("type");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_local_music, container, false);
        return rootView;
    }

    /**
     * Detaching the adapter and nulling both fields makes the next setData after the view is
     * re-created build new adapters on the new RecyclerView instead of updating ones bound to the
     * old view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (recyclerView != null) {
                recyclerView.setAdapter(null);
            }
            musicAdapter = null;
            folderAdapter = null;
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

}
