/*
 * Custom view that draws a gauge as two arcs on one circle: a track in the fill color with a gap,
 * and over it a progress arc whose length is progress/max of the track. Setters update a field and
 * invalidate so that onDraw repaints. One Paint is recolored before each arc.
 */
package com.taltevio.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.taltevio.R;

public class CircularProgressBar extends View {

    private Paint paint;
    private RectF rect;

    private float max = 10;
    private float progress = 10;

    /**
     * The value 8 holds only for the code-only constructor; when the view is inflated from XML,
     * the default is 2.
     */
    private float strokeWidth = 8;
    private int startAngle = 90;
    private int gapAngle = 80;

    private int fillColor = Color.GRAY;
    private int progressColor = Color.BLUE;

    private ObjectAnimator animator;

    public CircularProgressBar(Context context) {
        super(context);
        rect = new RectF();
        init();
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        rect = new RectF();
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircularProgressBar, 0, 0);
        try {
            max = a.getFloat(R.styleable.CircularProgressBar_max, 10f);
            progress = a.getFloat(R.styleable.CircularProgressBar_progress, 10f);
            strokeWidth = a.getDimension(R.styleable.CircularProgressBar_strokeWidth, 2f);
            startAngle = a.getInt(R.styleable.CircularProgressBar_startAngle, 90);
            gapAngle = a.getInt(R.styleable.CircularProgressBar_gapAngle, 80);
            fillColor = a.getColor(R.styleable.CircularProgressBar_fillColor, Color.GRAY);
            progressColor = a.getColor(R.styleable.CircularProgressBar_progressColor, Color.BLUE);
        } finally {
            a.recycle();
        }
        // init runs after the attributes are read, so the paint gets the configured stroke width.
        init();
    }

    public float getMax() {
        return max;
    }

    public float getProgress() {
        return progress;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getStartAngle() {
        return startAngle;
    }

    public int getGapAngle() {
        return gapAngle;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getProgressColor() {
        return progressColor;
    }

    private void init() {
        paint = new Paint();
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
    }

    public void setMax(float max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgress(int progress, boolean animated) {
        if (animated) {
            if (animator != null) {
                animator.cancel();
            }
            // Animates the "progress" property, so ObjectAnimator calls setProgress(float) on each
            // frame. It always starts from 0, waits 500 ms and runs for 1400 ms, and any earlier
            // run is cancelled first.
            animator = ObjectAnimator.ofFloat(this, "progress", 0, progress);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setStartDelay(500);
            animator.setDuration(1400);
            animator.start();
        } else {
            setProgress(progress);
        }
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        // The paint holds its own copy of the width, so it is updated here as well as the field.
        paint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public void setStartAngle(int startAngle) {
        this.startAngle = startAngle;
        invalidate();
    }

    public void setGapAngle(int gapAngle) {
        this.gapAngle = gapAngle;
        invalidate();
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets the circle by half the stroke so the stroke isn't clipped at the view edges; with
        // a width of 8 the rect is inset by 4 on each side.
        int padding = Math.round(strokeWidth / 2f);

        paint.setColor(fillColor);
        rect.set(padding, padding, getWidth() - padding, getHeight() - padding);
        // Angles run clockwise from 3 o'clock. With startAngle 90 and gapAngle 80, the track
        // starts at 130 and sweeps 280, leaving the gap from 50 to 130 at the bottom. gapAngle / 2
        // is integer division, so a gap of 81 also starts at 130.
        canvas.drawArc(rect, startAngle + gapAngle / 2, 360 - gapAngle, false, paint);

        if (progress > 0) {
            // max must be nonzero. With progress 5 of max 10, the arc is round(280 × 0.5) = 140
            // degrees; progress above max draws past the end of the track.
            float percentage = progress / max;
            int angle = Math.round((360 - gapAngle) * percentage);

            paint.setColor(progressColor);
            canvas.drawArc(rect, startAngle + gapAngle / 2, angle, false, paint);
        }
    }
}
