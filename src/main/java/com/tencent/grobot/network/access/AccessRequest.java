/*
 * Request value built through a Builder, which copies the id, header map and body across once in
 * build().
 */
package com.tencent.grobot.network.access;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An HTTP POST: its id (the request seq), headers and body.
 */
public class AccessRequest {
    private final int requestId;
    private final Map<String, String> headers;
    private final byte[] body;

    private AccessRequest(Builder builder) {
        requestId = builder.requestId;
        // The map is taken by reference, not copied, so headers added to the builder after build()
        // also appear in this request.
        headers = builder.headers;
        body = builder.body;
    }

    public int getRequestId() {
        return requestId;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public byte[] getBody() {
        return body;
    }

    public static class Builder {
        private int requestId;
        /**
         * LinkedHashMap keeps headers in insertion order; adding a name twice keeps its first
         * position and the last value.
         */
        private final Map<String, String> headers = new LinkedHashMap<>();
        private byte[] body;

        public Builder requestId(int id) {
            requestId = id;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Builder post(byte[] data) {
            body = data;
            return this;
        }

        /**
         * Every request built from one builder shares that builder's header map and body array.
         */
        public AccessRequest build() {
            return new AccessRequest(this);
        }
    }
}
