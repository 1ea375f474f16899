/*
 * Tests a stopwatch that runs through start, pause, resume and stop, counting time only while
 * running. getTime stays fixed during a pause and after stop, and clear sets it back to 0. Real
 * sleeps are used, so the timing checks are lower bounds plus one wide upper bound.
 */
package com.valrirex.util;

import junit.framework.TestCase;

public class StopwatchTest extends TestCase {

    public void testPauseIsNotCounted() throws Exception {
        Stopwatch watch = new Stopwatch();
        assertEquals(0, watch.getTime());

        watch.start();
        assertEquals(Stopwatch.RUNNING, watch.getState());
        Thread.sleep(50);
        watch.pause();
        assertEquals(Stopwatch.PAUSED, watch.getState());
        long atPause = watch.getTime();
        assertTrue(atPause >= 50);

        Thread.sleep(600);
        assertEquals(atPause, watch.getTime());
        watch.resume();
        Thread.sleep(50);
        watch.stop();
        assertEquals(Stopwatch.STOPPED, watch.getState());

        long total = watch.getTime();
        assertTrue(total >= atPause + 50);
        // The 600 ms pause must be left out; the margin lets the 50 ms run overrun through
        // scheduling delay.
        assertTrue("pause counted: " + total, total < atPause + 600);
        Thread.sleep(20);
        assertEquals(total, watch.getTime());

        watch.clear();
        assertEquals(0, watch.getTime());
    }

    /**
     * Calls that don't fit the current state throw IllegalStateException: pause or resume before
     * start, start or resume while running, and pause while paused.
     */
    public void testStateRules() {
        Stopwatch watch = new Stopwatch();
        assertIllegal(watch, "pause");
        assertIllegal(watch, "resume");
        watch.start();
        assertIllegal(watch, "start");
        assertIllegal(watch, "resume");
        watch.pause();
        assertIllegal(watch, "pause");
        // Stopping while paused keeps the time of the pause.
        long atPause = watch.getTime();
        watch.stop();
        assertEquals(atPause, watch.getTime());
    }

    /**
     * Any name other than start or pause calls resume.
     */
    private static void assertIllegal(Stopwatch watch, String call) {
        try {
            if (call.equals("start")) watch.start();
            else if (call.equals("pause")) watch.pause();
            else watch.resume();
            fail(call + " allowed in state " + watch.getState());
        } catch (IllegalStateException expected) {
        }
    }

}
