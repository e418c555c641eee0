// Stand-in for the Boom video/ads SDK's AdError: why an ad was not shown (with the stand-in, always because there is none).
package com.boomvideosdk.ads;

public class AdError {
}
