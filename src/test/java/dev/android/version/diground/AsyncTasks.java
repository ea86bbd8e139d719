package dev.android.version.diground;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Robolectric's PAUSED looper runs AsyncTask.doInBackground on a real thread and onPostExecute only
 * when the main looper is idled. {@link #track()} counts every task the app starts (Robolectric
 * resets the override after each test); {@link #flush()} idles the main looper until none is left.
 * They run one at a time, in order, as AsyncTask.execute runs them on a device: the app's Api
 * classes keep each call's request and result in static fields.
 */
public final class AsyncTasks {
    private static final AtomicInteger PENDING = new AtomicInteger();
    private static final ExecutorService THREADS = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "test-asynctask");
        t.setDaemon(true);
        return t;
    });

    private AsyncTasks() {
    }

    public static void track() {
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            PENDING.incrementAndGet();
            THREADS.execute(() -> {
                try {
                    task.run();
                } finally {
                    PENDING.decrementAndGet();
                }
            });
        });
    }

    public static void flush() throws InterruptedException {
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (PENDING.get() == 0) {
                shadowOf(Looper.getMainLooper()).idle();
                if (PENDING.get() == 0) {
                    return;
                }
            }
            if (System.nanoTime() > deadline) {
                throw new AssertionError(PENDING.get() + " AsyncTask(s) still running after 20 s");
            }
            Thread.sleep(5);
        }
    }
}
