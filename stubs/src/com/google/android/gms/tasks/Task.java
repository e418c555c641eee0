// Stand-in for Play services Tasks' Task (com.google.android.gms.tasks). Listeners are called on the main thread.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);

    public abstract boolean isSuccessful();

    /**
     * Unlike the Play services Task, there is no getException.
     */
    public abstract TResult getResult();
}
