// Stand-in for the Boom video/ads SDK's BillingProduct (parameter type of BillingListener).
package com.boomvideosdk.billing;

public class BillingProduct {
}
