/*
 * Measures time since a stored moment, against a wait time that defaults to 1000 ms. Its two
 * checks share lastTime: isLessThan suits suppressing rapid repeats, and isMoreThan suits acting
 * at most once per interval.
 */
package com.calnovan.client.framework.util;

/**
 * <P>时间间隔检测器</p>
 * <p>默认等待时间为1000ms</p>
 */

public final class TimeIntervalChecker {

    private static final long WAIT_TIME = 1000;

    private long waitTime;
    private long lastTime;

    public TimeIntervalChecker() {
        waitTime = WAIT_TIME;
        lastTime = 0;
    }

    public TimeIntervalChecker(long waitTime) {
        this.waitTime = waitTime;
        this.lastTime = 0;
    }

    /**
     * Returns true if called within waitTime of the stored moment, without updating it. Otherwise
     * it stores now and returns false. For example, with a stored time of 5000 and a call at 5600,
     * the result is true.
     */
    public boolean isLessThan() {
        long curTime = System.currentTimeMillis();

        // If the clock moved backwards, the stored time is reset and this call counts as outside
        // the interval.
        if(curTime - lastTime < 0){
            lastTime = 0;
        } else if(curTime - lastTime < waitTime){
            return true;
        }
        lastTime = System.currentTimeMillis();
        return false;
    }

    /**
     * Returns true and stores now only after at least waitTime has passed. After a backwards clock
     * jump it returns false, but the reset makes the next call return true.
     */
    public boolean isMoreThan() {
        long curTime = System.currentTimeMillis();

        if(curTime - lastTime < 0){
            lastTime = 0;
        } else if(curTime - lastTime >= waitTime){
            lastTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }
}
