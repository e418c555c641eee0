// Stand-in for OneSignal's OSNotificationOpenResult. There is no push service here, so no notification is ever opened
// and this type only gives NotificationOpenedHandler its parameter.
package com.onesignal;

public class OSNotificationOpenResult {
}
