package app.task;

/**
 * Work that runs doInBackground(input) off the main thread, then hands its output to
 * onPostExecute on the main thread.
 */
public abstract class TaskWork implements Runnable {
    public Object input;

    public abstract Object doInBackground(Object input);

    public abstract void onPostExecute(Object output);

    @Override
    public void run() {
        final Object output = doInBackground(input);
        TaskExecutor.getExecutor().post(new Runnable() {
            @Override
            public void run() {
                onPostExecute(output);
            }
        });
    }
}
