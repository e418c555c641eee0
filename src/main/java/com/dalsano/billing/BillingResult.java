/*
 * Pairs a response code with a message. The constructor always appends the code's description from
 * BillingHelper, so every message names its code. Success means exactly the OK code. Every other
 * code is a failure, including BillingHelper's negative ones.
 */
package com.dalsano.billing;

/**
 * The outcome of a billing operation: a Play billing response code (0 = OK) or one of
 * BillingHelper's own negative codes, with a readable message.
 */
public class BillingResult {
    private final int response;
    private final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        // A null or blank message leaves only the code's description. For example, (0, "Consumed")
        // becomes "Consumed (response: " plus the description of 0 plus ")".
        if (message == null || message.trim().length() == 0) {
            this.message = BillingHelper.getResponseDesc(response);
        } else {
            this.message = message + " (response: " + BillingHelper.getResponseDesc(response) + ")";
        }
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == BillingHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "BillingResult: " + getMessage();
    }
}
