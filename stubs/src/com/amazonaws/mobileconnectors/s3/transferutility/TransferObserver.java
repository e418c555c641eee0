// Stand-in for the AWS SDK's TransferObserver (S3 TransferUtility). The stand-in transfer has already ended when
// upload() returns; setTransferListener reports its outcome to the listener on the main thread.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.os.Handler;
import android.os.Looper;

public class TransferObserver {

    private final int id;
    private final long bytesTotal;
    private final Exception error;

    TransferObserver(int id, long bytesTotal, Exception error) {
        this.id = id;
        this.bytesTotal = bytesTotal;
        this.error = error;
    }

    public int getId() {
        return id;
    }

    /**
     * The outcome is posted once per call, with one progress report covering all bytes, whereas
     * the SDK reports updates as the transfer runs.
     */
    public void setTransferListener(final TransferListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    listener.onProgressChanged(id, bytesTotal, bytesTotal);
                    listener.onStateChanged(id, TransferState.COMPLETED);
                } else {
                    listener.onError(id, error);
                    listener.onStateChanged(id, TransferState.FAILED);
                }
            }
        });
    }
}
