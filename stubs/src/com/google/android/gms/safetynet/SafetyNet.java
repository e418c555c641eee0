// Stand-in for Play services SafetyNet's entry point (com.google.android.gms.safetynet.SafetyNet).
package com.google.android.gms.safetynet;

import android.app.Activity;

public final class SafetyNet {

    private SafetyNet() {
    }

    public static SafetyNetClient getClient(Activity activity) {
        return new SafetyNetClient();
    }
}
