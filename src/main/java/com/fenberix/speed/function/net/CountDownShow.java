/*
 * Counts elapsed seconds on a java.util.Timer thread and sends each new count to the given Handler
 * as an HH:MM:SS string. The same one-second tick drives three periodic checks that read or write
 * values through SpUtils: screen-off time, a remaining data allowance charged with device traffic,
 * and a running minute total. Each check posts a SpeedUpActivity.EventType on EventBus when its
 * threshold is met. stop() resets the count and lets start() schedule again on the same Timer.
 */
package com.fenberix.speed.function.net;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;

import com.fenberix.speed.ui.SpeedUpActivity;
import com.fenberix.speed.utils.SpUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class CountDownShow {
    private static final String TAG = "CountDownShow";
    public static final int MSG_COUNT_DOWN = 200;

    /**
     * Each check runs once its tick counter exceeds 60, that is on the 61st tick, and then the
     * counter returns to 0, so checks come every 61 seconds.
     */
    private final int INTERVAL_COUNT_SPEED_TIME = 1 * 60;
    private final int INTERVAL_SCREEN_OFF = 1 * 60;
    private final int INTERVAL_TRAFFIC_LIMIT = 1 * 60;


    private int count_screen_off = 0;
    private int count_traffic_limit = 0;
    private int count_speed_time = 0;
    private boolean isRun;
    private Timer mTimer = new Timer();
    private int totalSecond;
    private int showMinute;
    private int showSecond;
    private int hour;
    private MyTimerTask mTimerTask;
    private Handler mHandler;


    //原流量
    private int mStartFlow;

    private long mMWebFlow;
    private long mMWebDurationMinute;

    public CountDownShow(Handler handler) {
        mHandler = handler;
        this.totalSecond = 0;

    }

    public void start() {
        // The traffic baseline is reset on every call, even while the task is already running, so
        // data used before this call is not charged against the allowance.
        mStartFlow = getCurrentTotalKs();
        if (!isRun) {
            mTimerTask = new MyTimerTask();
            // Delay 0 runs the first tick at once, so the first message already reads 00:00:01.
            // Timer.schedule throws IllegalStateException once cancel() has cancelled mTimer.
            mTimer.schedule(mTimerTask, 0, 1000);
            isRun = true;
        }
    }

    public void start(long mStartSecond) {

    }

    public void pause() {
    }

    public synchronized void stop() {
        if (mTimerTask != null)
            mTimerTask.cancel();
        // The Timer thread stays alive here, and the three check counters keep their values.
        totalSecond = 0;
        isRun = false;
    }

    public int getTotalSecond() {
        return totalSecond;
    }

    public boolean isRun() {
        return isRun;
    }

    public void setCurrentSecond(int currentSecond) {
        // Negative values are ignored. The next tick adds one before formatting, so setting 59
        // shows 00:01:00.
        if (currentSecond >= 0)
            this.totalSecond = currentSecond;
    }

    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            count();
        }
    }

    /**
     * Runs on the Timer thread. Results leave only through the handler and EventBus. For example,
     * 3725 s gives 01:02:05. It holds the lock that stop() takes, so a reset is not overwritten.
     */
    private synchronized void count() {
        totalSecond = totalSecond + 1;
        hour = totalSecond / 3600;
        showMinute = (totalSecond / 60) % 60;
        showSecond = totalSecond % 60;
        assembleString();
        calculateOther();
    }

    private void assembleString() {
        StringBuilder builder = new StringBuilder();
        // Each part is zero-padded to two digits, and hours do not wrap at 24, so 100 hours print
        // as 100:00:00.
        if (hour > 9) {
            builder.append(hour + ":");
        } else {
            builder.append("0" + hour + ":");
        }
        if (showMinute > 9) {
            builder.append(showMinute + ":");
        } else {
            builder.append("0" + showMinute + ":");
        }
        if (showSecond > 9) {
            builder.append(showSecond);
        } else {
            builder.append("0" + showSecond);
        }

        sendMessage(builder.toString());

    }

    private void sendMessage(String result) {
        Message message = mHandler.obtainMessage();
        message.what = MSG_COUNT_DOWN;
        message.obj = result;
        mHandler.sendMessage(message);
    }

    private void calculateOther() {
        count_screen_off++;
        count_traffic_limit++;
        count_speed_time++;
        //若超过INTERVAL检查一次
        if (count_screen_off > INTERVAL_SCREEN_OFF) {
            count_screen_off = 0;
            long offTime = SpUtils.getScreenOffTime();
            // A stored time of 0 skips the check. Integer division cuts the gap to whole minutes,
            // so 9 min 59 s gives 9 and posts nothing, while 10 min or more posts ScreenOffLimit
            // at every check.
            if (offTime != 0) {
                long curTime = System.currentTimeMillis();
                long deltaTime = curTime - offTime;
                deltaTime = deltaTime / 1000 / 60;
                if (deltaTime >= 10) {
                    EventBus.getDefault().post(SpeedUpActivity.EventType.ScreenOffLimit);
                }
            }
        }

        if (count_traffic_limit > INTERVAL_TRAFFIC_LIMIT) {
            count_traffic_limit = 0;
            int limit_flow = SpUtils.getRemainFlow();
            int cur_flow = getCurrentTotalKs();
            // Both totals are in KB. For example, 500 KB remaining with 200 KB used stores 300 and
            // moves the baseline to now. A negative result stores 0 and keeps the old baseline, so
            // later checks post TrafficLimit again while traffic since that baseline is above
            // zero.
            int use_flow = cur_flow - mStartFlow;

            limit_flow = limit_flow - use_flow;
            if (limit_flow < 0) {
                SpUtils.setRemainFlow(0);
                EventBus.getDefault().post(SpeedUpActivity.EventType.TrafficLimit);
            } else {
                mStartFlow = getCurrentTotalKs();
                SpUtils.setRemainFlow(limit_flow);
            }


        }
        if (count_speed_time > INTERVAL_COUNT_SPEED_TIME) {
            count_speed_time = 0;
            // The minute total is kept by SpUtils, so it keeps growing across instances. A refresh
            // is posted at each multiple of 6 stored minutes.
            int temp_minute = SpUtils.getSpeedDurationMinute();
            temp_minute = temp_minute + 1;
            SpUtils.setSpeedDurationMinute(temp_minute);
            if (temp_minute % 6 == 0) {
                EventBus.getDefault().post(SpeedUpActivity.EventType.RefreshSpeedTime);
            }
        }

    }

    private int getCurrentTotalKs() {
        // TrafficStats gives device-wide bytes received and sent since boot. The sum is truncated
        // to whole KB and cast to int.
        return (int) ((TrafficStats.getTotalRxBytes()
                + TrafficStats.getTotalTxBytes()) / 1024);
    }

    /**
     * Unlike stop(), this leaves isRun true, so start() will not schedule a new task afterwards.
     * It also ends the Timer's thread, so it is called when the screen is destroyed.
     */
    public void cancel() {
        if (mTimerTask != null)
            mTimerTask.cancel();
        mTimer.cancel();
    }
}
