package app.pattern;

/** Texts of the pattern screens. */
public final class PatternStrings {
    public static final int default_err_message_no_retry = com.idongbusmart.R.string.default_err_message_no_retry;
    public static final int default_err_message_with_retry = com.idongbusmart.R.string.default_err_message_with_retry;
    public static final int err_unprocessable = com.idongbusmart.R.string.err_unprocessable;
    public static final int pattern_ex_lack_node = com.idongbusmart.R.string.pattern_ex_lack_node;
    public static final int pattern_ex_not_exist = com.idongbusmart.R.string.pattern_ex_not_exist;
    public static final int pattern_ex_not_match = com.idongbusmart.R.string.pattern_ex_not_match;
    public static final int pattern_ex_not_match_cnt = com.idongbusmart.R.string.pattern_ex_not_match_cnt;
    public static final int pattern_ex_not_match_reg_again = com.idongbusmart.R.string.pattern_ex_not_match_reg_again;
    public static final int pattern_guide_etc = com.idongbusmart.R.string.pattern_guide_etc;
    public static final int pattern_guide_reg = com.idongbusmart.R.string.pattern_guide_reg;
    public static final int pattern_guide_reg_again = com.idongbusmart.R.string.pattern_guide_reg_again;
}
