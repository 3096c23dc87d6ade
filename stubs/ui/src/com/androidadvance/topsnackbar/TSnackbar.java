// Stand-in for TSnackbar (top snackbar): a short message shown across the top of the screen
// for a while. Its view is a LinearLayout laid over the given view's content frame; the text
// is a TextView with the id snackbar_text, which callers look up through the app's R.
package com.androidadvance.topsnackbar;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.AC247.user.R;

public final class TSnackbar {

    public static final int LENGTH_LONG = 0;

    private static final long LONG_MS = 2750;
    private static final Object TAG = new Object();

    private final ViewGroup parent;
    private final LinearLayout view;
    private final TextView text;
    private final int duration;

    private TSnackbar(ViewGroup parent, CharSequence message, int duration) {
        this.parent = parent;
        this.duration = duration;
        Context context = parent.getContext();
        int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
        view = new LinearLayout(context);
        view.setTag(TAG);
        view.setBackgroundColor(0xFF323232);
        view.setPadding(pad, pad, pad, pad);
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        text = new TextView(context);
        text.setId(R.id.snackbar_text);
        text.setTextColor(Color.WHITE);
        text.setText(message);
        view.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** A snackbar over the content frame that holds the given view; duration LENGTH_LONG or ms. */
    public static TSnackbar make(View view, CharSequence message, int duration) {
        ViewGroup frame = null;
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v instanceof FrameLayout) {
                frame = (ViewGroup) v;
                if (v.getId() == android.R.id.content) break;
            }
        }
        return new TSnackbar(frame, message, duration);
    }

    /** No action button is ever added, so there is no action text to colour. */
    public TSnackbar setActionTextColor(int color) {
        return this;
    }

    public View getView() {
        return view;
    }

    public TSnackbar setMaxWidth(int maxWidth) {
        if (maxWidth > 0) text.setMaxWidth(maxWidth);
        return this;
    }

    /** Shows it in place of any snackbar already shown there, and hides it after its time. */
    public void show() {
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            if (parent.getChildAt(i).getTag() == TAG) parent.removeViewAt(i);
        }
        parent.addView(view);
        new Handler(Looper.getMainLooper()).postDelayed(() -> parent.removeView(view),
                duration > 0 ? duration : LONG_MS);
    }
}
