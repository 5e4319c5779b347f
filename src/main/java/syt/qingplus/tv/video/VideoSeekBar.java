/*
 * A SeekBar that first draws normally and then draws a white dot over the track for each fraction
 * handed to setNodeData.
 */
package syt.qingplus.tv.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * A seek bar that marks the time nodes of a video, given as fractions of its length.
 */
public class VideoSeekBar extends SeekBar {
    private final List<Float> nodes = new ArrayList<>();
    private final Paint nodePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VideoSeekBar(Context context) {
        super(context);
        nodePaint.setColor(Color.WHITE);
    }

    public VideoSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        nodePaint.setColor(Color.WHITE);
    }

    public void setNodeData(List<Float> nodeData) {
        // The fractions are copied into the view's own list, so later changes to the caller's list
        // do not show; passing null clears the dots.
        nodes.clear();
        if (nodeData != null) {
            nodes.addAll(nodeData);
        }
        // Requests a redraw so the new dots appear without waiting for a progress change.
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The bar is drawn first, so the dots sit on top of both the track and the thumb.
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        float radius = getHeight() / 8f;
        for (Float node : nodes) {
            // x is the left padding plus the fraction times the track width: a track 1000 wide
            // with padding 20 puts 0.25 at 270, and a height of 40 gives dots of radius 5.
            canvas.drawCircle(getPaddingLeft() + width * node, getHeight() / 2f, radius, nodePaint);
        }
    }
}
