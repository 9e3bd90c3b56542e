/*
 * Click listener for a ScanActivity that opens the exit dialog only while the scanner has started
 * and has not been cancelled.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.view.View;

final class ScanButtonListener implements View.OnClickListener {
   final ScanActivity activity;

   ScanButtonListener(ScanActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      if(this.activity.scannerStarted && !this.activity.cancelled) {
         this.activity.showExitDialog();
      }

   }
}
