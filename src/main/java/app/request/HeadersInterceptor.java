/*
 * Wraps an f_2 delegate as a u_2. k first passes the extra headers to the given Z_2 through d,
 * then forwards the same request and Z_2 to the delegate. l exposes the delegate.
 */
package app.request;

import U4.Z_2;
import U4.f_2;
import U4.u_2;
import U4.v_2;

public final class HeadersInterceptor extends u_2 {
    public final ExtraHeaders extraHeaders;
    public final f_2 delegate;

    public HeadersInterceptor(final ExtraHeaders extraHeaders, final f_2 delegate) {
        this.extraHeaders = extraHeaders;
        this.delegate = delegate;
    }

    @Override
    public final void k(final v_2 request, final Z_2 headers) {
        headers.d(extraHeaders.headers);
        this.delegate.k(request, headers);
    }

    @Override
    public final f_2 l() {
        return this.delegate;
    }
}
