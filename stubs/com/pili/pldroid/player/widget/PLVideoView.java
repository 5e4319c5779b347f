/*
 * Stand-in for the video player library's view (not served by any registry). It renders
 * nothing: it plays the path through android.media.MediaPlayer so that prepare, position,
 * duration, seeking, looping and completion work, and reports the first frame once playback
 * starts, as the library does when its renderer draws it.
 */
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;

/**
 * Calls made before MediaPlayer is prepared are held: start() sets a flag and seekTo() keeps the
 * position. The prepared callback seeks first, then starts. setVideoPath and stopPlayback both go
 * through release(), which resets these flags, the first-frame report and the buffer percentage.
 */
public class PLVideoView extends FrameLayout {
    public static final int ASPECT_RATIO_16_9 = 3;
    public static final int ASPECT_RATIO_PAVED_PARENT = 2;

    private MediaPlayer player;
    private PLMediaPlayer plPlayer;
    private boolean prepared;
    private boolean startWhenPrepared;
    private boolean firstFrameReported;
    private long seekWhenPrepared = -1;
    private boolean looping;
    private int bufferPercentage;
    private int aspectRatio = ASPECT_RATIO_PAVED_PARENT;
    private AVOptions avOptions;
    private View bufferingIndicator;
    private PLMediaPlayer.OnPreparedListener onPreparedListener;
    private PLMediaPlayer.OnCompletionListener onCompletionListener;
    private PLMediaPlayer.OnErrorListener onErrorListener;
    private PLMediaPlayer.OnInfoListener onInfoListener;
    private PLMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;

    public PLVideoView(Context context) {
        super(context);
    }

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAVOptions(AVOptions options) {
        this.avOptions = options;
    }

    /**
     * Only stored and never read, whereas the library scales the picture to the chosen ratio.
     */
    public void setDisplayAspectRatio(int ratio) {
        this.aspectRatio = ratio;
    }


    public void setBufferingIndicator(View view) {
        this.bufferingIndicator = view;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    public void setVideoPath(String path) {
        release();
        if (path == null || path.isEmpty()) {
            return;
        }
        player = new MediaPlayer();
        plPlayer = new PLMediaPlayer(player);
        player.setLooping(looping);
        player.setOnPreparedListener(mp -> {
            prepared = true;
            showBuffering(false);
            if (onPreparedListener != null) {
                // The prepared time is always 0 here; the library passes how long preparation
                // took.
                onPreparedListener.onPrepared(plPlayer, 0);
            }
            if (seekWhenPrepared >= 0) {
                player.seekTo((int) seekWhenPrepared);
                seekWhenPrepared = -1;
            }
            if (startWhenPrepared) {
                start();
            }
        });
        player.setOnCompletionListener(mp -> {
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(plPlayer);
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            showBuffering(false);
            return onErrorListener != null && onErrorListener.onError(plPlayer, what);
        });
        player.setOnInfoListener((mp, what, extra) -> onInfoListener != null && onInfoListener.onInfo(plPlayer, what, extra));
        player.setOnBufferingUpdateListener((mp, percent) -> {
            bufferPercentage = percent;
            if (onBufferingUpdateListener != null) {
                onBufferingUpdateListener.onBufferingUpdate(plPlayer, percent);
            }
        });
        try {
            player.setDataSource(path);
            showBuffering(true);
            player.prepareAsync();
        } catch (Exception e) {
            if (onErrorListener != null) {
                onErrorListener.onError(plPlayer, -1);
            }
        }
    }

    private void showBuffering(boolean show) {
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(show ? VISIBLE : GONE);
        }
    }

    public void start() {
        if (player == null) {
            return;
        }
        if (!prepared) {
            startWhenPrepared = true;
            return;
        }
        startWhenPrepared = false;
        player.start();
        if (!firstFrameReported) {
            firstFrameReported = true;
            if (onInfoListener != null) {
                onInfoListener.onInfo(plPlayer, PLMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            }
        }
    }

    public void pause() {
        startWhenPrepared = false;
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public void seekTo(long position) {
        if (player != null && prepared) {
            player.seekTo((int) position);
        } else {
            seekWhenPrepared = position;
        }
    }

    public long getCurrentPosition() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return player != null && prepared ? player.getDuration() : -1;
    }

    public int getBufferPercentage() {
        return bufferPercentage;
    }

    public void stopPlayback() {
        release();
    }

    private void release() {
        if (player != null) {
            player.reset();
            player.release();
            player = null;
        }
        prepared = false;
        startWhenPrepared = false;
        firstFrameReported = false;
        seekWhenPrepared = -1;
        bufferPercentage = 0;
    }

    public void setOnPreparedListener(PLMediaPlayer.OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnCompletionListener(PLMediaPlayer.OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnErrorListener(PLMediaPlayer.OnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnInfoListener(PLMediaPlayer.OnInfoListener l) {
        onInfoListener = l;
    }

    public void setOnBufferingUpdateListener(PLMediaPlayer.OnBufferingUpdateListener l) {
        onBufferingUpdateListener = l;
    }
}
