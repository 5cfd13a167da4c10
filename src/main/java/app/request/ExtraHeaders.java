/*
 * Holds a Z_2 checked non-null under the name extraHeaders, which HeadersInterceptor hands to a
 * request's headers.
 */
package app.request;

import U4.Z_2;

import app.checks.KotlinChecks;

public final class ExtraHeaders {
    public final Z_2 headers;

    public ExtraHeaders(final Z_2 headerBuilder) {
        KotlinChecks.checkNotNull(headerBuilder, "extraHeaders");
        this.headers = headerBuilder;
    }

}
