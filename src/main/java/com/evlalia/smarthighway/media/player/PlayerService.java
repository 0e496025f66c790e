/*
 * Keeps one process-wide IMediaPlayer in a static field that any caller can reach. The Service
 * itself returns null from onBind, so it can only be started, never bound.
 */
package com.evlalia.smarthighway.media.player;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class PlayerService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private static IMediaPlayer player;

    public static Intent createIntent(Context context) {
        return new Intent(context, PlayerService.class);
    }

    public static IMediaPlayer getPlayer() {
        return player;
    }

    /**
     * Swapping in a different instance first stops the old player if it is playing and then
     * releases it. Passing the same instance leaves it untouched. Passing null releases the
     * current player and clears the field.
     */
    public static void setPlayer(IMediaPlayer mplayer) {
        if (player != null && player != mplayer) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
        player = mplayer;
    }


    public static void startPlayerService(Context context) {
        context.startService(createIntent(context));
    }
}
