// Stand-in for the AWS SDK's CognitoCachingCredentialsProvider. Cognito cannot be reached here and the S3 stand-in
// needs no credentials, so the provider fetches nothing.
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

public class CognitoCachingCredentialsProvider {

    /**
     * All three arguments are ignored, while the SDK's provider keeps them for its Cognito calls.
     */
    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
    }
}
