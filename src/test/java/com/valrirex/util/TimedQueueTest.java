/*
 * Checks that dequeue waits for the head to expire, returns the earliest expire time first, gives
 * null when the timeout passes first, and returns an element that has already expired without
 * waiting. A second test checks that a waiting thread picks up an element enqueued while it waits.
 */
package com.valrirex.util;

import junit.framework.TestCase;

public class TimedQueueTest extends TestCase {

    public void testBasicDequeue() {
        
        TimedQueue tqueue = new TimedQueue();
        long time0 = System.currentTimeMillis();

        tqueue.enqueue("herk", time0 + 300);
        TimedQueue.TimedElement e = tqueue.dequeue(1000);

        long time1 = System.currentTimeMillis();
        // Dequeue only returns once the current time reaches the head's expire time, so at least
        // 300 ms must have passed.
        assertTrue(time1 - time0 >= 300);
        assertTrue(e.getExpireTime() == time0 + 300);

        e = tqueue.dequeue(100);
        assert e == null;

        tqueue.clear();
        time0 = System.currentTimeMillis();
        tqueue.enqueue("herk600", time0 + 600);
        tqueue.enqueue("herk300", time0 + 300);
        e = tqueue.dequeue(1000);
        
        assertTrue(e.getValue().equals("herk300"));

        tqueue.clear();
        time0 = System.currentTimeMillis();

        tqueue.enqueue("herk600", time0 + 500);
        // The 200 ms timeout ends before the 500 ms expire time.
        e = tqueue.dequeue(200);
        assertNull(e); // times out before the element expires

        tqueue.clear();
        time0 = System.currentTimeMillis();

        tqueue.enqueue("herk", time0 - 1000);
        // An expire time in the past lets dequeue return the head at once.
        e = tqueue.dequeue(200);
        assertEquals("herk", e.getValue());
    }
    
    public void testConcurrentDequeue() throws Exception {

        final TimedQueue tqueue = new TimedQueue();
        long time0 = System.currentTimeMillis();

        tqueue.enqueue("herk1", time0 + 500);
        tqueue.enqueue("herk2", time0 + 600);
        tqueue.enqueue("herk3", time0 + 700);
        
        final TimedQueue.TimedElement[] e = new TimedQueue.TimedElement[1];

        Thread dequeueThread = new Thread(new Runnable() {
            @Override
            public void run() {
                e[0] = tqueue.dequeue(2000);
            }});
        
        dequeueThread.start();
        
        // Whether the thread starts waiting before or after this call, herk0 at +400 is then the
        // earliest head, so it is the element returned.
        tqueue.enqueue("herk0", time0 + 400);
        
        dequeueThread.join();

        assertEquals("herk0", e[0].getValue());
        
    }

    
}
