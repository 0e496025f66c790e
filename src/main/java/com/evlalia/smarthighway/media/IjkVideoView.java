/*
 * Frame layout that plays a stream on an added SurfaceView, through one player at a time.
 * setVideoPath creates the surface if needed, releases any previous player and prepares a new one
 * asynchronously. The surface callbacks attach or detach the display as the surface comes and
 * goes, so the player and the surface can become ready in either order. startRequested records a
 * start asked for during preparation, and onPrepared honours it. The listener fields are forwarded
 * from each new player.
 */
package com.evlalia.smarthighway.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TableLayout;

import com.evlalia.smarthighway.media.player.PlayerService;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 视频播放控件：在 SurfaceView 上用 IjkMediaPlayer 播放 setVideoPath 给出的流地址。
 */
public class IjkVideoView extends FrameLayout {

    private SurfaceView surfaceView;
    /**
     * This is non-null only between surfaceCreated and surfaceDestroyed.
     */
    private SurfaceHolder surfaceHolder;
    private IMediaPlayer mediaPlayer;
    private String videoPath;
    /**
     * Set by start and cleared by pause, stopPlayback and release(true); onPrepared reads it.
     */
    private boolean startRequested;
    private TableLayout hudView;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnInfoListener onInfoListener;

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 创建画面（SurfaceView）；画面就绪后才把播放器接上 */
    public void initRender() {
        // Only one SurfaceView is ever added; later calls keep the first one.
        if (surfaceView != null) {
            return;
        }
        surfaceView = new SurfaceView(getContext());
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceHolder = holder;
                // When the player exists before the surface, it gets the display as soon as the
                // surface is created.
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Clearing the holder keeps a player opened later from being given a destroyed
                // surface.
                surfaceHolder = null;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(null);
                }
            }
        });
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 调试信息面板 */
    public void setHudView(TableLayout hudView) {
        this.hudView = hudView;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    /** 设置流地址并开始准备播放 */
    public void setVideoPath(String path) {
        videoPath = path;
        openVideo();
    }

    private void openVideo() {
        if (videoPath == null) {
            return;
        }
        initRender();
        // Passing false keeps startRequested, so a start asked for on the previous stream carries
        // over to this one.
        release(false);
        final IjkMediaPlayer player = new IjkMediaPlayer();
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(mp);
                }
                // Example: start() called right after setVideoPath sets startRequested while
                // preparation is still running, and playback begins here.
                if (startRequested) {
                    mp.start();
                }
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                // Returns false when no listener is set.
                return onErrorListener != null && onErrorListener.onError(mp, what, extra);
            }
        });
        player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                return onInfoListener != null && onInfoListener.onInfo(mp, what, extra);
            }
        });
        player.setDataSource(videoPath);
        // If the surface already exists it is attached now; otherwise surfaceCreated attaches it
        // later.
        if (surfaceHolder != null) {
            player.setDisplay(surfaceHolder);
        }
        // Stored before prepareAsync so that the surface callbacks and start or pause reach this
        // player while it prepares.
        mediaPlayer = player;
        player.prepareAsync();
    }

    public void start() {
        startRequested = true;
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        startRequested = false;
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    /** 停止播放并释放播放器 */
    public void stopPlayback() {
        // Unlike release(false), this also stops playback before releasing and cancels any pending
        // start.
        startRequested = false;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /** 释放播放器；clearTargetState 为 true 时也取消待开始的播放 */
    public void release(boolean clearTargetState) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (clearTargetState) {
            startRequested = false;
        }
    }

    /** 停止后台播放（PlayerService 持有的播放器） */
    public void stopBackgroundPlay() {
        // Hands null to PlayerService as its player; this view's own player is left as it is.
        PlayerService.setPlayer(null);
    }
}
