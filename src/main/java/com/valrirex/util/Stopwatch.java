package com.valrirex.util;

/**
 * The stopwatch gives the elapsed time in milliseconds between
 * start and stop events, using System.currentTimeMillis().
 * The behaviour is as follows :
 * 1. start() is only allowed when stopped and records the start time
 * 2. pause() is only allowed when running, resume() only when paused;
 *    the paused interval is not counted
 * 3. stop() records the stop time if running; getTime() then returns the
 *    measured time until clear() or the next start()
 */

public class Stopwatch {

    /**
     * Indicates the stopwatch is currently stopped.
     */
    public static final int STOPPED = 0;
    /**
     * Indicates the stopwatch is currently running.
     */
    public static final int RUNNING = 1;
    /**
     * Indicates the stopwatch is currently paused.
     */
    public static final int PAUSED = 2;

    /**
     * The current state, the start time and the time of the last pause or stop.
     */
    protected byte state = STOPPED;
    /**
     * time0 is moved forward by each paused interval, so mark - time0 and now - time0 leave out
     * pauses.
     */
    protected long time0 = 0;
    protected long mark = 0;

    /**
     * Resets the stopwatch to the stopped state with no measured time.
     */
    public void clear() {
        state = STOPPED;
        time0 = 0;
        mark = 0;
    }

    /**
     * Resets the time to the current time of day and starts the stopwatch.
     */
    public void start() {
        if (state != STOPPED)
            throw new IllegalStateException("Stopwatch.start: not stopped");
        // start() after stop() needs no clear(), because time0 is overwritten here.
        time0 = System.currentTimeMillis();
        state = RUNNING;
    }

    /**
     * Pause stopwatch measurement. The recorded measured time does not change.
     */
    public void pause() {
        if (state != RUNNING)
            throw new IllegalStateException("Stopwatch.start: not running");
        mark = System.currentTimeMillis();
        state = PAUSED;
    }

    /**
     * Resume stopwatch measurement, with the measured time unchanged.
     */
    public void resume() {
        if (state != PAUSED)
            throw new IllegalStateException("Stopwatch.start: not running");
        // For example, started at 1000, paused at 1500 and resumed at 2000, time0 becomes 1500, so
        // getTime() at 2200 gives 700.
        time0 += (System.currentTimeMillis() - mark);
        state = RUNNING;
    }

    /**
     * Stops the stopwatch, recording the stop time if it was running.
     */
    public void stop() {
        if (state == RUNNING) {
            mark = System.currentTimeMillis();
        }
        // Stopping from PAUSED keeps the mark set by pause(), so the time stays as it was at the
        // pause.
        state = STOPPED;
    }

    /**
     * Get the currently accumulated time in milliseconds since start was
     * invoked, not counting paused intervals.
     */
    public long getTime() {
        switch (state) {
            case STOPPED:
            case PAUSED:
                // Before any start() both fields are 0, so this gives 0.
                return mark - time0;
            case RUNNING:
                return System.currentTimeMillis() - time0;
            default:
                System.err.println("Stopwatch: internal error: state=" + state);
                return 0;
        }
    }

    /**
     * Get the current state 
     */
    public int getState() {
        return state;
    }

}
