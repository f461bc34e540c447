/*
 * Samples device-wide traffic counters on a java.util.Timer thread and reports throughput to the
 * given Handler. Each one-second tick bumps two counters. Every third tick turns the byte deltas
 * since the last sample into download and upload KB/s, sent as DOWN_UP_STREAM. After more than 300
 * ticks, a NET_WORK_REPORT message with no payload is sent once DateUtils.getMinute() is a
 * multiple of 15. start() takes the baseline and replaces any running Timer, and cancel() stops
 * it.
 */
package com.fenberix.speed.function.net;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;

import com.fenberix.speed.utils.DateUtils;

import java.util.Timer;
import java.util.TimerTask;

public class NetSpeedShow {


    public static final int DOWN_UP_STREAM = 7;
    public static final int NET_WORK_REPORT = 8;
    private final long TIMER_TASK_RUN_PERIOD = 1000;

    private long lastTotalRxBytes = 0;
    private long lastTotalTxBytes = 0;
    private long lastTimeStamp = 0;
    private int mRefreshUITime;
    private int mNetReport;

    private Timer mTimer;

    private Handler mHandler;


    private static final int LIMIT_NETWORK_REPORT = 6 * 50;

    private static final int LIMIT_REFRESH_UI = 3;


    public NetSpeedShow(Handler handler) {
        mHandler = handler;
    }

    public void start() {
        lastTotalRxBytes = getTotalRxBytes();
        lastTotalTxBytes = getTotalTxBytes();
        lastTimeStamp = System.currentTimeMillis();

        // Cancelling first keeps a single task and Timer thread across repeated start() calls. The
        // first tick comes after one second.
        cancel();
        mTimer = new Timer();

        mTimerTask = new MyTimerTask();
        mTimer.schedule(mTimerTask, TIMER_TASK_RUN_PERIOD, TIMER_TASK_RUN_PERIOD);
    }

    private long getTotalRxBytes() {
        return TrafficStats.getTotalRxBytes();

    }

    private long getTotalTxBytes() {
        return TrafficStats.getTotalTxBytes();

    }


    private void onTick() {
        mRefreshUITime++;
        mNetReport++;
        //每隔LIMIT_REFRESH_UI个Tick获取当前的流量值，并算出KB/s

        if (mRefreshUITime >= LIMIT_REFRESH_UI) {
            mRefreshUITime = 0;
            long nowTotalRxBytes = getTotalRxBytes();
            long nowTotalTxBytes = getTotalTxBytes();
            long nowTimeStamp = System.currentTimeMillis();
            // Bytes per millisecond times 1000 gives bytes per second, then /1024 truncates to
            // KB/s. For example, 3,145,728 bytes over 3000 ms give 1,048,576 B/s, which is 1024
            // KB/s.
            long nowDownSpeed = (nowTotalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp);//毫秒转换
            nowDownSpeed = nowDownSpeed / 1024;//byte转换为KByte
            long nowUpSpeed = (nowTotalTxBytes - lastTotalTxBytes) * 1000 / (nowTimeStamp - lastTimeStamp);//毫秒转换
            nowUpSpeed = nowUpSpeed / 1024;

            // Moving the baseline makes each sample cover only the interval since the previous
            // one.
            lastTimeStamp = nowTimeStamp;
            lastTotalRxBytes = nowTotalRxBytes;
            lastTotalTxBytes = nowTotalTxBytes;


            Message msg = mHandler.obtainMessage();
            msg.what = DOWN_UP_STREAM;
            // Speeds go out as int, download in arg1 and upload in arg2.
            msg.arg1 = (int) nowDownSpeed;
            msg.arg2 = (int) nowUpSpeed;
            mHandler.sendMessage(msg);

        }
        if (mNetReport > LIMIT_NETWORK_REPORT) {
            int minute = DateUtils.getMinute();
            // Outside a matching minute the counter is not reset, so the minute is checked again
            // on every tick. After a report, 301 more ticks must pass before the next one.
            if (minute % 15 == 0) {
                mNetReport = 0;
                Message msg = mHandler.obtainMessage();
                msg.what = NET_WORK_REPORT;
                mHandler.sendMessage(msg);
            }

        }

    }

    private MyTimerTask mTimerTask;

    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            onTick();
        }
    }

    /**
     * Also ends the Timer's thread; start() makes a new one.
     */
    public void cancel() {
        if (mTimerTask != null)
            mTimerTask.cancel();
        if (mTimer != null)
            mTimer.cancel();

    }

}
