// Stand-in for ijkplayer (native decoder, can't run in the JVM): no stream is decoded. A data source
// that is a local file must exist (else onError(MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO)); any other
// source prepares at a fixed 640x360. While started, a thread draws a solid test frame (a colour
// taken from the source's name) into the display surface 25 times a second; the first frame reports
// MEDIA_INFO_VIDEO_RENDERING_START. Listeners are called on the main thread.
package tv.danmaku.ijk.media.player;

import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.File;

/**
 * Imitates ijkplayer's IjkMediaPlayer. prepareAsync checks the source on the calling thread and
 * posts onPrepared or onError to the main looper. The prepared flag gates start and the reported
 * video size. start spawns a render thread, which runs until pause, stop or release clears the
 * volatile playing flag and interrupts it.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    private static final int WIDTH = 640;
    private static final int HEIGHT = 360;

    private final Handler main = new Handler(Looper.getMainLooper());
    private String source;
    private SurfaceHolder display;
    private boolean prepared;
    private volatile boolean playing;
    private Thread renderer;
    private float[] volume = {1f, 1f};
    private OnPreparedListener onPrepared;
    private OnErrorListener onError;
    private OnInfoListener onInfo;

    /** The stand-in has no native libraries to load. */
    public static void loadLibrariesOnce(Object libLoader) {
    }

    /**
     * Empty here, as is native_profileEnd. In ijkplayer, both are native calls that start and end
     * profiling of the named library.
     */
    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    @Override
    public void setDataSource(String path) {
        source = path;
        prepared = false;
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        display = holder;
    }

    @Override
    public void prepareAsync() {
        final String path = source;
        Uri uri = path == null ? null : Uri.parse(path);
        boolean local = uri != null && (uri.getScheme() == null || "file".equals(uri.getScheme()));
        final boolean ok = uri != null && (!local || new File(uri.getPath()).isFile());
        main.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    prepared = true;
                    if (onPrepared != null) {
                        onPrepared.onPrepared(IjkMediaPlayer.this);
                    }
                } else if (onError != null) {
                    onError.onError(IjkMediaPlayer.this, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN,
                            android.media.MediaPlayer.MEDIA_ERROR_IO);
                }
            }
        });
    }

    @Override
    public synchronized void start() {
        if (!prepared || playing) {
            return;
        }
        playing = true;
        final int color = 0xFF000000 | (source.hashCode() & 0x00FFFFFF);
        renderer = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean first = true;
                while (playing) {
                    SurfaceHolder holder = display;
                    Canvas canvas = holder == null ? null : holder.lockCanvas();
                    if (canvas != null) {
                        canvas.drawColor(color);
                        holder.unlockCanvasAndPost(canvas);
                        if (first) {
                            first = false;
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (onInfo != null) {
                                        onInfo.onInfo(IjkMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                                    }
                                }
                            });
                        }
                    }
                    try {
                        Thread.sleep(40);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "ijk-standin-render");
        renderer.start();
    }

    @Override
    public synchronized void pause() {
        playing = false;
        if (renderer != null) {
            renderer.interrupt();
            renderer = null;
        }
    }

    @Override
    public void stop() {
        pause();
        prepared = false;
    }

    @Override
    public void release() {
        stop();
        display = null;
        onPrepared = null;
        onError = null;
        onInfo = null;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    /** The stand-in stream has no sound; the volume is only kept. */
    @Override
    public void setVolume(float left, float right) {
        volume = new float[]{left, right};
    }

    @Override
    public int getVideoWidth() {
        return prepared ? WIDTH : 0;
    }

    @Override
    public int getVideoHeight() {
        return prepared ? HEIGHT : 0;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPrepared = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onError = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfo = listener;
    }
}
