/*
 * Routes each IOInterface call to an interface picked per uri by a Provider. The uri, or
 * URI.toString(), goes to the provider, and the same uri then goes to the chosen interface. Every
 * call except openInputStream and getWriter swallows any exception and reports a neutral value:
 * false, -1 for lengths and times, or 0 for operation flags. That includes the
 * NullPointerException raised when the provider is null or returns null. Writing is never
 * delegated, because getWriter always throws.
 */
package com.quasatro.core.utils;

import com.quasatro.core.engines.IOHandler;
import com.quasatro.core.interfaces.Provider;
import com.quasatro.core.io.IOInterface;
import com.quasatro.core.io.QPackage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import lombok.SneakyThrows;

@SuppressWarnings({"WeakerAccess", "unused"})
public class IoInterfaceWrapped implements IOInterface {

    // Maps a uri string to the interface that serves it. It may be null, and then
    // resolveIoInterface yields null.
    Provider<String, IOInterface> ioInterfaceProvider;

    public IoInterfaceWrapped(IOInterface ioInterface) {
        // every uri resolves to the same wrapped interface
        this(uri -> ioInterface);
    }
    public IoInterfaceWrapped(Provider<String, IOInterface> IOInterfaceProvider)
    {
        this.ioInterfaceProvider = IOInterfaceProvider;
    }

    // Ignores uri and returns the given interface unchanged.
    public static IOInterface fixedIoInterface(IOInterface ioInterface, String uri) {
        return ioInterface;
    }

    // Returns null instead of throwing when no provider is set. Each caller's catch block then
    // turns the resulting NullPointerException into its default result.
    private IOInterface resolveIoInterface(String uri)
    {
        return ioInterfaceProvider != null? ioInterfaceProvider.get(uri): null;
    }

    @Override
    public boolean delete(String uri) {
        try {
            return resolveIoInterface(uri).delete(uri);
        }catch (Exception ex)
        {
            return false;
        }
    }

    @Override
    public boolean exists(String uri) {
        try {
            return resolveIoInterface(uri).exists(uri);
        }catch (Exception ex)
        {
            return false;
        }
    }

    @Override
    public long getContentLength(URI uri) {
        try {
            return resolveIoInterface(uri.toString()).getContentLength(uri);
        }catch (Exception ex)
        {
            // -1 here means the length could not be resolved, whatever the cause.
            return -1;
        }
    }

    @Override
    public long getLastModifiedAt(URI uri) {
        try {
            return resolveIoInterface(uri.toString()).getLastModifiedAt(uri);
        }catch (Exception ex)
        {
            return -1;
        }
    }

    @Override
    public int getSupportedOperationFlags(String uri) {
        try {
            return resolveIoInterface(uri).getSupportedOperationFlags(uri);
        }catch (Exception ex)
        {
            return 0;
        }
    }

    @Override
    public IOHandler.QWriter getWriter(QPackage qp) throws IOException {
        throw new IOException("This io system doesn't support writing");
    }

    @Override
    public boolean isEditable(String uri) {
        try {
            return resolveIoInterface(uri).isEditable(uri);
        }catch (Exception ex)
        {
            return false;
        }
    }

    @Override
    @Deprecated
    public boolean isOperationSupported(String uri, Operation operation) {
        try {
            return resolveIoInterface(uri).isOperationSupported(uri, operation);
        }catch (Exception ex)
        {
            return false;
        }
    }

    @Override
    public boolean moveTo(String from, String to) {
        try {
            // Only the source uri picks the interface, so that interface alone handles the move,
            // even when the destination would resolve to another one.
            return resolveIoInterface(from).moveTo(from, to);
        }catch (Exception ex)
        {
            return false;
        }
    }

    @SneakyThrows
    @Override
    public InputStream openInputStream(URI uri) {
        try {
            // @SneakyThrows lets this checked IOException escape although the method declares
            // none. The uri is added to the message and the original exception is kept as the
            // cause.
            return resolveIoInterface(uri.toString()).openInputStream(uri);
        } catch (Exception e) {
            throw new IOException("unable to read the given uri:"+uri, e);
        }
    }
}
