/*
 * Keeps one app-wide progress dialog in a static field, so any screen can show or hide it through
 * the two static methods. It also defines a span that both draws and measures text in a given
 * Typeface.
 */
package com.AC247.user.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import androidx.appcompat.app.AppCompatActivity;

import com.AC247.user.R;

/**
 * The app-wide busy indicator shown during server calls, and a span that sets a typeface.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Static, so a dialog shown for one screen can be hidden from another screen's callback; at
     * most one is referenced at a time.
     */
    private static ProgressDialog progressDialog;

    /**
     * Any dialog still showing is hidden first, so repeated calls don't stack dialogs. It isn't
     * cancellable, so the user can't dismiss it before the call ends.
     */
    public static void showProgressDialog(Context context) {
        hideProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /** Hides the busy indicator; does nothing when none is showing. */
    public static void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog wasn't showing, so a dialog tied to a finished screen isn't
        // kept.
        progressDialog = null;
    }

    public static class CustomTFSpan extends MetricAffectingSpan {
        private final Typeface typeface;

        public CustomTFSpan(Typeface typeface) {
            this.typeface = typeface;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setTypeface(typeface);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            paint.setTypeface(typeface);
        }
    }
}
