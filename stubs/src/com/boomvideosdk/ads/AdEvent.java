// Stand-in for the Boom video/ads SDK's AdEvent: the ad a listener call is about (the stand-in has no ad, so it carries nothing).
package com.boomvideosdk.ads;

public class AdEvent {
}
