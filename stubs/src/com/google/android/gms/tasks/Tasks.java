// Stand-in for Play services Tasks' Tasks (com.google.android.gms.tasks): forException gives a task already completed unsuccessfully.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public final class Tasks {

    private Tasks() {
    }

    public static <TResult> Task<TResult> forException(Exception exception) {
        return new FailedTask<>(exception);
    }

    private static final class FailedTask<TResult> extends Task<TResult> {

        private final Exception exception;

        FailedTask(Exception exception) {
            this.exception = exception;
        }

        @Override
        public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(FailedTask.this);
                }
            });
            return this;
        }

        @Override
        public boolean isSuccessful() {
            return false;
        }

        @Override
        public TResult getResult() {
            // Play services throws RuntimeExecutionException here; this throws
            // IllegalStateException with the failure as its cause.
            throw new IllegalStateException("The task failed", exception);
        }
    }
}
