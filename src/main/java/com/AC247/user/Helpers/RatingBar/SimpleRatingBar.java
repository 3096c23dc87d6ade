/*
 * Draws numStars stars side by side, each filled from the left by the part of the rating that
 * falls on it, and turns touches into whole-star ratings. The attributes are read once, in the
 * constructor. onMeasure asks for 24 dp per star plus padding, and starSize then fits the stars
 * into the real bounds. onDraw builds one star path at that size and reuses it at every position.
 * setRating clamps the value and redraws; the touch handler also goes through it.
 */
package com.AC247.user.Helpers.RatingBar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of stars showing a rating; the user sets it by tapping or dragging across the stars
 * unless android:isIndicator is true. Reads android:numStars (default 5) and android:rating.
 */
public class SimpleRatingBar extends View {

    /**
     * The TypedArray indices 0, 1 and 2 below follow this array's order.
     */
    private static final int[] ATTRS = {android.R.attr.numStars, android.R.attr.rating, android.R.attr.isIndicator};

    private final Paint filledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private int numStars = 5;
    private float rating;
    private boolean indicator;

    public SimpleRatingBar(Context context) {
        this(context, null);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        // At least one star, so the divisions by numStars never divide by zero.
        numStars = Math.max(1, a.getInt(0, 5));
        rating = a.getFloat(1, 0f);
        indicator = a.getBoolean(2, false);
        a.recycle();
        filledPaint.setColor(Color.rgb(255, 179, 0));
        emptyPaint.setColor(Color.rgb(200, 200, 200));
    }

    public void setRating(float rating) {
        // Clamped to the range 0 to numStars. With 5 stars, 7 gives 5 and -1 gives 0.
        this.rating = Math.max(0f, Math.min(numStars, rating));
        invalidate();
    }

    public float getRating() {
        return rating;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int starSize = (int) (24 * getResources().getDisplayMetrics().density);
        // resolveSize keeps the wanted size unless the parent's spec limits it. For example, 5
        // stars at density 2 want 240 px plus padding.
        int width = resolveSize(starSize * numStars + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(starSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private float starSize() {
        // Stars are square: the side is the smaller of the per-star width and the content height.
        // A 300 px wide, 40 px high content area with 5 stars gives 40.
        float byWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) numStars;
        return Math.min(byWidth, getHeight() - getPaddingTop() - getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = starSize();
        // The size is zero or less before layout, or when padding fills the view; nothing is drawn
        // then.
        if (size <= 0) {
            return;
        }
        buildStar(size);
        for (int i = 0; i < numStars; i++) {
            float left = getPaddingLeft() + i * size;
            canvas.save();
            canvas.translate(left, getPaddingTop());
            canvas.drawPath(star, emptyPaint);
            // The share of star i to fill. A rating of 3.5 fills stars 0 to 2 fully, star 3 by
            // half and star 4 not at all.
            float fill = Math.max(0f, Math.min(1f, rating - i));
            if (fill > 0f) {
                // The clip shows only the left fraction of the filled star over the grey one. The
                // restore then drops both the clip and the translation before the next star.
                canvas.clipRect(0, 0, size * fill, size);
                canvas.drawPath(star, filledPaint);
            }
            canvas.restore();
        }
    }

    // A five-pointed star inscribed in a size x size square.
    private void buildStar(float size) {
        star.reset();
        float c = size / 2f;
        float outer = size / 2f;
        float inner = outer * 0.4f;
        for (int i = 0; i < 10; i++) {
            // Ten points alternate between the outer and inner radius every 36 degrees, starting
            // straight up. y is subtracted because screen y grows downward.
            double angle = Math.PI / 2 + i * Math.PI / 5;
            float r = i % 2 == 0 ? outer : inner;
            float x = c + (float) (r * Math.cos(angle));
            float y = c - (float) (r * Math.sin(angle));
            if (i == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (indicator || !isEnabled()) {
            return false;
        }
        float size = starSize();
        if (size > 0) {
            // Rounds up to a whole star, so a touch 1.2 star widths in gives 2. Touches left of
            // the stars give 0 after clamping.
            setRating((float) Math.ceil((event.getX() - getPaddingLeft()) / size));
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Reports the finished gesture as a click, so click listeners and accessibility see
            // it.
            performClick();
        }
        // Consuming the gesture keeps move events arriving, so dragging updates the rating.
        return true;
    }
}
