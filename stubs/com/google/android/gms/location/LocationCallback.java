// Stand-in for Play services' LocationCallback (location is a device service, not rebuilt).
package com.google.android.gms.location;

public abstract class LocationCallback {
}
