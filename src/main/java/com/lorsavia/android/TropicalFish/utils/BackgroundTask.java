package com.lorsavia.android.TropicalFish.utils;

import android.app.Activity;

import app.tasks.TaskRunnable;

/**
 * Work that runs off the UI thread: doInBackground on a background thread, then onPostExecute on
 * the UI thread of the activity it is made with.
 */
public abstract class BackgroundTask {

    public final Activity activity;

    public BackgroundTask(Activity activity) {
        this.activity = activity;
    }

    public abstract void doInBackground();

    public abstract void onPostExecute();

    public void execute() {
        // Each call starts a new Thread, so calling execute twice runs the task twice with nothing
        // limiting how many run at once.
        new Thread(new TaskRunnable(this)).start();
    }
}
