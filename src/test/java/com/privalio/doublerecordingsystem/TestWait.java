package com.privalio.doublerecordingsystem;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.Supplier;

/**
 * Waiting while the main looper runs: the stand-in's answers come back on other threads and are handed
 * to the main looper, which the tests idle.
 */
public final class TestWait {

    private TestWait() {
    }

    /** Idles the main looper for about millis milliseconds. */
    public static void idle(long millis) throws InterruptedException {
        for (long i = 0; i < millis / 10; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Idles the main looper until what gives something other than null or false (20 s at most), and
     * returns what it gave last.
     */
    public static <T> T waitFor(Supplier<T> what) throws InterruptedException {
        T value = null;
        for (int i = 0; i < 2000 && (value == null || Boolean.FALSE.equals(value)); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            value = what.get();
        }
        return value;
    }
}
