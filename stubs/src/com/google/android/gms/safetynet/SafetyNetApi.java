// Stand-in for Play services SafetyNet's SafetyNetApi (Verify Apps API result type).
package com.google.android.gms.safetynet;

import java.util.List;

public interface SafetyNetApi {

    class HarmfulAppsResponse {

        private final List<HarmfulAppsData> harmfulApps;

        public HarmfulAppsResponse(List<HarmfulAppsData> harmfulApps) {
            this.harmfulApps = harmfulApps;
        }

        public List<HarmfulAppsData> getHarmfulAppsList() {
            return harmfulApps;
        }
    }
}
