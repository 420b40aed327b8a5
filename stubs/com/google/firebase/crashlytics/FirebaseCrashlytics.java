// Stand-in for Firebase Crashlytics (unserved crash reporting): keeps the collection switch, reports nothing.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private boolean collectionEnabled;

    public void setCrashlyticsCollectionEnabled(boolean enabled) { collectionEnabled = enabled; }
}
