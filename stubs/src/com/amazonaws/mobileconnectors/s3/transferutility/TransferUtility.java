// Stand-in for the AWS SDK's S3 TransferUtility. S3 cannot be reached here: upload(bucket, key, file) copies the file
// into the server stand-in's file store, <system property "standin.files", default <java.io.tmpdir>/standin-files>/bucket/key,
// and the returned observer reports COMPLETED on the main thread (onError and FAILED when the file can't be read or stored).
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;

import com.amazonaws.services.s3.AmazonS3Client;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

public class TransferUtility {

    private static final AtomicInteger nextId = new AtomicInteger(1);

    /**
     * Both arguments are ignored, whereas the SDK's utility sends its transfers through the given
     * client.
     */
    public TransferUtility(AmazonS3Client s3, Context context) {
    }

    /**
     * The file is copied on the calling thread before this returns, whereas the SDK queues the
     * upload and runs it in the background.
     */
    public TransferObserver upload(String bucket, String key, File file) {
        int id = nextId.getAndIncrement();
        File root = new File(System.getProperty("standin.files",
                new File(System.getProperty("java.io.tmpdir"), "standin-files").getPath()));
        File target = new File(root, bucket + "/" + key);
        try {
            copy(file, target);
            return new TransferObserver(id, file.length(), null);
        } catch (IOException e) {
            return new TransferObserver(id, 0, e);
        }
    }

    /** No stand-in transfer is ever paused, so there is nothing to resume. */
    public void resume(int id) {
    }

    private static void copy(File source, File target) throws IOException {
        File parent = target.getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent);
        }
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }
}
