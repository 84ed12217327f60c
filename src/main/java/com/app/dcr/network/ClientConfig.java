/*
 * Resolves request urls, optionally sending them to another server chosen by a system property.
 */
package com.app.dcr.network;

/**
 * Server settings. The system property "dcr.server" (e.g. http://127.0.0.1:8080) points every
 * request at that server, keeping each url's path; unset, the urls are used as written.
 */
public class ClientConfig {
    public static final String SERVER_PROPERTY = "dcr.server";

    public String RegisterReviewUrl = "https://api.example/userapp/Review.php";

    public static String url(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        // The pattern strips only a leading scheme and host, so the path and query survive. A url
        // without a scheme is left whole, and the server is simply prefixed to it.
        return server + url.replaceFirst("^[A-Za-z]+://[^/]*", "");
    }
}
