// Stand-in for the AWS SDK's Regions enum (com.amazonaws.regions.Regions). The stand-ins reach no AWS region.
package com.amazonaws.regions;

public enum Regions {
    /**
     * Only this one region exists here, while the SDK's enum lists many.
     */
    US_EAST_1
}
