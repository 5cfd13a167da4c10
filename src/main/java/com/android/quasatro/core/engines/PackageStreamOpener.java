package com.android.quasatro.core.engines;

import android.net.Uri;

import download.BaseStreamOpener;

import com.quasatro.core.io.QPackage;

import java.io.InputStream;

public final class PackageStreamOpener extends BaseStreamOpener {
    public final int mode;

    public PackageStreamOpener(QPackage qPackage, int mode) {
        this.mode = mode;
        this.engineSystem = qPackage.getSystem();
        this.uri = qPackage.getUriString();
    }


    @Override
    public InputStream open(String uri) {
        try {
            // Mode 0 and every other mode take the same steps.
            switch (mode) {
                case 0: {
                    if (uri != null && uri.startsWith("content://")) {
                        return AppEngineHost.app.getContentResolver().openInputStream(Uri.parse(uri));
                    } else return super.open(uri);
                }
                default: {
                    if (uri != null && uri.startsWith("content://")) {
                        return AppEngineHost.app.getContentResolver().openInputStream(Uri.parse(uri));
                    } else return super.open(uri);
                }
            }
        } catch (Throwable e) {
            // rethrow never returns; the throw keyword only satisfies the compiler, and checked
            // exceptions leave open() without declaring them.
            throw rethrow(e);
        }
    }

    // Rethrows any exception, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
