package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground on a worker thread, then onPostExecute on the main thread once it has
 * returned.
 */
public abstract class BackgroundTask {
    private static final Executor EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "BackgroundTask");
        thread.setDaemon(true);
        return thread;
    });

    /** @param activity the screen that starts the task */
    public BackgroundTask(Activity activity) {
    }

    public abstract void doInBackground();

    public abstract void onPostExecute();

    public void execute() {
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            doInBackground();
            main.post(this::onPostExecute);
        });
    }
}
