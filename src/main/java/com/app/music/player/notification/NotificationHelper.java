/*
 * Posts and refreshes a custom-layout notification under id 101 for the current track. It shows
 * the title, the singer, a play or pause icon and a cover loaded asynchronously, with tap targets
 * that open MainActivity or broadcast play-state, next and cancel actions. The manager and builder
 * are created on the first update and reused after that. Later updates swap in a fresh
 * RemoteViews, while updatePlayState changes only the icon on the current one. Every change is
 * reposted with the same id, so it replaces the shown notification.
 */
package com.app.music.player.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.android.audio.player.PlayerManager;
import com.android.audio.player.bean.Music;
import com.app.music.player.MainActivity;
import com.app.music.player.image.ImageLoader;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.smart.tools.music.player.R;

public class NotificationHelper {

    /**
     * Both fields stay null until the first show; updatePlayState and the cover callback use them
     * without null checks of their own.
     */
    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;

    public NotificationHelper() {
        notificationManager = null;
        builder = null;
    }

    /**
     * Each PendingIntent gets its own request code, and FLAG_UPDATE_CURRENT reuses a matching
     * existing one while refreshing its extras. The three broadcasts carry only an action string,
     * for receivers registered elsewhere.
     */
    private void bindPendingIntents(Context context, RemoteViews views) {
        Intent rootIntent = new Intent(context, MainActivity.class);
        PendingIntent rootPendingIntent = PendingIntent.getActivity(context, 1, rootIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.rootView, rootPendingIntent);

        Intent playIntent = new Intent("com.app.music.player.update.state");
        PendingIntent playPendingIntent = PendingIntent.getBroadcast(context, 2, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.play_state, playPendingIntent);

        Intent nextIntent = new Intent("com.app.music.player.next");
        PendingIntent nextPendingIntent = PendingIntent.getBroadcast(context, 3, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.play_next, nextPendingIntent);

        Intent cancelIntent = new Intent("com.app.music.player.cancel");
        PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(context, 4, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.cancel, cancelPendingIntent);
    }

    private void bindMusic(Context context, RemoteViews views, Music music) {
        views.setTextViewText(R.id.title, music.getTitle());
        views.setTextViewText(R.id.subtitle, music.getSinger());
        // Only the exact state "_player_playing_" shows the playing icon; any other state shows
        // the paused one.
        views.setImageViewResource(R.id.play_state
                , (PlayerManager.getInstance().getPlayState().equals("_player_playing_")) ? R.mipmap.icon_notification_playing : R.mipmap.icon_notification_paused);

        // The cover arrives asynchronously and is written into the same RemoteViews, then
        // reposted; a null bitmap sets no cover.
        ImageLoader.loadBitmap(context, music.getCover(), new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                try {
                    if (resource != null) {
                        views.setImageViewBitmap(R.id.cover, resource);
                        // The manager is already set because show runs before any bindMusic call.
                        // Reposting makes the late cover visible.
                        notificationManager.notify(101, builder.build());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds a new builder on every call. With a null music it posts the bare layout with no text,
     * cover or click handlers.
     */
    private void show(Context context, Music music) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.layout_notification);

        builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        // Not auto-cancelled and not ongoing, so tapping leaves it in place but the user can swipe
        // it away.
        builder.setAutoCancel(false);
        builder.setOngoing(false);
        builder.setWhen(System.currentTimeMillis());
        builder.setCustomContentView(views);

        if (music != null) {
            bindMusic(context, views, music);
            bindPendingIntents(context, views);
        }

        notificationManager.notify(101, builder.build());
    }

    /**
     * Does nothing before the first show. The builder is kept, so a later update takes the rebuild
     * path and posts again.
     */
    public void cancel() {
        if (notificationManager != null) {
            notificationManager.cancel(101);
        }
    }

    /**
     * The first call goes through show; later calls bind a new content view, so music must be
     * non-null here.
     */
    public void update(Context context, Music music) {
        if (builder == null) {
            show(context, music);
        } else {
            // A fresh RemoteViews per track keeps the previous cover and texts from carrying over
            // into the new content.
            builder.setCustomContentView(new RemoteViews(context.getPackageName(), R.layout.layout_notification));
            bindMusic(context, builder.getContentView(), music);
            bindPendingIntents(context, builder.getContentView());
            notificationManager.notify(101, builder.build());
        }
    }

    /**
     * A null state is ignored. Before the first update the builder is null, and the resulting
     * exception is printed and swallowed.
     */
    public void updatePlayState(String state) {
        if (state == null) return;

        try {
            RemoteViews views = builder.getContentView();
            if (state.equals("_player_playing_")) {
                views.setImageViewResource(R.id.play_state, R.mipmap.icon_notification_playing);
            } else {
                views.setImageViewResource(R.id.play_state, R.mipmap.icon_notification_paused);
            }
            notificationManager.notify(101, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
