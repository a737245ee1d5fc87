/*
 * Times filling a million-slot array with new objects and then nulling every slot, using three
 * loop bounds: the captured count, vals.length read on each pass, and vals.length cached in a
 * local. main runs the three trials three times in turn, printing each elapsed time.
 */
package com.zenlatix.ds.script.model;

/**
 * Times array fill/clear loops using different styles of loop bound.
 */
public class Test {

    /**
     * Returns the wall-clock milliseconds spent in one call of r.run().
     */
    private static long run(Runnable r) {
        long start = System.currentTimeMillis();
        r.run();
        long end = System.currentTimeMillis();
        return end - start;
    }

    public static void main(String[] args) throws Exception {
        // count is effectively final, so the anonymous Runnables below may capture it.
        int count = 1000000;
        long score = 0;
        for(int i = 0; i < 3; i++) {
            score = run(new Runnable() {

                @Override
                public void run() {
                    Object[] vals = new Object[count];
                    for(int k = 0; k < count; k++) {
                        vals[k] = new Object();
                    }
                    for(int k = 0; k < count; k++) {
                        vals[k] = null;
                    }
                }
            });
            // This is only a request to the JVM; it aims to clear this trial's million discarded
            // objects before the next timing, and the one-second sleep gives it room.
            System.gc();
            System.out.println("VARIA:" + score);
            Thread.sleep(1000);

            score = run(new Runnable() {

                @Override
                public void run() {
                    Object[] vals = new Object[count];
                    for(int k = 0; k < vals.length; k++) {
                        vals[k] = new Object();
                    }
                    for(int k = 0; k < vals.length; k++) {
                        vals[k] = null;
                    }
                }
            });
            System.gc();
            System.out.println("ARRAY:" + score);
            Thread.sleep(1000);

            score = run(new Runnable() {

                @Override
                public void run() {
                    Object[] vals = new Object[count];
                    int s = vals.length;
                    for(int k = 0; k < s; k++) {
                        vals[k] = new Object();
                    }
                    s = vals.length;
                    for(int k = 0; k < s; k++) {
                        vals[k] = null;
                    }
                }
            });
            System.gc();
            System.out.println("OTHER:" + score);
            Thread.sleep(1000);
        }
    }

}
