package com.cymezo.VisaIDPhoto;

import java.io.IOException;
import java.io.UncheckedIOException;

import backend.StubServer;

/**
 * Test helper: starts the backend stand-in (stubs/server) once per JVM on a free 127.0.0.1 port
 * and makes it the HTTP proxy, so the app's http:// addresses reach it unchanged. The port is kept
 * in a system property, so test class loaders of their own share the one server.
 */
public final class StubBackend {
    private static final String PORT_PROPERTY = "stubBackend.port";

    private StubBackend() {
    }

    /** Starts the server if needed, sets the proxy properties and returns the server's base URL. */
    public static synchronized String start() {
        String port = System.getProperty(PORT_PROPERTY);
        if (port == null) {
            try {
                port = String.valueOf(StubServer.start().port());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty(PORT_PROPERTY, port);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.clearProperty("http.nonProxyHosts");
        return "http://127.0.0.1:" + port + "/";
    }
}
