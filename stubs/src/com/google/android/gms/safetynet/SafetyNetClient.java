// Stand-in for Play services SafetyNet's SafetyNetClient. Play services are not on this machine,
// so listHarmfulApps() gives a task that completes unsuccessfully.
package com.google.android.gms.safetynet;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SafetyNetClient {

    SafetyNetClient() {
    }

    public Task<SafetyNetApi.HarmfulAppsResponse> listHarmfulApps() {
        return Tasks.forException(new IllegalStateException("Google Play services are not available"));
    }
}
