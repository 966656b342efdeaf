/*
 * showHint posts this through runOnUiThread, so setting the hint text and making the view visible
 * happen on the UI thread.
 */
package com.syrirex.android.facerecog.ui;

import android.view.View;

  final class HintRunnable implements Runnable {
      private final String tvText;
      final RecognizeActivity activity;
      HintRunnable(RecognizeActivity activity, String text) {
            this.activity = activity;
            tvText = text;
        }

        @Override
        public final void run() {
            activity.hintText.setText(tvText);
            activity.hintText.setVisibility(View.VISIBLE);
        }
    }
