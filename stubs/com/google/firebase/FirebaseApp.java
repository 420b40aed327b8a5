// Stand-in for Firebase's FirebaseApp (unserved): the default app and the components it hands out.
package com.google.firebase;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

public class FirebaseApp {
    private static final FirebaseApp DEFAULT = new FirebaseApp();
    private final Map<Class<?>, Object> components = new HashMap<>();

    private FirebaseApp() {
        components.put(FirebaseCrashlytics.class, new FirebaseCrashlytics());
    }

    public static FirebaseApp getInstance() { return DEFAULT; }

    public <T> T get(Class<T> type) { return type.cast(components.get(type)); }
}
