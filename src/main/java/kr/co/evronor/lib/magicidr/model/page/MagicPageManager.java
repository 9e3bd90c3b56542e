/*
 * Lazily creates one process-wide manager holding the ordered MagicPage list plus the shared root
 * and temp folders, JPEG quality (90 by default) and DPI that pages read. init must run first: it
 * sets the folders, empties the temp folder and deletes the files of any pages still listed.
 * Result queries walk pages in insertion order.
 */
package kr.co.evronor.lib.magicidr.model.page;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

import kr.co.raldalio.debug.DLog;
import kr.co.raldalio.utils.ABFileUtils;
import kr.co.evronor.lib.magicidr.IDRConfig;
import kr.co.evronor.lib.magicidr.model.IDRResultData;

public class MagicPageManager {
    private static MagicPageManager instance = null;
    private ArrayList<MagicPage> magicPages;
    private String rootPath;
    private String tempPath;
    private int quality;
    private int dpi;

    private MagicPageManager() {
        magicPages = new ArrayList<MagicPage>();
        quality = 90;
    }

    public static MagicPageManager getInstance() {
        if (instance == null) {
            instance = new MagicPageManager();
        }
        return instance;
    }

    public void add(MagicPage page) {
        magicPages.add(page);
    }

    /**
     * Empties the list and drops the singleton without deleting page files. The next getInstance
     * builds a new manager with null paths, quality 90 and DPI 0 until init and the setters run
     * again.
     */
    public void clear() {
        magicPages.clear();
        instance = null;
    }

    /**
     * An out-of-range index gives null rather than an exception.
     */
    public MagicPage get(int index) {
        if (index < 0 || index >= magicPages.size()) {
            return null;
        }
        MagicPage page = magicPages.get(index);
        return page;
    }

    /**
     * Returns the live list, so caller changes affect the manager directly.
     */
    public ArrayList<MagicPage> getAll() {
        return magicPages;
    }

    public int getDpi() {
        return dpi;
    }

    public ArrayList<String> getElapsedTimes() {
        ArrayList<String> results = new ArrayList<String>();
        for (MagicPage page : magicPages) {
            results.add(""+page.getTransformDt());
        }
        return results;
    }

    public int getJpgQuality() {
        return quality;
    }

    /**
     * Every page must have had setFileType called, since each page's type is read here.
     */
    public ArrayList<IDRResultData> getResultDatas() {
        ArrayList<IDRResultData> results = new ArrayList<IDRResultData>();
        for (MagicPage page : magicPages) {
            IDRResultData data = new
                    IDRResultData(page.getResultFile(), page.getFileType().getValue());
            results.add(data);
        }
        return results;
    }

    /**
     * Also logs average detect and transform seconds per page; with no pages those averages are
     * NaN.
     */
    public ArrayList<String> getResultFiles() {
        ArrayList<String> results = new ArrayList<String>();
        float t1 = 0;
        float t2 = 0;
        for (MagicPage page : magicPages) {
            results.add(page.getResultFile());
            t1 += page.getDetectDt();
            t2 += page.getTransformDt();
        }
        DLog.i("detect dt = " + t1/magicPages.size());
        DLog.i("transform dt = " + t2/magicPages.size());
        return results;
    }

    public String getRootPath() {
        return rootPath;
    }

    public int getSize() {
        return magicPages.size();
    }

    public String getTempPath() {
        return tempPath;
    }

    /**
     * Uses the app's private files directory, or the fixed debug path in debug mode.
     */
    public void init(Context context) {
        String root = context.getFilesDir().getAbsolutePath() + File.separator;

        if (IDRConfig.DEBUG_MODE) {
            root = IDRConfig.ROOT_PATH;
        }

        if (!ABFileUtils.isExist(root))
            ABFileUtils.createDirectory(root);
        rootPath = root;

        tempPath = root + "temp" + File.separator;
        // Removing and recreating the temp folder discards captures left from earlier sessions.
        if (ABFileUtils.isExist(tempPath)) {
            ABFileUtils.removeDirectory(tempPath);
        }
        ABFileUtils.createDirectory(tempPath);

        // Pages still listed lose both files and their entries.
        if (magicPages.size() > 0)
            removeAll();
    }

    public MagicPage last() {
        int size = magicPages.size();
        if (size == 0)
            return null;

        return magicPages.get(size-1);
    }

    public void remove(int index) {
        if (index < 0 || index >= magicPages.size()) {
            return ;
        }
        remove(magicPages.get(index));
    }

    /**
     * Deletes the page's files before dropping it from the list; a page not in the list still
     * loses its files.
     */
    public void remove(MagicPage page) {
        if (page == null)
            return ;

        page.removeDataFiles();
        magicPages.remove(page);
    }

    public void removeAll() {
        for (MagicPage page : magicPages) {
            page.removeDataFiles();
        }
        magicPages.clear();
    }

    /**
     * List entries stay; only the capture copies are deleted.
     */
    public void removeAllOriginImage() {
        for (MagicPage page : magicPages) {
            page.removeOriginDataFile();
        }
    }

    public void removeAllResultImage() {
        for (MagicPage page : magicPages) {
            page.removeResultDataFile();
        }
    }

    public void setDpi(int dpi) {
        this.dpi = dpi;
    }

    public void setJpgQuality(int quality) {
        this.quality = quality;
    }
}
