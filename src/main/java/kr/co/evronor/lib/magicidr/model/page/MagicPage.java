/*
 * Handles one scanned page: a copy of the capture in the temp folder and a perspective-corrected
 * JPEG in the root folder, both named from one timestamp taken at construction. writeDataFile
 * stores the capture and records its EXIF rotation. detectCorner fills resultCorners from a
 * half-size upright bitmap, and a view may replace them with setResultCorners.
 * transformPerspective then scales the corners back to full size and writes the result. Folders,
 * DPI and JPEG quality come from the MagicPageManager singleton, so its init must have run first.
 */
package kr.co.evronor.lib.magicidr.model.page;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

import kr.co.raldalio.debug.DLog;
import kr.co.raldalio.graphics.ABBitmapFactory;
import kr.co.raldalio.image.MagicImage;
import kr.co.raldalio.utils.ABFileUtils;
import kr.co.raldalio.utils.ABUtils;
import kr.co.evronor.lib.magicidr.IDRConfig;
import kr.co.evronor.lib.magicidr.helper.AutoShotHelper;
import kr.co.evronor.lib.magicidr.utils.ExifUtil;
import kr.co.evronor.lib.magicidr.utils.IDRUtils;

public class MagicPage {
    /**
     * Every detection and display decode uses this factor, so resultCorners live in
     * half-resolution space and transformPerspective multiplies by it again. For example, view x
     * 1000 becomes 2000 in the full image.
     */
    private final int FILE_SAMPLE_SIZE = 2;

    private int exifDegree;
    private String originFile;              // 촬영 원본
    private String resultFile;              // 변환된 결과 파일
    private IDRConfig.FileType fileType;

    private double detectDt;
    private double transformDt;

    /**
     * Eight ints as x,y pairs, ordered like the fallback in detectCorner: top-left, top-right,
     * bottom-right, bottom-left. This array is the full-resolution copy written by
     * transformPerspective.
     */
    private int[] corners;                  // 촬영 원본의 코너 좌표
    private int[] resultCorners;            // 뷰에서 변경된 코너 좌표

    /**
     * Origin and result share one timestamp name, which pairs a page's two files.
     */
    public MagicPage() {
        String identification = IDRUtils.getCurrentDate();
        identification = identification + ".jpg";
        originFile = MagicPageManager.getInstance().getTempPath() + "origin_" + identification;
        resultFile = MagicPageManager.getInstance().getRootPath() + identification;

        corners = new int[8];
        resultCorners = new int[8];

        detectDt = 0;
        transformDt = 0;
    }

    /**
     * Mirrored orientations, a missing tag and an unreadable file all yield 0.
     */
    private int getExifDegree(String path){
        int exifDegree = 0;
        try {
            ExifInterface orient = new ExifInterface(path);
            int exif = orient.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (exif) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    exifDegree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    exifDegree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    exifDegree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return exifDegree;
    }

    /**
     * Only the header is decoded (inJustDecodeBounds), so no pixels load. Width and height are
     * swapped for 90 or 270 degrees to match the upright image; a 4000x3000 file tagged ROTATE_90
     * reports 3000x4000.
     */
    private Point getImageSize(String path) {
        int exifDegree = getExifDegree(path);

        BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
        bitmapFactoryOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(path).getAbsolutePath(), bitmapFactoryOptions);

        int width = bitmapFactoryOptions.outWidth;
        int height = bitmapFactoryOptions.outHeight;

        if (exifDegree == 90 || exifDegree == 270) {
            int tempWidth = height;
            int tempHeight = width;

            width = tempWidth;
            height = tempHeight;
        }
        return new Point(width, height);
    }

    /**
     * If all right and bottom coordinates lie on the bitmap edge, detection counts as failed.
     * AutoShotHelper's corners are tried next, then the full frame. Only the full-frame case
     * returns false. The bitmap is recycled here, so callers must not reuse it.
     */
    public boolean detectCorner(Bitmap bitmap) {
        long startTime = System.currentTimeMillis();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        boolean isDetectBounds = true;
        int[] borderIntArray = MagicImage.detectLineNative2(bitmap);
        // Native output may put an edge at width-1 or height-1. Snapping it to width or height
        // lets the full-frame test below match; with width 1500, x 1499 becomes 1500.
        borderIntArray[2] = (borderIntArray[2] == width - 1) ? width : borderIntArray[2];
        borderIntArray[4] = (borderIntArray[4] == width - 1) ? width : borderIntArray[4];
        borderIntArray[5] = (borderIntArray[5]  == height - 1) ? height : borderIntArray[5];
        borderIntArray[7] = (borderIntArray[7]  == height - 1) ? height : borderIntArray[7];

        if (borderIntArray[2] == width
                && borderIntArray[4] == width
                && borderIntArray[5] == height
                && borderIntArray[7] == height) {
            borderIntArray = AutoShotHelper.getInstance().getCorners(width, height);
            if (borderIntArray == null) {
                borderIntArray = new int[]{0, 0, width, 0, width, height, 0, height};
                isDetectBounds = false;
            }
        }
        // Copies into the existing array, so a reference already returned by getResultCorners sees
        // the new values.
        System.arraycopy(borderIntArray, 0, resultCorners, 0, borderIntArray.length);
        detectDt = ABUtils.getDeltaTimeSeconds(startTime);
        DLog.i("detectDt = " + detectDt);

        bitmap.recycle();

        return isDetectBounds;
    }

    /**
     * Half-size decode rotated by the file's EXIF angle, the same space getOriginBitmap and
     * getUiOriginBitmapSize use.
     */
    public boolean detectCorner(String path) {
        int exifDegree = getExifDegree(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = FILE_SAMPLE_SIZE;

        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        boolean isResult = detectCorner(ABBitmapFactory.rotate(bitmap, exifDegree));

        bitmap.recycle();
        return isResult;
    }

    public boolean detectCorner(byte[] data) {
        int exifDegree = ExifUtil.getOrientation(data);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = FILE_SAMPLE_SIZE;

        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        boolean isResult = detectCorner(ABBitmapFactory.rotate(bitmap, exifDegree));

        bitmap.recycle();
        return isResult;
    }

    public double getDetectDt() {
        return detectDt;
    }

    public IDRConfig.FileType getFileType() {
        return fileType;
    }

    /**
     * Without a prior writeDataFile, exifDegree stays 0 and no rotation is applied.
     */
    public Bitmap getOriginBitmap() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = FILE_SAMPLE_SIZE;
        Bitmap oBitmap = BitmapFactory.decodeFile(originFile, options);
        Bitmap nBitmap =  ABBitmapFactory.rotate(oBitmap, exifDegree);

        return ABBitmapFactory.replace(oBitmap, nBitmap);
    }

    public String getOriginFile() {
        return originFile;
    }

    public Bitmap getResultBitmap() {
        return ABBitmapFactory.create(resultFile);
    }

    public Bitmap getResultBitmap(int sampleSize) {
        return ABBitmapFactory.create(resultFile, sampleSize);
    }

    public int[] getResultCorners() {
        return resultCorners;
    }

    public String getResultFile() {
        return resultFile;
    }

    public double getTransformDt() {
        return transformDt;
    }

    /**
     * Upright size divided by the sample factor, e.g. 3000x4000 gives 1500x2000; integer division
     * drops an odd pixel.
     */
    public Point getUiOriginBitmapSize() {
        Point pt = getImageSize(originFile);
        pt.x /= FILE_SAMPLE_SIZE;
        pt.y /= FILE_SAMPLE_SIZE;

        return pt;
    }

    public void removeDataFiles() {
        removeOriginDataFile();
        removeResultDataFile();
    }

    public void removeOriginDataFile() {
        if (ABFileUtils.isExist(originFile))
            ABFileUtils.removeFile(originFile);
    }

    public void removeResultDataFile() {
        if (ABFileUtils.isExist(resultFile))
            ABFileUtils.removeFile(resultFile);
    }

    public void setFileType(IDRConfig.FileType fileType) {
        this.fileType = fileType;
    }

    /**
     * Keeps the caller's array itself; transformPerspective reads its first eight entries.
     */
    public void setResultCorners(int[] resultCorners) {
        this.resultCorners = resultCorners;
    }

    /**
     * Corners landing exactly on the right or bottom edge are pulled in by one pixel before the
     * native warp. With image width 3000, view x 1500 becomes 3000 and then 2999.
     */
    public void transformPerspective() {
        long startTime = System.currentTimeMillis();
        Point pt = getImageSize(originFile);
        int imgWidth = pt.x;
        int imgHeight = pt.y;

        for (int i=0; i<corners.length; i++) {
            corners[i] = resultCorners[i] * FILE_SAMPLE_SIZE;
        }

        corners[2] = (corners[2] == imgWidth) ? imgWidth - 1 : corners[2];
        corners[4] = (corners[4] == imgWidth) ? imgWidth - 1 : corners[4];

        corners[5] = (corners[5] == imgHeight) ? imgHeight - 1 : corners[5];
        corners[7] = (corners[7] == imgHeight) ? imgHeight - 1 : corners[7];

        int jpgQuality = MagicPageManager.getInstance().getJpgQuality();
        int dpi = MagicPageManager.getInstance().getDpi();

        MagicImage.perspectiveNative2(originFile, resultFile, corners, 0, dpi, jpgQuality);

        transformDt = ABUtils.getDeltaTimeSeconds(startTime);
        DLog.i("total = " + transformDt);
    }

    /**
     * The rotation is read from the source before copying; the return value is the copy's success.
     */
    public boolean writeDataFile(String path) {
        exifDegree = getExifDegree(path);
        return ABFileUtils.copy(path, originFile);
    }

    public boolean writeDataFile(byte[] data) {
        exifDegree = ExifUtil.getOrientation(data);
        return ABFileUtils.saveImageFile(data, originFile);
    }
}
