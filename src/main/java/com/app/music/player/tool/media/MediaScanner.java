/*
 * Reads the external audio MediaStore sorted by title and turns each row whose file still exists
 * into a Music. For each row, a second query on the albums table looks up the album art. Unknown
 * or empty titles and artists are replaced by a localized "unknown" string, and tracks of one
 * minute or less can be filtered out. A failure is logged and ends the scan, returning the tracks
 * gathered so far.
 */
package com.app.music.player.tool.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.android.audio.player.bean.Music;
import com.app.music.player.tool.Logger;
import com.smart.tools.music.player.R;

import java.io.File;
import java.util.ArrayList;

public class MediaScanner {

    /**
     * Queries the album row by appending the id to the albums URI, for example album 7 becomes
     * that URI plus "/7". It returns "" when no row is found or the query fails, and returns the
     * column value as stored otherwise, which can be null.
     */
    private static String getAlbumArt(ContentResolver contentResolver, int album_id) {
        String album_art = "";
        Cursor cursor = null;
        try {
            Uri mUri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
            cursor = contentResolver.query(Uri.parse(mUri.toString() + File.separator + album_id), new String[] {"album_art"}, null, null, null);
            if (cursor.moveToNext()) {
                album_art = cursor.getString(0);
            }
        } catch(Exception e) {
            Logger.log(album_id + " has no cover e=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return album_art;
    }

    public static ArrayList<Music> scanMusic(Context context, boolean requiredFilterShort) {
        ArrayList<Music> list = new ArrayList<>();

        Cursor cursor = null;
        try
        {
            ContentResolver mContentResolver = context.getContentResolver();
            // A null projection fetches every column; the rows are ordered by TITLE.
            cursor = mContentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // getColumnIndexOrThrow throws IllegalArgumentException for a missing column,
                    // which the outer catch turns into the end of the scan.
                    int index_id = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
                    int index_title = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
                    int index_album = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM);
                    int index_artist = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST);
                    int index_data = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
                    int index_duration = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);

                    // getColumnIndex returns -1 rather than throwing when the column is absent.
                    int index_album_id = cursor.getColumnIndex("album_id");

                    String id = cursor.getString(index_id);
                    String file = cursor.getString(index_data);
                    String title = cursor.getString(index_title);
                    String album = cursor.getString(index_album);
                    String artist = cursor.getString(index_artist);
                    int duration = cursor.getInt(index_duration);

                    int imgId = cursor.getInt(index_album_id);
                    // One extra query runs per track.
                    String imgUrl = getAlbumArt(mContentResolver, imgId);

                    // Rows whose file is no longer on disk are skipped.
                    if(new File(file).exists()) {
                        // A null title is unknown; artist uses constant-first equals, so a null
                        // artist is kept as null.
                        if (title == null || title.equals("<unknown>") || title.equals("")) {
                            title = context.getString(R.string.unknown);
                        }

                        if ("<unknown>".equals(artist) || "".equals(artist)) {
                            artist = context.getString(R.string.unknown);
                        }

                        Music music = new Music(id, title, artist, file, album, imgUrl);

                        // When filtering, only tracks longer than one minute are kept
                        if ((requiredFilterShort && (duration > 60000)) || !requiredFilterShort) {
                            list.add(music);
                        }
                    }

                    // Advances on every path, skipped rows included; without it the loop would
                    // never reach isAfterLast.
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            // Tracks added before the failure stay in the returned list.
            Logger.log("read SD Card music failed e=" + e.getMessage());
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

}
