// Stand-in for xUtils 2 HttpRequest: only the HTTP method names (not the real SDK).
package com.lidroid.xutils.http.client;

public final class HttpRequest {

    public enum HttpMethod { GET, POST }

    private HttpRequest() {
    }
}
