// Stand-in for the Galvera SDK's app settings: the server URLs, which point at this machine (the
// server itself is the local stand-in in communication.api.ApiClient).
package com.galvera.Galvera.config;

import java.util.Map;

public final class AppConfig {
    private static final Map<String, String> values = Map.of(
            "kGalveraAppAPIURLKey", "http://localhost/api",
            "kGalveraAccessTokenURLKey", "http://localhost/oauth/token");

    public static String get(String key) {
        return values.get(key);
    }
}
