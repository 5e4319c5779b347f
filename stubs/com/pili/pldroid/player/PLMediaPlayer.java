/*
 * Stand-in for the video player library's player (not served by any registry): a thin face over
 * android.media.MediaPlayer, handed to the listeners of the stand-in PLVideoView.
 */
package com.pili.pldroid.player;

import android.media.MediaPlayer;

public class PLMediaPlayer {
    public static final int MEDIA_INFO_VIDEO_RENDERING_START = MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START;

    private final MediaPlayer player;

    public PLMediaPlayer(MediaPlayer player) {
        this.player = player;
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public long getDuration() {
        return player.getDuration();
    }

    public interface OnPreparedListener {
        void onPrepared(PLMediaPlayer mp, int preparedTime);
    }

    public interface OnCompletionListener {
        void onCompletion(PLMediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(PLMediaPlayer mp, int errorCode);
    }

    public interface OnInfoListener {
        boolean onInfo(PLMediaPlayer mp, int what, int extra);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(PLMediaPlayer mp, int percent);
    }
}
