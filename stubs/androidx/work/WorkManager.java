// A stand-in for AndroidX WorkManager (androidx.work), whose served library clashes with the support
// library's resources here: only the members this app calls. Work waits its initial delay on the
// main looper and then runs there; cancelling by tag drops the work not run yet. Nothing outlives
// the process.
package androidx.work;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class WorkManager {
    private static WorkManager instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OneTimeWorkRequest> pending = new ArrayList<>();

    private WorkManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized void initialize(Context context, Configuration configuration) {
        instance = new WorkManager(context);
    }

    public static synchronized WorkManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("WorkManager is not initialized");
        }
        return instance;
    }

    public synchronized void enqueue(final OneTimeWorkRequest request) {
        pending.add(request);
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                synchronized (WorkManager.this) {
                    if (!pending.remove(request)) return;
                }
                try {
                    Worker worker = request.workerClass
                            .getConstructor(Context.class, WorkerParameters.class)
                            .newInstance(context, new WorkerParameters());
                    worker.doWork();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }, request, android.os.SystemClock.uptimeMillis() + request.initialDelayMillis);
    }

    public synchronized void cancelAllWorkByTag(String tag) {
        for (OneTimeWorkRequest request : new ArrayList<>(pending)) {
            if (request.tags.contains(tag)) {
                pending.remove(request);
                handler.removeCallbacksAndMessages(request);
            }
        }
    }
}
