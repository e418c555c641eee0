// Stand-in for Fabric Answers (com.crashlytics.android.answers.Answers). No analytics service here; the kit only exists to be passed to Fabric.with.
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Kit;

public class Answers extends Kit {
}
