// A stand-in for Google Play services' tasks API (com.google.android.gms.tasks), which needs Google
// Play services on a device: only the members this app calls. This task is complete when made.
package com.google.android.gms.tasks;

public class Task<TResult> {
    private final TResult result;

    public Task(TResult result) {
        this.result = result;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        listener.onSuccess(result);
        return this;
    }
}
