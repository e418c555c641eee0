// Stand-in for the AWS SDK's Region (com.amazonaws.regions.Region). The stand-ins reach no AWS region.
package com.amazonaws.regions;

public final class Region {

    private Region() {
    }

    /**
     * The argument is ignored and an empty Region comes back, unlike the SDK, which gives that
     * region's data.
     */
    public static Region getRegion(Regions regions) {
        return new Region();
    }
}
