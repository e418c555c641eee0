package com.dalsano.util;

import com.amazonaws.regions.Regions;
import com.dalsano.network.NetworkClient;

/**
 * Where the app's uploads and share links go.
 */
public class AwsConfig {

    public static final Regions REGION = Regions.US_EAST_1;

    /**
     * The share link of a post: post id, URL-encoded app name, the app's URL scheme and its package name.
     */
    public static String getShareUrlFormat() {
        return NetworkClient.getInstance().getBaseUrl() + "share/%d?app=%s&scheme=%s&package=%s";
    }
}
