// Stand-in for Play services SafetyNet's SafetyNetApi (Verify Apps API result type). The stand-in's task always
// fails, so no response is ever made; the type is there for the code that reads one.
package com.google.android.gms.safetynet;

import java.util.List;

public interface SafetyNetApi {

    abstract class HarmfulAppsResponse {

        public abstract List<HarmfulAppsData> getHarmfulAppsList();
    }
}
