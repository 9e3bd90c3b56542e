package com.WellaVik.mVaccine.b2b2c.util;

import com.solrelia.smartmedic.SmartMedic;

/** Marks the engine ready for the scan screens once it is loaded. */
final class MvaccineInitializer implements CompletionListener {
    @Override
    public void onComplete() {
        SmartMedic.scanReady = true;
    }
}
