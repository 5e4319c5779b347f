/*
 * Keeps a MediaPlayer bound to the view's SurfaceTexture. open() creates the player lazily from
 * dataSource, and the surface is attached whenever both exist, whichever appears first. The
 * prepared and playWhenPrepared flags carry a start request across the asynchronous prepare.
 * setDataSource and destroy release the player and reset both flags. The surface exists from
 * onSurfaceTextureAvailable until onSurfaceTextureDestroyed or destroy().
 */
package syt.qingplus.tv.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/**
 * A TextureView that plays a video file through MediaPlayer. play() prepares the file when it
 * has to and starts it once prepared; pause() and resume() hold and go on from the same place.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {
    /**
     * Null until play() opens it after a source is set; release() sets it back to null.
     */
    private MediaPlayer mediaPlayer;
    private String dataSource;
    private boolean prepared;
    /**
     * Set when play() comes before prepare finishes; pause, stop and release clear it so a late
     * prepare does not start playback.
     */
    private boolean playWhenPrepared;
    private boolean looping;
    /**
     * Starts true; setIsVisible or resume changes it.
     */
    private boolean isVisible = true;
    /**
     * Remembered so that a player created later gets the same volume and looping settings.
     */
    private float volume = 1f;
    private Surface surface;
    private MediaPlayer.OnErrorListener errorListener;

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setDataSource(String path) {
        // Releases the old player first, so the next play() opens a new one on the new path.
        release();
        dataSource = path;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public void setErrorListener(MediaPlayer.OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * Whether the view is on screen; a surface that comes back while it is not does not restart
     * playback.
     */
    public void setIsVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public void play() {
        // Without a source, play() does nothing.
        if (dataSource == null || dataSource.isEmpty()) {
            return;
        }
        if (mediaPlayer == null) {
            open();
        }
        if (prepared) {
            mediaPlayer.start();
        } else {
            playWhenPrepared = true;
        }
    }

    private void open() {
        mediaPlayer = new MediaPlayer();
        // Looping, volume and any existing surface are applied before prepare so the new player
        // matches the view's current settings.
        mediaPlayer.setLooping(looping);
        mediaPlayer.setVolume(volume, volume);
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (playWhenPrepared) {
                playWhenPrepared = false;
                mp.start();
            }
        });
        // Returns false when no listener is set, which leaves the error reported as unhandled.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> errorListener != null && errorListener.onError(mp, what, extra));
        try {
            mediaPlayer.setDataSource(dataSource);
            // prepareAsync returns at once; the prepared callback later sets prepared and starts
            // playback if it was requested.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A failure to set the source or start preparing is passed on as MEDIA_ERROR_UNKNOWN,
            // and the player stays unprepared.
            if (errorListener != null) {
                errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public void pause() {
        playWhenPrepared = false;
        // Only a prepared player that is actually playing is paused; in every other case only the
        // pending start is dropped.
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void resume() {
        // Marks the view visible again before playing from where the player stopped.
        isVisible = true;
        play();
    }

    public void seekTo(int position) {
        // A seek before prepare completes is ignored, not queued.
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(position);
        }
    }

    public void stop() {
        playWhenPrepared = false;
        if (mediaPlayer != null && prepared) {
            // Pausing and seeking to 0 keeps the player prepared, so a later play() restarts from
            // the beginning without preparing again.
            mediaPlayer.pause();
            mediaPlayer.seekTo(0);
        }
    }

    public void destroy() {
        release();
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    private void release() {
        if (mediaPlayer != null) {
            // Reset comes before release so the player leaves its current state before its
            // resources are freed.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        playWhenPrepared = false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // A new Surface is made each time; if no player exists yet, open() attaches it when one is
        // created.
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
            // Playback restarts on a returning surface only if the view is visible, the player is
            // prepared and it is not already playing.
            if (isVisible && prepared && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mediaPlayer != null) {
            // Detached from the player before the surface goes away, so the player stops drawing
            // into a texture that no longer exists.
            mediaPlayer.setSurface(null);
        }
        surface = null;
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
