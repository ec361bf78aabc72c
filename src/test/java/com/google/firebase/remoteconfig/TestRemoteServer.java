package com.google.firebase.remoteconfig;

/** Test-side control of the remote-config stand-in's server, which by itself holds no values. */
public final class TestRemoteServer {
    private TestRemoteServer() {
    }

    public static void serve(String key, String value) {
        FirebaseRemoteConfig.served.put(key, value);
    }

    public static void reset() {
        FirebaseRemoteConfig.served.clear();
    }
}
