/*
 * Checks that MarshalHandler.copy returns an equal but distinct object and keeps shared references
 * inside one object graph. It also checks that separate copies are distinct and that copying an
 * instance of this test class throws IOException. main times repeated copies of a 1000-string
 * array after a warm-up.
 */
package com.valrirex.io;

import com.valrirex.util.Stopwatch;

import java.io.IOException;
import java.text.DecimalFormat;

import junit.framework.TestCase;

/**
 * Tests for Serializable object marshalling.
 * With main method that gives indication of performance issues.
 *
 */
public class MarshalHandlerTest extends TestCase {
    
    public void testMarshal() throws IOException {
        MarshalHandler mh = new MarshalHandler();
        Object o1 = "object1";
        assertEquals("copy not equal", o1, mh.copy(o1));
        assertNotSame("copy is same", o1, mh.copy(o1));
        
        // Both slots hold one string, so the copy must keep them as one object rather than two
        // equal ones.
        Object o2[] = { o1, o1};
        Object o2Copy[] = (Object[])mh.copy(o2);
        assertSame("object identity not preserved", o2Copy[0], o2Copy[1]);
        assertNotSame("different copies are same", mh.copy(o1), mh.copy(o1));
        
        try {
            // The test passes only if copy throws IOException here.
            mh.copy(new MarshalHandlerTest());
            fail("trying to copy non-Serializable object should fail");
        }
        catch (IOException expected) {
            
            // ignore
        }
    }
    
    public static void main(String[] args) throws Throwable {
        
        int numElements = 1000;
        int numIter = 2000;
        Object[] data = new Object[numElements];
        {
            // use some non-trival data as test data
            DecimalFormat decf = new DecimalFormat("000000");
            for (int i = 0; i < data.length; i++) {
                // Each string has six digits, e.g. 42 becomes "000042".
                data[i] =  decf.format(i);
            }
        }

        MarshalHandler mh = new MarshalHandler();
        // One hundred warm-up copies run before the stopwatch starts, so first-use costs stay
        // outside the measured time.
        for (int i = 0; i < 100; i++) {
            mh.copy("hepp");
        }
        Stopwatch s = new Stopwatch();
        s.start();
        {
            for (int i = 0; i < numIter; i++) {
                mh.copy(data);
            }
        }
        s.stop();
        System.out.println("array with " + numElements + " elements copied "
            + numIter + " times");
        System.out.println(s.getTime() + " [ms]");
        // Total time divided by 2000 iterations, e.g. 400 ms gives 0.2 ms per copy.
        System.out.println((double)s.getTime()/numIter + " [ms/copy]");
    }
}
