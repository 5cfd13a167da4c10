/*
 * Adapts Provider to DefaultQSystemProvider.uriToFile. The data must be a java.net.URI, or the
 * cast throws.
 */
package com.quasatro.core.engines;

import com.quasatro.core.interfaces.Provider;

import java.net.URI;

public final class UriProvider implements Provider
{
    @Override
    public final Object get(Object data) {
        return DefaultQSystemProvider.uriToFile((URI) data);
    }
}
