/*
 * Adapts HostnameVerifier to ZipURLIoInterface.verifyHostname, which uses the platform's default
 * HTTPS verifier.
 */
package com.quasatro.core.utils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public final class ZipHostnameVerifier implements HostnameVerifier {
    @Override
    public final boolean verify(String hostname, SSLSession session) {
        return ZipURLIoInterface.verifyHostname(hostname, session);
    }
}
