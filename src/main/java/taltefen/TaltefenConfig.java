/*
 * Holds static tables and values shared across the SDK: numeric size and width tables, preference
 * key names and Aft file names for finger and palm data, and mode, level and subtype numbers. Both
 * key arrays and both file name arrays have eleven entries indexed 0 to 10. SDK_KEY comes from the
 * TaltefenSdkManager singleton during class initialization.
 */
package taltefen;

import palm.capture.TaltefenSdkManager;

/**
 * 에록스 설정 상수를 정의하는 클래스입니다.
 * Aft 파일명, 지문/손바닥 데이터 키, Mode, Level, SubType 값이 정의되어 있습니다.
 */

public class TaltefenConfig {

    /**
     * Five entries, the same count as FINGER_WIDTHS and PALM_WIDTHS.
     */
    public static final int[] PIXEL_SIZES = {120, 100, 98, 90, 80};

    /**
     * Seven sizes rising from 18 to 30 in steps of 2.
     */
    public static final int[] FONT_SIZES = {18, 20, 22, 24, 26, 28, 30};

    public static final float[] FINGER_WIDTHS = {
            22.0f,
            17.0f,
            17.0f,
            16.0f,
            15.0f,
    };

    public static final float[] PALM_WIDTHS = {19.0f, 15.0f, 15.0f, 14.0f, 13.0f,};

    /**
     * Index 0 holds "key_data", shared with PALM_KEYS; index n from 1 to 10 holds
     * "fingerprint_data_n".
     */
    public static final String[] FINGERPRINT_KEYS = {
            "key_data",
            "fingerprint_data_1",
            "fingerprint_data_2",
            "fingerprint_data_3",
            "fingerprint_data_4",
            "fingerprint_data_5",
            "fingerprint_data_6",
            "fingerprint_data_7",
            "fingerprint_data_8",
            "fingerprint_data_9",
            "fingerprint_data_10"
    };

    /**
     * Index 0 is the same "key_data" entry as in FINGERPRINT_KEYS; index n from 1 to 10 holds
     * "palm_data_n".
     */
    public static final String[] PALM_KEYS = {
            "key_data",
            "palm_data_1",
            "palm_data_2",
            "palm_data_3",
            "palm_data_4",
            "palm_data_5",
            "palm_data_6",
            "palm_data_7",
            "palm_data_8",
            "palm_data_9",
            "palm_data_10"
    };

    /**
     * 지문 Aft 파일명입니다.
     */
    public static final String[] FINGER_FILE_NAMES = {
            "Taltefen_f0.aft",
            "Taltefen_f1.aft",
            "Taltefen_f2.aft",
            "Taltefen_f3.aft",
            "Taltefen_f4.aft",
            "Taltefen_f5.aft",
            "Taltefen_f6.aft",
            "Taltefen_f7.aft",
            "Taltefen_f8.aft",
            "Taltefen_f9.aft",
            "Taltefen_f10.aft"
    };

    /**
     * 손바닥 Aft 파일명입니다.
     */
    public static final String[] PALM_FILE_NAMES = {
            "Taltefen_p0.aft",
            "Taltefen_p1.aft",
            "Taltefen_p2.aft",
            "Taltefen_p3.aft",
            "Taltefen_p4.aft",
            "Taltefen_p5.aft",
            "Taltefen_p6.aft",
            "Taltefen_p7.aft",
            "Taltefen_p8.aft",
            "Taltefen_p9.aft",
            "Taltefen_p10.aft"
    };

    /**
     * Read when the class is first initialized, and since no field here is a compile-time
     * constant, touching any of them first runs TaltefenSdkManager.getInstance().
     */
    public static final String SDK_KEY = TaltefenSdkManager.getInstance().getVersionName();
    /**
     * Parsing the literals gives 1, 5 and 1 at class initialization; because these are not
     * compile-time constants, callers read them from this class instead of inlining them.
     */
    public static final int MODE = Integer.parseInt("1");
    public static final int LEVEL = Integer.parseInt("5");
    public static final int SUBTYPE = Integer.parseInt("1");
}
