/*
 * Unit tests of Task, a one-shot result holder, and of TaskExecutor. A Task completes once: later
 * setResult, setException or cancel calls leave the first outcome, and each callback runs once
 * whether it was added before or after completion. ChainedTask, added as a callback on a source
 * task, passes the result through a Transformer into a target task, or passes on the cancellation
 * or the same exception object. startTimer fails a still-open task with a TimeoutException once
 * its timeout passes in main-looper time. TaskExecutor runs doInBackground off the main thread and
 * onPostExecute on it.
 */
package app.task;

import android.os.Looper;

import com.norvetra.flashbeats.AppTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import static org.junit.Assert.*;

public class TaskTest extends AppTest {

    @Test
    public void completesOnceAndCallsEachCallbackOnce() {
        List<String> calls = new ArrayList<>();
        Task<String> task = new Task<>();
        task.addCallback(t -> calls.add("early " + t.result));
        task.setResult("a");
        task.setResult("b");
        task.setException(new Exception());
        task.cancel();
        assertTrue(task.isSuccessful());
        task.addCallback(t -> calls.add("late " + t.result));
        // The early callback ran once, at setResult("a"). The late one ran as soon as it was
        // added, with the same result.
        assertEquals(List.of("early a", "late a"), calls);
    }

    @Test
    public void chainPassesResultCancelAndFailure() {
        Task.Transformer length = input -> ((String) input).length();
        Task<String> source = new Task<>();
        Task<Integer> target = new Task<>();
        source.addCallback(new Task.ChainedTask(source, target, length));
        source.setResult("four");
        // "four" has length 4, which becomes the target's result.
        assertEquals(Integer.valueOf(4), target.result);

        source = new Task<>();
        target = new Task<>();
        source.addCallback(new Task.ChainedTask(source, target, length));
        source.cancel();
        assertTrue(target.cancelled);

        Exception error = new Exception();
        source = new Task<>();
        target = new Task<>();
        source.addCallback(new Task.ChainedTask(source, target, length));
        source.setException(error);
        assertTrue(target.isFailed());
        assertSame(error, target.exception);
    }

    @Test
    public void timerFailsOnlyAnOpenTask() {
        Task<String> open = new Task<>();
        Task<String> done = new Task<>();
        open.timeout = done.timeout = 1000;
        open.startTimer();
        done.startTimer();
        done.setResult("ok");
        // At 900 ms the 1000 ms timeout has not passed. By 1100 ms it has, and only the open task
        // fails. The task completed before its timer leaves its result in place.
        idle(900);
        assertFalse(open.completed);
        idle(200);
        assertTrue(open.exception instanceof TimeoutException);
        assertTrue(done.isSuccessful());
    }

    @Test
    public void workRunsInBackgroundThenPostsOnMain() throws Exception {
        Thread[] threads = new Thread[2];
        TaskExecutor.getInstance().execute(new TaskWork() {
            @Override
            public Object doInBackground(Object input) {
                threads[0] = Thread.currentThread();
                return null;
            }

            @Override
            public void onPostExecute(Object output) {
                threads[1] = Thread.currentThread();
            }
        });
        // waitFor both advances the main looper and sleeps, so the background work can finish and
        // its post can run on the main thread.
        waitFor(() -> threads[1] != null);
        assertNotEquals(Looper.getMainLooper().getThread(), threads[0]);
        assertEquals(Looper.getMainLooper().getThread(), threads[1]);
    }
}
