// A stand-in for AndroidX WorkManager's WorkerParameters (androidx.work): the app's worker only
// hands it on to Worker, so it carries nothing.
package androidx.work;

public final class WorkerParameters {
    WorkerParameters() {
    }
}
