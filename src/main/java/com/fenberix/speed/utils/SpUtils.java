/*
 * Wraps BaseSPUtils key-value storage with typed getters and setters. It stores speed-up
 * statistics, the last local test result, daily notice counters, UI flags, login identity (uid and
 * mcc), cached server models and timestamps. Each getter supplies its own default for an unset
 * key: 0, an empty string or false, except first start, which defaults to true. The notice methods
 * handle a null from getModel as "no record yet."
 */
package com.fenberix.speed.utils;

import com.android.commonlib.utils.BaseSPUtils;
import com.fenberix.speed.data.NoticeRecordBean;
import com.fenberix.speed.data.product.GlobalResp;
import com.fenberix.speed.data.product.StartUpPageResp;
import com.fenberix.vpnsocks.test.bean.SpeedTestResult;

public class SpUtils {

    /**
     * Storage keys. Renaming one means values saved under the old name are no longer found. Both
     * notice counters share one model stored under KEY_TOTAL_NOTICE_COUNT.
     */
    private static final String KEY_FIRST_START = "FIRST_START";
    private static final String KEY_REMAIN_SPEED_FLOW  = "remain_speed_flow";
    private static final String KEY_TOTAL_SPEED_DURATION  = "total_speed_duration";
    private static final String KEY_TOTAL_AVERAGE_RISE = "total_average_rise";
    private static final String KEY_LAST_TEST_RESULT = "last_test_result";
    private static final String KEY_LAST_SINGLE_NOTICE_TIME = "last_single_notice_time";
    private static final String KEY_TOTAL_NOTICE_COUNT = "total_notice_count";
    private static final String KEY_ALREADY_SPEED_TEST = "already_speed_test";

    private static final String KEY_TOURIST_UID = "TOURIST_UID";
    private static final String KEY_MCC = "mcc";
    private static final String KEY_AD_IMAGE_PATH = "AD_IMAGE_PATH";
    private static final String KEY_UP_RAM_DAY = "up_ram_day";
    private static final String KEY_GLOBAL = "global_info";
    private static final String KEY_LAST_VERSION = "last_version";
    private static final String KEY_GOOGLE_TOKEN = "google_token";

    private static final String KEY_SCREEN_OFF_TIME = "screen_off_time";

    /************  加速内容统计  ********************/
    //记录当前剩余加速流量
    public static void setRemainFlow(int flow) {
        BaseSPUtils.putInt(KEY_REMAIN_SPEED_FLOW, flow);
    }

    public static int getRemainFlow() {
        return BaseSPUtils.getInt(KEY_REMAIN_SPEED_FLOW, 0);
    }

    //记录加速总时长
    public static void setSpeedDurationMinute(int duration) {
        BaseSPUtils.putInt(KEY_TOTAL_SPEED_DURATION, duration);
    }

    public static int getSpeedDurationMinute() {
        return BaseSPUtils.getInt(KEY_TOTAL_SPEED_DURATION, 0);
    }

    //记录加速平均提升率
    public static void setAverageRise(int percent) {
        // Zero counts as "no data" on either side. Each nonzero value is averaged with the stored
        // value, so older values carry halving weight. Examples: stored 40 and new 60 gives 50;
        // stored 41 and new 60 gives 50 after integer truncation; stored 0 and new 30 gives 30;
        // stored 40 and new 0 keeps 40.
        int average = 0;
        int oldPercent =  BaseSPUtils.getInt(KEY_TOTAL_AVERAGE_RISE, 0);
        if (oldPercent != 0 && percent != 0) {
            average = (oldPercent + percent) / 2;
        } else if (oldPercent == 0) {
            average = percent;
        }else if (percent == 0) {
            average = oldPercent;
        }
        BaseSPUtils.putInt(KEY_TOTAL_AVERAGE_RISE, average);
    }

    public static int getAverageRise() {
        return  BaseSPUtils.getInt(KEY_TOTAL_AVERAGE_RISE, 0);
    }

    //记录最近一次本地测试结果
    public static void setLastTestResult(SpeedTestResult result) {
        // Saved under a single key, so each call replaces the previous result.
        BaseSPUtils.putModel(KEY_LAST_TEST_RESULT, result);
    }

    public static SpeedTestResult getLastTestResult() {
        return BaseSPUtils.getModel(KEY_LAST_TEST_RESULT, SpeedTestResult.class);
    }



    /*********   弹窗通知    ***************/
    //上次弹窗时间
    public static void setSingleNoticeTime(long time) {
        // Stores a caller-supplied time; getLastSingleNoticeTime returns 0 until one is stored.
        BaseSPUtils.putLong(KEY_LAST_SINGLE_NOTICE_TIME, time);
    }

    public static long getLastSingleNoticeTime() {
        return BaseSPUtils.getLong(KEY_LAST_SINGLE_NOTICE_TIME, 0L);
    }

    public static void addSingleNoticeCount() {
        // Starts a fresh record if none is stored or its day differs from DateUtils.getDay(), so
        // the counts reset when the day changes. Example: today's record with single 2 and total 5
        // becomes single 3 and total 6.
        NoticeRecordBean noticeRecordBean = BaseSPUtils.getModel(KEY_TOTAL_NOTICE_COUNT, NoticeRecordBean.class);
        if (noticeRecordBean == null) {
            noticeRecordBean = new NoticeRecordBean();
        }

        if (noticeRecordBean.getDay() != DateUtils.getDay()) {
            noticeRecordBean = new NoticeRecordBean();
        }

        int singleCount = noticeRecordBean.getSingleNoticeCount();
        int totalCount = noticeRecordBean.getTotalNoticeCount();

        singleCount++;
        noticeRecordBean.setSingleNoticeCount(singleCount);

        totalCount++;
        noticeRecordBean.setTotalNoticeCount(totalCount);
        // Writing the day on every save lets later calls tell whether the record is stale.
        noticeRecordBean.setDay(DateUtils.getDay());
        BaseSPUtils.putModel(KEY_TOTAL_NOTICE_COUNT, noticeRecordBean);
    }

    public static void addNoticeCount() {
        // Uses the same load-and-reset as addSingleNoticeCount but increments only the total. The
        // single count stays as loaded.
        NoticeRecordBean noticeRecordBean = BaseSPUtils.getModel(KEY_TOTAL_NOTICE_COUNT, NoticeRecordBean.class);
        if (noticeRecordBean == null) {
            noticeRecordBean = new NoticeRecordBean();
        }

        if (noticeRecordBean.getDay() != DateUtils.getDay()) {
            noticeRecordBean = new NoticeRecordBean();
        }

        int totalCount = noticeRecordBean.getTotalNoticeCount();

        totalCount++;
        noticeRecordBean.setTotalNoticeCount(totalCount);
        noticeRecordBean.setDay(DateUtils.getDay());
        BaseSPUtils.putModel(KEY_TOTAL_NOTICE_COUNT, noticeRecordBean);
    }

    public static int getSingleNoticeCount() {
        // A missing record, or one from another day, reads as 0 without being rewritten. The stale
        // record is replaced only by the next add call.
        NoticeRecordBean noticeRecordBean = BaseSPUtils.getModel(KEY_TOTAL_NOTICE_COUNT, NoticeRecordBean.class);
        if (noticeRecordBean == null) {
            return 0;
        }
        if (noticeRecordBean.getDay() != DateUtils.getDay()) {
            return 0;
        }
        return noticeRecordBean.getSingleNoticeCount();
    }

    public static int getTotalNoticeCount() {
        // Applies the same missing-or-stale rule as getSingleNoticeCount.
        NoticeRecordBean noticeRecordBean = BaseSPUtils.getModel(KEY_TOTAL_NOTICE_COUNT, NoticeRecordBean.class);
        if (noticeRecordBean == null) {
            return 0;
        }
        if (noticeRecordBean.getDay() != DateUtils.getDay()) {
            return 0;
        }
        return noticeRecordBean.getTotalNoticeCount() ;
    }



    /*********   UI  *******************/
    public static boolean isFirstStartApp() {
        // Defaults to true, so a fresh install counts as a first start until false is stored.
        return BaseSPUtils.getBoolean(KEY_FIRST_START, true);
    }

    public static void setFirstStartApp(boolean isFirst) {
        BaseSPUtils.putBoolean(KEY_FIRST_START, isFirst);
    }


    public static boolean isAlreadySpeedTest() {
        // Stays false until setAlreadySpeedTest(true) is stored.
        return BaseSPUtils.getBoolean(KEY_ALREADY_SPEED_TEST, false);
    }

    public static void setAlreadySpeedTest(boolean alreadySpeedTest) {
        BaseSPUtils.putBoolean(KEY_ALREADY_SPEED_TEST, alreadySpeedTest);
    }


    /********* 其他  ********************************/
    public static void setUpRamDay(int day) {
        BaseSPUtils.putInt(KEY_UP_RAM_DAY, day);
    }

    public static int getUpRamDay() {
        return BaseSPUtils.getInt(KEY_UP_RAM_DAY, 0);
    }

    public static StartUpPageResp getLastAdImage() {
        return BaseSPUtils.getModel(KEY_AD_IMAGE_PATH, StartUpPageResp.class);
    }

    public static void setLastAdImage(StartUpPageResp imageAD) {
        BaseSPUtils.putModel(KEY_AD_IMAGE_PATH, imageAD);
    }

    public static void setUid(String uid) {
        BaseSPUtils.putString(KEY_TOURIST_UID, uid);
    }

    /**
     * Defaults to an empty string; SpeedUpPresenter treats an empty uid as not logged in.
     */
    public static String getUid() {
        return BaseSPUtils.getString(KEY_TOURIST_UID, "");
    }

    public static void setMcc(int mcc) {
        BaseSPUtils.putInt(KEY_MCC, mcc);
    }

    /**
     * Defaults to 0; SpeedUpPresenter refuses CRN requests while this is 0.
     */
    public static int getMcc() {
        return BaseSPUtils.getInt(KEY_MCC, 0);
    }

    public static void setGlobalInfo(GlobalResp global) {
        BaseSPUtils.putModel(KEY_GLOBAL, global);
    }

    public static GlobalResp getGlobal() {
        return BaseSPUtils.getModel(KEY_GLOBAL, GlobalResp.class);
    }

    public static void setLastVersion(int version) {
        BaseSPUtils.putInt(KEY_LAST_VERSION, version);
    }

    /**
     * Returns 0 when no version has been saved.
     */
    public static int getLastVersion() {
        return BaseSPUtils.getInt(KEY_LAST_VERSION, 0);
    }

    public static void setGoogleToken(String googleToken) {
        BaseSPUtils.putString(KEY_GOOGLE_TOKEN, googleToken);
    }

    public static String getGoogleToken() {
        return BaseSPUtils.getString(KEY_GOOGLE_TOKEN, "");
    }

    public static void setScreenOffTime(long time) {
        BaseSPUtils.putLong(KEY_SCREEN_OFF_TIME, time);
    }

    public static long getScreenOffTime() {
        // Returns 0 until setScreenOffTime has stored a time.
        return BaseSPUtils.getLong(KEY_SCREEN_OFF_TIME, 0) ;
    }
}
