/*
 * Runs a counting callback on the main thread. reStart schedules a TickTask; each run passes its
 * 1-based count to post, then either reschedules itself or calls end once the count reaches the
 * maximum. The current-task reference, guarded by the timer's lock, lets cancel and reStart stop a
 * task that is queued or already running.
 */
package com.obvovo.cpsdk.timer;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程循环定时器：reStart 后延迟 delay 第一次回调 post(1)，之后每 period 回调一次，
 * 次数达到 maxTimes 后回调 end 并停止。构造时不启动。
 */
public class ScheduledTimer {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ScheduledHandler mScheduledHandler;
    private final long mDelay;
    private final long mPeriod;
    /**
     * Not final: setMaxTimes changes the limit of the running round, checked at its next tick.
     */
    private long mMaxTimes;

    // 当前这一轮的任务，为 null 表示没有在运行
    private TickTask mCurrentTask;

    public ScheduledTimer(ScheduledHandler handler, long delay, long period, long maxTimes) {
        mScheduledHandler = handler;
        mDelay = delay;
        mPeriod = period;
        mMaxTimes = maxTimes;
    }

    public synchronized void setMaxTimes(long maxTimes) {
        mMaxTimes = maxTimes;
    }

    /**
     * 从 0 开始重新计数，正在运行的一轮先停止
     */
    public synchronized void reStart() {
        cancel();
        // A fresh task starts counting at 0, so a restart never continues an earlier count.
        mCurrentTask = new TickTask();
        mHandler.postDelayed(mCurrentTask, mDelay);
    }

    /**
     * 停止，之后不再回调 post 和 end
     */
    public synchronized void cancel() {
        if (mCurrentTask != null) {
            mHandler.removeCallbacks(mCurrentTask);
            mCurrentTask = null;
        }
    }

    private class TickTask implements Runnable {
        private int timesConsumed = 0;

        @Override
        public void run() {
            int times;
            synchronized (ScheduledTimer.this) {
                // A task that was cancelled or replaced while queued returns without counting.
                if (mCurrentTask != this) {
                    return;
                }
                timesConsumed++;
                times = timesConsumed;
            }
            // The callback runs outside the lock, so other threads calling cancel or reStart are
            // not held up by it.
            mScheduledHandler.post(times);
            boolean isEnd;
            synchronized (ScheduledTimer.this) {
                // post 里可能已经 cancel 或 reStart
                if (mCurrentTask != this) {
                    return;
                }
                // Example: maxTimes 3 gives post(1) after delay, then post(2) and post(3) one
                // period apart, then end. A maxTimes of 0 or less still gives one post(1) followed
                // by end.
                if (times >= mMaxTimes) {
                    mCurrentTask = null;
                    isEnd = true;
                } else {
                    mHandler.postDelayed(this, mPeriod);
                    isEnd = false;
                }
            }
            if (isEnd) {
                // end runs outside the lock and after mCurrentTask was cleared, so it may call
                // reStart.
                mScheduledHandler.end();
            }
        }
    }
}
