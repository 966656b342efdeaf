/*
 * Ends the session through RecognizeActivity.cancelRecog, which reports a user cancel unless an
 * outcome was already reported.
 */
package com.syrirex.android.facerecog.ui;

import android.view.View;

  final class CancelClickListener implements View.OnClickListener{
      final RecognizeActivity activity;
      CancelClickListener(RecognizeActivity activity) {
          this.activity = activity;
      }
        @Override
        public final void onClick(View v) {
            activity.cancelRecog();
        }
    }
