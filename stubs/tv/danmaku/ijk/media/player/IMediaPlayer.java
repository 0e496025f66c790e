// Stand-in for ijkplayer (native decoder, can't run in the JVM): the player interface. The info
// codes are Android MediaPlayer's.
package tv.danmaku.ijk.media.player;

import android.view.SurfaceHolder;

/**
 * Imitates ijkplayer's player interface: a data source, a display, async prepare, playback
 * control, video size, and prepared, error and info callbacks.
 */
public interface IMediaPlayer {
    int MEDIA_INFO_VIDEO_RENDERING_START = android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START;
    int MEDIA_INFO_BUFFERING_START = android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START;
    int MEDIA_INFO_BUFFERING_END = android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END;

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    void setDataSource(String path);

    void setDisplay(SurfaceHolder holder);

    void prepareAsync();

    void start();

    void pause();

    void stop();

    void release();

    boolean isPlaying();

    void setVolume(float left, float right);

    int getVideoWidth();

    int getVideoHeight();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);
}
