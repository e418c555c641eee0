// Stand-in for Play services SafetyNet's HarmfulAppsData: the element type of HarmfulAppsResponse's list.
package com.google.android.gms.safetynet;

public class HarmfulAppsData {
}
