// A stand-in for Google Play services' tasks API (com.google.android.gms.tasks), which needs Google
// Play services on a device: only the members this app calls.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
