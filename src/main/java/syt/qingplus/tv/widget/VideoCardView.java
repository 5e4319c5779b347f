/*
 * Builds a leanback card from R.layout.view_video_card that holds an image and a VideoView inside
 * one main container. A caller sets the container size and an optional video URL. startVideo then
 * swaps the image for the looping video, and stopVideo stops playback and brings the image back.
 */
package syt.qingplus.tv.widget;

import android.content.Context;
import android.support.v17.leanback.widget.BaseCardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import syt.qingplus.tv.R;

/**
 * A card that shows a picture, and plays its video in place of it while it has the focus.
 */
public class VideoCardView extends BaseCardView {
    private final View mainContainer;
    private final ImageView mainImageView;
    private final VideoView videoView;
    /**
     * Null until setVideoUrl is called; startVideo does nothing while it is null or empty.
     */
    private String videoUrl;

    public VideoCardView(Context context) {
        this(context, null);
    }

    public VideoCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_video_card, this);
        mainContainer = findViewById(R.id.video_card_main);
        mainImageView = (ImageView) findViewById(R.id.video_card_image);
        videoView = (VideoView) findViewById(R.id.video_card_video);
        // Looping is turned on each time a clip is prepared, so the clip keeps replaying until
        // stopVideo is called.
        videoView.setOnPreparedListener(mp -> mp.setLooping(true));
    }

    /**
     * Reuses the layout params the container got when it was inflated into the card, and changes
     * only width and height before applying them again.
     */
    public void setMainContainerDimensions(int width, int height) {
        ViewGroup.LayoutParams params = mainContainer.getLayoutParams();
        params.width = width;
        params.height = height;
        mainContainer.setLayoutParams(params);
    }

    public ImageView getMainImageView() {
        return mainImageView;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void startVideo() {
        if (videoUrl == null || videoUrl.isEmpty()) {
            return;
        }
        // The video is made visible before its path is set and it starts. The image is then set to
        // GONE rather than INVISIBLE, so the video takes over its space in the layout.
        videoView.setVisibility(VISIBLE);
        videoView.setVideoPath(videoUrl);
        videoView.start();
        mainImageView.setVisibility(GONE);
    }

    /**
     * Reverses startVideo. The URL is kept, so a later startVideo replays the same clip.
     */
    public void stopVideo() {
        videoView.stopPlayback();
        videoView.setVisibility(GONE);
        mainImageView.setVisibility(VISIBLE);
    }
}
