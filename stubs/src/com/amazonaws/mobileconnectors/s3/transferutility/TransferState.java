// Stand-in for the AWS SDK's TransferState (S3 TransferUtility).
package com.amazonaws.mobileconnectors.s3.transferutility;

/**
 * Only three states are here, while the SDK's enum also has others such as WAITING and
 * IN_PROGRESS.
 */
public enum TransferState {
    COMPLETED,
    FAILED,
    PAUSED
}
