/*
 * Animates a progress value from 0 to 1 every three seconds, repeating without end. Each frame
 * draws three circles from the centre whose radius grows and opacity fades with that value, each a
 * third of a cycle apart. startRippleAnimation starts it once, and detaching from the window
 * cancels it and clears the rings.
 */
package com.AC247.user.Helpers.RippleBackground;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

/**
 * A layout that, once started, draws rings spreading out from its centre behind its children
 * (the "searching for a provider" effect).
 */
public class RippleBackground extends RelativeLayout {

    private static final int RIPPLE_COUNT = 3;
    private static final long DURATION_MS = 3000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float progress;

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A layout skips onDraw by default; without this line the rings would never appear.
        setWillNotDraw(false);
        paint.setColor(Color.rgb(0, 150, 136));
    }

    public void startRippleAnimation() {
        if (animator != null) {
            // A second start while running is ignored, so only one animator drives progress.
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION_MS);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    private void stopRippleAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        progress = 0f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopRippleAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animator == null) {
            return;
        }
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            // Ring i lags by i/3 of a cycle, so progress 0.8 gives phases 0.8, 0.13 and 0.47. Each
            // ring grows to half the smaller side while its alpha falls from 120 to 0.
            float phase = (progress + i / (float) RIPPLE_COUNT) % 1f;
            paint.setAlpha((int) (120 * (1f - phase)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * phase, paint);
        }
    }
}
