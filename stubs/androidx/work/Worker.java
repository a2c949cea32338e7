// A stand-in for AndroidX WorkManager's Worker (androidx.work): the work's body and its result.
package androidx.work;

import android.content.Context;

public abstract class Worker {
    private final Context appContext;

    public Worker(Context context, WorkerParameters params) {
        this.appContext = context.getApplicationContext();
    }

    public final Context getApplicationContext() {
        return appContext;
    }

    public abstract Result doWork();

    public static final class Result {
        private Result() {
        }

        public static Result success() {
            return new Result();
        }
    }
}
