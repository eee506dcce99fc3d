package app.task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * Result of work that finishes later: it completes once, with a result, an exception or a cancel.
 * Each callback runs once, when the task completes, or at once when added after that.
 */
public class Task<T> {
    public final Object lock = new Object();
    public List<Callback<T>> callbacks = new ArrayList<>();
    public volatile boolean completed;
    public volatile boolean cancelled;
    public volatile boolean failed;
    public T result;
    public Exception exception;
    /**
     * Milliseconds after startTime at which a task still open fails; 0 means no limit.
     */
    public long timeout;
    public long startTime;

    public boolean isSuccessful() {
        return completed && !cancelled && !failed;
    }

    public boolean isFailed() {
        return failed;
    }

    public void setResult(T result) {
        complete(result, null, false, false);
    }

    public void setException(Exception exception) {
        complete(null, exception, false, true);
    }

    public void cancel() {
        complete(null, null, true, false);
    }

    private void complete(T result, Exception exception, boolean cancelled, boolean failed) {
        List<Callback<T>> waiting;
        synchronized (lock) {
            if (completed) {
                return;
            }
            this.result = result;
            this.exception = exception;
            this.cancelled = cancelled;
            this.failed = failed;
            this.completed = true;
            waiting = callbacks;
            callbacks = new ArrayList<>();
        }
        notifyCallbacks(waiting);
    }

    public Task<T> addCallback(Callback<T> callback) {
        synchronized (lock) {
            if (!completed) {
                callbacks.add(callback);
                return this;
            }
        }
        callback.onComplete(this);
        return this;
    }

    public void notifyCallbacks(List<Callback<T>> list) {
        for (Callback<T> callback : list) {
            callback.onComplete(this);
        }
    }

    /**
     * Fails the task with a TimeoutException when it is still open timeout ms after startTime.
     */
    public void startTimer() {
        if (startTime == 0L) {
            startTime = System.currentTimeMillis();
        }
        if (timeout <= 0L) {
            return;
        }
        TaskExecutor.getInstance().runDelayed(new Runnable() {
            @Override
            public void run() {
                setException(new TimeoutException("Task timed out after " + timeout + " ms"));
            }
        }, Math.max(0L, startTime + timeout - System.currentTimeMillis()));
    }

    public interface Callback<T> {
        void onComplete(Task<T> task);
    }

    public interface Transformer {
        Object apply(Object input);
    }

    /**
     * Completes target from source: the result transformed, a cancel or a failure passed on.
     */
    public static class ChainedTask implements Callback {
        public final Task source;
        public final Task target;
        public final Transformer transformer;

        public ChainedTask(Task source, Task target, Transformer transformer) {
            this.source = source;
            this.target = target;
            this.transformer = transformer;
        }

        @Override
        public void onComplete(Task task) {
            if (task.isSuccessful()) {
                target.setResult(transformer.apply(task.result));
            } else if (task.cancelled) {
                target.cancel();
            } else {
                target.setException(task.exception);
            }
        }
    }
}
