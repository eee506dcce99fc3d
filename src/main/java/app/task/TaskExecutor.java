package app.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on background threads, and delayed work on the main thread.
 */
public class TaskExecutor {
    public static final TaskExecutor instance = new TaskExecutor();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final ExecutorService executor = Executors.newCachedThreadPool();

    public static TaskExecutor getInstance() {
        return instance;
    }

    /**
     * The handler of the main thread.
     */
    public static Handler getExecutor() {
        return mainHandler;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public void runDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }
}
