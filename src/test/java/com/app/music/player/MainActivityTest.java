/*
 * Each test boots MainActivity under Robolectric over a faked media store and faked players, then
 * drives the app through its views and its notification. setUp records every ShadowMediaPlayer as
 * it is created, so the last one is the track now playing. media fills the content resolver with
 * the cursors the scan reads and gives each file a 2-second playback time. Glide loads images off
 * the main thread, so the helpers alternate short sleeps with idling the main looper until a
 * result shows.
 */
package com.app.music.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.audio.player.PlayerManager;
import com.android.audio.player.bean.Music;
import com.app.music.player.image.ImageLoader;
import com.app.music.player.localmusic.LocalMusicFragment;
import com.app.music.player.tool.PlaylistManager;
import com.app.music.player.tool.media.MediaScanner;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.smart.tools.music.player.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Runs the app from its start over three tracks: A song and C song by Ann on the album First in
 * folder a, B song by Bob on Second in folder b.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The app posts its now-playing notification under id 101, read back through this manager's
     * shadow.
     */
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);
    /**
     * PlayerManager makes a new MediaPlayer for every play, so the newest entry here is the
     * current track.
     */
    private final ArrayList<ShadowMediaPlayer> players = new ArrayList<>();
    private String[] paths;
    private String cover;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
        // Each test its own cover, so that no Glide load left running by another shares its key
        cover = new File(app.getCacheDir(), "cover.png").getPath();
        Files.copy(Paths.get("src/main/res/mipmap/ic_launcher.png"), Paths.get(cover));
        // Real files, because the scan drops rows whose file is missing; two in a and one in b
        // give two folder groups.
        paths = new String[] {file("a/1.mp3"), file("b/2.mp3"), file("a/3.mp3")};
        // A duration of 120000 passes the scan, which drops the 60000 row in the scan test below.
        media(new Object[] {"A song", "Ann", "First", paths[0], 120000},
                new Object[] {"B song", "Bob", "Second", paths[1], 120000},
                new Object[] {"C song", "Ann", "First", paths[2], 120000});
        // setup runs create, start, post-create and resume, so the scan and all four fragments are
        // in place.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String file(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file.getPath();
    }

    /**
     * Puts rows (title, singer, album, path, duration) in the media database, with cover and media info.
     */
    private void media(Object[]... rows) {
        // Without a provider for "media" the resolver answers with the cursors set here.
        ShadowContentResolver.registerProviderInternal("media", null);
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        Object[][] table = new Object[rows.length][];
        for (int i = 0; i < rows.length; i++) {
            // Columns: id, title, artist, album, data path, duration, album id; album id i points
            // at the Albums cursor for i below, which answers album_art with cover, e.g. row 1
            // reads cover from .../albums/1.
            table[i] = new Object[] {"" + i, rows[i][0], rows[i][1], rows[i][2], rows[i][3], rows[i][4], i};
            resolver.setCursor(Uri.parse(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI + "/" + i), cursor(new Object[][] {{cover}}, "album_art"));
            // 2000 ms duration and no preparation delay, so prepare returns at once and completion
            // fires 2000 ms after start.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource((String) rows[i][3]), new ShadowMediaPlayer.MediaInfo(2000, 0));
        }
        resolver.setCursor(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cursor(table, "_id", "title", "artist", "album", "_data", "duration", "album_id"));
    }

    private RoboCursor cursor(Object[][] rows, String... columns) {
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList(columns));
        cursor.setResults(rows);
        return cursor;
    }

    private void assertPlaying(String path) {
        // The newest player must hold this path's data source and be started.
        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(path), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }

    private void idle() throws InterruptedException {
        // The sleep lets other threads, such as Glide's, post their results before the looper runs
        // what is queued.
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private Bitmap loaded(ImageView view) throws Exception {
        // Up to 100 rounds of at least 20 ms each before giving up with null.
        for (int i = 0; i < 100; i++) {
            Drawable drawable = view.getDrawable();
            if (drawable instanceof TransitionDrawable) {
                // A cross-fade wraps the loaded image as the second layer.
                drawable = ((TransitionDrawable) drawable).getDrawable(1);
            }
            if (drawable != null && drawable.getCurrent() instanceof GlideBitmapDrawable) {
                return ((GlideBitmapDrawable) drawable.getCurrent()).getBitmap();
            }
            idle();
        }
        return null;
    }

    /**
     * List 0 tracks, 1 albums, 2 singers or 3 folders, once shown and laid out.
     */
    private RecyclerView list(int type) throws Exception {
        ViewGroup content = activity.findViewById(R.id.content);
        // Child type of the container is that fragment's view, since MainActivity adds the
        // fragments in TYPES order.
        RecyclerView list = content.getChildAt(type).findViewById(R.id.recyclerView);
        // Waits until the fragment has set an adapter on its list.
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            idle();
        }
        // Lets layout and posted work run so the rows exist as children.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list;
    }

    private Intent openFirstAlbum() throws Exception {
        // Row 0 of the album list is First, the lower name in the TreeMap.
        list(1).getChildAt(0).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private View notification() {
        // Applying the RemoteViews builds real views whose text and images can be read.
        return shadowOf(manager).getNotification(101).contentView.apply(app, null);
    }

    private void click(int id) throws Exception {
        notification().findViewById(id).performClick();
        // The button's broadcast is handled only once the looper runs.
        idle();
    }

    @Test
    public void startShowsTheLibraryInFourLists() throws Exception {
        // Tracks keep scan order, so row 1 is B song; albums sort First, Second; singers Ann, Bob;
        // folders a, then b.
        assertEquals("B song", text(list(0).getChildAt(1), R.id.title));
        assertEquals("First", text(list(1).getChildAt(0), R.id.title));
        assertEquals("Bob", text(list(2).getChildAt(1), R.id.title));
        assertEquals(new File(paths[1]).getParent(), text(list(3).getChildAt(1), R.id.title));
    }

    @Test
    public void scanSkipsMissingFilesAndShortTracksAndNamesTheUnknown() {
        // Row one has the placeholder title and an empty singer; row two names a missing file; row
        // three is 60000 ms long.
        Object[][] rows = {{"<unknown>", "", "First", paths[0], 120000}, {"Gone", "Ann", "First", "/gone.mp3", 120000},
                {"Short", "Ann", "First", paths[1], 60000}};
        media(rows);
        ArrayList<Music> list = MediaScanner.scanMusic(app, true);
        assertEquals(1, list.size());
        // With true only row one survives, its placeholder title and empty singer both given as
        // Unknown.
        assertEquals("Unknown", list.get(0).getTitle());
        assertEquals("Unknown", list.get(0).getSinger());
        assertEquals(cover, list.get(0).getCover());
        // A fresh cursor, since the first scan moved through this one; with false one of the skips
        // is not applied, so two rows stay.
        media(rows);
        assertEquals(2, MediaScanner.scanMusic(app, false).size());

        // With no cursors the query gives nothing, so the scan returns empty and logs under the
        // MusicPlayer tag.
        ShadowContentResolver.reset();
        assertTrue(MediaScanner.scanMusic(app, true).isEmpty());
        assertFalse(ShadowLog.getLogsForTag("MusicPlayer").isEmpty());
    }

    @Test
    public void tracksPlayFromTheTappedRowAndGoOnAtTheEnd() throws Exception {
        // Row 1 is B song, so paths[1] plays.
        list(0).getChildAt(1).performClick();
        assertPlaying(paths[1]);

        // After its 2000 ms the track completes and next moves to index 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertPlaying(paths[2]);

        // From the last track, the bar's button starts the first one.
        activity.findViewById(R.id.barPlayerAction).performClick();
        assertPlaying(paths[0]);

        ((LocalMusicFragment) activity.getSupportFragmentManager().getFragments().get(0)).setData("_music_", new ArrayList<>(PlaylistManager.getInstance().getMusicList().subList(1, 3)));
        list(0).getChildAt(0).performClick();
        assertPlaying(paths[1]);
    }

    @Test
    public void aGroupOpensTheDetailScreen() throws Exception {
        Intent intent = openFirstAlbum();
        assertEquals(LocalMusicDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("_album_", intent.getStringExtra("type"));
        // The group's cover is its first track's cover.
        assertEquals(cover, intent.getStringExtra("cover"));
    }

    @Test
    public void theDetailScreenPlaysItsGroup() throws Exception {
        // The detail screen starts from the intent the album tap sent.
        LocalMusicDetailActivity detail = Robolectric.buildActivity(LocalMusicDetailActivity.class, openFirstAlbum()).setup().get();
        idle();
        assertEquals("First", text(detail.getWindow().getDecorView(), R.id.title));
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        // Album First holds A song then C song, so row 1 plays paths[2].
        list.getChildAt(1).performClick();
        assertPlaying(paths[2]);
    }

    @Test
    public void imagesLoadCentreCroppedAndBlurred() throws Exception {
        ImageView plain = new ImageView(activity);
        ImageView blurred = new ImageView(activity);
        // Laid out at 64 by 64 so the loads have a size to fit.
        plain.layout(0, 0, 64, 64);
        blurred.layout(0, 0, 64, 64);
        ImageLoader.loadImage(activity, plain, cover);
        ImageLoader.loadBlurredImage(activity, blurred, cover);
        // The plain load is cropped to the view's 64-pixel width.
        assertEquals(64, loaded(plain).getWidth());
        // Radius 25 over a 12-pixel copy leaves one average everywhere
        Bitmap copy = loaded(blurred);
        assertEquals(12, copy.getWidth());
        assertEquals(copy.getPixel(0, 0), copy.getPixel(6, 6));
    }

    @Test
    public void theNotificationFollowsThePlayerAndItsButtons() throws Exception {
        PlayerManager player = PlayerManager.getInstance();
        activity.findViewById(R.id.barPlayerAction).performClick();
        assertEquals("A song", text(notification(), R.id.title));
        assertEquals("Ann", text(notification(), R.id.subtitle));
        for (int i = 0; i < 100 && notification().<ImageView>findViewById(R.id.cover).getDrawable() == null; i++) {
            idle();
        }
        assertEquals(48, ((BitmapDrawable) notification().<ImageView>findViewById(R.id.cover).getDrawable()).getBitmap().getWidth());
        // The RemoteViews action count before the buttons are pressed.
        int actions = shadowOf(manager).getNotification(101).contentView.getSequenceNumber();

        // The play-state button sends the toggle broadcast, so playing turns to paused.
        click(R.id.play_state);
        assertEquals("_player_paused_", player.getPlayState());
        assertEquals(R.mipmap.icon_notification_paused, shadowOf(notification().<ImageView>findViewById(R.id.play_state).getDrawable()).getCreatedFromResId());
        click(R.id.play_state);
        assertEquals("_player_playing_", player.getPlayState());
        click(R.id.play_next);
        assertPlaying(paths[1]);
        // After pause, resume and next the notification holds the same number of actions, so
        // updates do not pile more onto it.
        assertEquals(actions, shadowOf(manager).getNotification(101).contentView.getSequenceNumber());

        // Cancel removes notification 101 and leaves the player paused.
        click(R.id.cancel);
        assertNull(shadowOf(manager).getNotification(101));
        assertEquals("_player_paused_", player.getPlayState());
    }

}
