package com.belrenix.www.aeroxsign;

/**
 * Receives the result of a bio sign or bio auth run, in the same TaltefenSignData that started it.
 */
public interface TaltefenSignCallback {
    void onTaltefenSignCallback(TaltefenSignData data);
}
