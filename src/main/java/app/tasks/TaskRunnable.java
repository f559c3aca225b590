package app.tasks;

import com.lorsavia.android.TropicalFish.utils.BackgroundTask;

/**
 * Class used for runnables in {@link BackgroundTask}
 */
public class TaskRunnable implements Runnable {

    public final BackgroundTask task;

    /**
     * The task must have a non-null activity by the time run finishes, because post-execution work
     * goes through it.
     */
    public TaskRunnable(BackgroundTask backgroundTask) {
        task = backgroundTask;
    }

    /**
     * doInBackground runs on the calling thread. onPostExecute is then posted to the UI thread, so
     * it always runs after the background work. If doInBackground throws, onPostExecute is
     * skipped.
     */
    @Override public void run() {
        // run the background work
        task.doInBackground();

        // After finishing the background work, run in main thread
        task.activity.runOnUiThread(
                new Runnable() {
                    @Override public void run() {
                        // onPostExecute
                        task.onPostExecute();
                    }
                });
    }
}
