// Stand-in for the Galvera SDK's OAuth client settings, filled by Galvera.configureGalvera.
package com.galvera.Galvera.config;

public final class OAuthConfig {
    public static String clientId;
    public static String clientSecret;
    public static String redirectUri;
}
