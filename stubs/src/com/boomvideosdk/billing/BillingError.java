// Stand-in for the Boom video/ads SDK's BillingError (parameter type of BillingListener).
package com.boomvideosdk.billing;

public class BillingError {
}
