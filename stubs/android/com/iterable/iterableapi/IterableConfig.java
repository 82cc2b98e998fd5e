/*
 * Stand-in for the Iterable SDK's configuration (see IterableApi.java).
 */
package com.iterable.iterableapi;

import java.util.Arrays;

public class IterableConfig {
    final String[] allowedProtocols;
    final IterableUrlHandler urlHandler;

    private IterableConfig(Builder builder) {
        allowedProtocols = builder.allowedProtocols;
        urlHandler = builder.urlHandler;
    }

    /** Only the schemes the app lists pass. */
    boolean isAllowedProtocol(String scheme) {
        // Only the schemes listed here pass, https included; the Iterable SDK always allows https
        // links, and its list adds other schemes.
        return Arrays.asList(allowedProtocols).contains(scheme);
    }

    public static class Builder {
        private String[] allowedProtocols = new String[0];
        private IterableUrlHandler urlHandler;

        public Builder setAllowedProtocols(String[] allowedProtocols) {
            this.allowedProtocols = allowedProtocols;
            return this;
        }

        public Builder setUrlHandler(IterableUrlHandler urlHandler) {
            this.urlHandler = urlHandler;
            return this;
        }

        public IterableConfig build() {
            return new IterableConfig(this);
        }
    }
}
