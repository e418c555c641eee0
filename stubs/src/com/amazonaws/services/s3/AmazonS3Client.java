// Stand-in for the AWS SDK's AmazonS3Client. It opens no connection; TransferUtility stores the uploads (see there).
package com.amazonaws.services.s3;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;

public class AmazonS3Client {

    public AmazonS3Client(CognitoCachingCredentialsProvider credentialsProvider, ClientConfiguration clientConfiguration) {
    }

    /**
     * Nothing is kept, whereas the SDK's client sends later requests to the region's endpoint.
     */
    public void setRegion(Region region) {
    }

    public void shutdown() {
    }
}
