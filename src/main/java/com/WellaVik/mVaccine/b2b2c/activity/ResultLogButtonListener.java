/*
 * Click listener that forwards every click on its view to the owning ResultLogActivity's cureApp
 * method.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.view.View;

final class ResultLogButtonListener implements View.OnClickListener {
   final ResultLogActivity activity;

   ResultLogButtonListener(ResultLogActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      this.activity.cureApp();
   }
}
