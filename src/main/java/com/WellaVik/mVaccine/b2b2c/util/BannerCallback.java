/*
 * Callback through which banner code hands over downloaded images and requests banner downloads
 * from one URL or several.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import java.util.List;

public interface BannerCallback {
    void onSetBannerImage(String bannerId, List downloadBitmap);
    void onExeBannerDownloadAsyncTask(String cycleString, String uploadUrl);
    void onExeBannerDownloadAsyncTask(String cycleString, String[] uploadUrlList);
}
