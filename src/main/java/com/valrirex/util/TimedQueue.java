package com.valrirex.util;

import java.util.PriorityQueue;

/**
 * The <code>TimedQueue</code> queue is a thread safe queue that automatically
 * sorts the elements by their expire time.
 *
 */

public final class TimedQueue {
    
    /**
     * Ordered by TimedElement.compareTo, so the head has the earliest expire time. The order among
     * equal times is not fixed.
     */
    protected PriorityQueue<TimedElement> queue = new PriorityQueue<TimedElement>();

    /**
     * Insert an object according to the expire time and notify other threads waiting
     * on the queue (if any).
     */
    public synchronized void enqueue(Object obj, long time) {
	queue.add(new TimedElement(obj, time));
	// Waiters in dequeue wake up and re-peek, because the new element may expire before the old
	// head.
	notifyAll();
    }

    /**
     * Insert an object according to the expire time, notifying waiting threads
     * only if requested.
     */
    public synchronized void enqueue(Object obj, long time, boolean notify) {
	queue.add(new TimedElement(obj, time));
	if (notify) { // may be useful to bypass; client controlled
            notifyAll();
        }
    }
    
    public synchronized void notifyAllThreads() {
        notifyAll();
    }

    /**
     * Removes and returns the head element once its expire time has passed,
     * waiting at most <code>timeout</code> milliseconds.
     * <p>
     * Returns null if the queue is still empty after the first wait, if the
     * timeout passes before the head element expires, if the queue is emptied
     * while waiting, or if the thread is interrupted.
     */
    public synchronized TimedElement dequeue(long timeout) {
	try {
            long time0 = System.currentTimeMillis();
            // There is only one wait for an empty queue. A wake-up from notifyAll that still finds
            // it empty returns null.
            if (queue.isEmpty())
                wait(timeout);
            if (queue.isEmpty())
                return null;

            // The timeout counts from entry, so time spent in the empty wait is subtracted. For
            // example, timeout 1000 with a 400 ms empty wait leaves 600.
            long timeEnd = time0 + timeout;
            TimedElement e = queue.peek();
	    long now = System.currentTimeMillis();
            boolean timedOut = now >= timeEnd;

            // An element whose expire time has already passed skips the loop and is taken at once
            // if the timeout is not over.
            while (!timedOut && e.expireTime > now) {

                // wait until the head expires or the timeout passes, whichever comes first
                if (timeEnd > e.getExpireTime())
                    wait(e.expireTime - now);
                else 
                    wait(timeEnd - now);

                // other threads may have emptied the queue while we were waiting
                if (queue.size() < 1) {
                    // The -1 is never read, since timedOut ends the loop.
                    now = -1;
                    e = null;
                    timedOut = true; 
                } else {
                    // the head may have changed while we were waiting
                    e = queue.peek();
                    now = System.currentTimeMillis();
                    timedOut = now >= timeEnd;
                }
            }
            if (!timedOut) {
                // The lock is held, so poll() removes the same head that was just peeked.
                e = queue.poll();
            } else {
                e = null;
            }
            return e;
	} catch (InterruptedException ie) {
	    return null; // the thread was interrupted from outside
	}
    }

    /**
     * Clear the queue contents and notify other threads waiting on the queue.
     */
    public synchronized void clear() {
	queue.clear();
	notifyAll();
    }


    /**
     * Return the length (number of objects) of the queue.
     */
    public synchronized int getLength() {
	return queue.size();
    }

    /**
     * Peek on the first element of the queue without removing it. Another
     * thread may change the head right after this call.
     */
    public synchronized TimedElement peek() {
	return queue.peek();
    }


    // inner class, elements with specified expire times
    public static class TimedElement implements Comparable {

        private Object value;
        private long expireTime;

        public TimedElement(Object value, long time) {
            this.value = value;
            this.expireTime = time;
        }

        public Object getValue() {
            return value;
        }

        public long getExpireTime() {
            return expireTime;
        }

        public int compareTo(Object o) {
            long diff = expireTime - ((TimedElement) o).expireTime;
            // (diff >> 63) is -1 for negative diff, and (-diff >>> 63) is 1 for positive diff.
            // Casting diff straight to int would turn a gap like 2^32 into 0.
            return (int) ((diff >> 63) | (-diff >>> 63)); // sign of diff: -1, 0 or 1
        }
    }

}
