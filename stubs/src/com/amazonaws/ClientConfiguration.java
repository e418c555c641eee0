// Stand-in for the AWS SDK's ClientConfiguration. The S3 stand-in opens no connection, so the timeouts have no effect.
package com.amazonaws;

public class ClientConfiguration {

    /**
     * The SDK's class keeps this value for its client; here it is dropped.
     */
    public void setConnectionTimeout(int connectionTimeout) {
    }

    public void setSocketTimeout(int socketTimeout) {
    }
}
