/*
 * Gives access to zip archives reached through an Android ContentResolver. Reads stream straight
 * from the provider: a URI's fragment names the entry, and a ZipInputStream is scanned until an
 * entry of that name is found. Delete, exists and move first copy the whole archive into a cache
 * directory through resolveLocalCopy. They then hand the copy's URI, with the entry fragment put
 * back, to a ZipFileIoInterface. resolvedPaths is shared by all of these and maps each
 * fragment-less content URI to the URI string of its local copy. getWriter picks a
 * CacheBackedWriter when the target has no known length, and a ZipFileWriter otherwise.
 */
package app.zip;

import app.util.StreamUtils;

import app.disk.CacheDirectory;

import content.ContentNotifier;

import text.Messages;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;

import com.quasatro.core.engines.IOHandler;
import com.quasatro.core.engines.Quasatro;
import com.quasatro.core.io.IOInterface;
import com.quasatro.core.io.QException;
import com.quasatro.core.io.QPackage;
import com.quasatro.core.utils.Pair;
import com.quasatro.core.utils.QFileUtils;
import com.quasatro.core.utils.ZipFileIoInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import lombok.SneakyThrows;

/**
 * This IOInterface provides access to the zip content behind content URIs by streams and, for
 * operations like deleting and moving entries, it resolves to a temporary local copy.
 */

public class ZipContentResolverIoInterface implements IOInterface {
    public final Context context;
    public final CacheDirectory cacheDirectory;

    public final ZipFileIoInterface zipIoBackend;
    /**
     * Keyed by the content URI with its fragment removed; the value is the URI string
     * Quasatro.read returns for the local copy. openInputStream looks it up by the text before the
     * first '#'.
     */
    public final ConcurrentHashMap resolvedPaths = new ConcurrentHashMap();

    public ZipContentResolverIoInterface(Context context) {
        this.context = context;
        // A named subfolder of the app cache dir. resolveLocalCopy empties it before each new
        // copy, so only the latest copy stays on disk.
        cacheDirectory = new CacheDirectory(context.getCacheDir(), "ZipContentResolverIoInterface");
        zipIoBackend = new ZipFileIoInterface();
    }

    public final Pair resolveLocalCopy(final String targetUri, boolean allowRetry) throws IOException {
        // The fragment is dropped so that every entry of one archive maps to one cache key and one
        // copy.
        final Uri cleanedUri = Uri.parse(targetUri).buildUpon()
                .fragment(null)
                .build();

        final String cacheKey = cleanedUri.toString();

        String cachedUri = (String) this.resolvedPaths.get(cacheKey);
        File cachedFile = null;

        if (cachedUri != null) {
            cachedFile = QFileUtils.getIOFile(cachedUri);

            // A mapping whose file was deleted, for example by the cache clearing below for
            // another archive, is dropped so that a fresh copy is made.
            if (cachedFile != null && !cachedFile.exists()) {
                this.resolvedPaths.remove(cacheKey);
                cachedUri = null;
            }
        }

        if (cachedUri == null) {

            final InputStream fis;
            final OutputStream fos;
            final File file;

            this.cacheDirectory.ensureDirectory();
            // Every child of the cache dir is deleted before the new copy is written. Mappings for
            // earlier archives then point at missing files and are refreshed on their next lookup.
            File[] children = cacheDirectory.directory.listFiles();

            if (children != null) {
                for (File file1 : children) {
                    file1.delete();
                }
            }

            file = this.cacheDirectory.fileFor(cacheKey);


            // fileFor may give no file for a key. The request then fails with a QException naming
            // the key.
            if (file == null) {
                throw new QException(Messages.format("The requested operation is not supported by this IoInterface for file at location: ", cacheKey));
            }

            fos = new FileOutputStream(file);

            fis = this.context.getContentResolver().openInputStream(cleanedUri);

            // The whole provider document is copied into the cache file before it is parsed.
            StreamUtils.copy(fis, fos);

            fis.close();
            fos.close();

            // If Quasatro cannot read the copy as a package, the file is deleted and the copy is
            // retried once. allowRetry=false stops a second failure from recursing again.
            try {
                final String realUri = Quasatro.read(file).getUriString();
                this.resolvedPaths.put(cleanedUri.toString(), realUri);
                cachedUri = realUri;
            } catch (Exception e) {
                // When the delete fails or the retry was already used, control falls through with
                // cachedUri still null.
                boolean deleted = file.delete();

                if (deleted && allowRetry) {
                    resolvedPaths.remove(cacheKey);
                    return resolveLocalCopy(targetUri, false);
                }
            }

            // The file is returned even when parsing failed. Callers test the second value before
            // using the copy.
            return new Pair<>(file, cachedUri);
        } else {
            return new Pair<>(cachedFile, cachedUri);
        }
    }

    /**
     * Strips the fragment here as well, then allows one retry of the copy.
     */
    public final Pair resolveCachedCopy(String targetUri) throws IOException {
        Uri inputUri = Uri.parse(targetUri);
        Uri cleanedUri = inputUri.buildUpon().fragment(null).build();
        return resolveLocalCopy(cleanedUri.toString(),true);
    }

    public final boolean isWritable(Uri uri) {
        try {
            // Evaluates to "rw". Opening a descriptor in that mode and closing it at once is the
            // writability probe.
            String mode = "rw".replaceAll("t", "");
            context.getContentResolver().openFileDescriptor(uri, mode).close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Does nothing for an empty argument list. From Android R it sends all URIs in one batch
     * through ContentNotifier; earlier versions notify each URI separately with no observer and no
     * sync.
     */
    public void notifyChanged(Uri... uris) {
        final List<Uri> uriCollection = Arrays.asList(uris);
        if (!uriCollection.isEmpty()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                ContentNotifier.notifyUris(this.context.getContentResolver(), uriCollection);
            } else {
                for (Uri uri : uriCollection) {
                    this.context.getContentResolver().notifyChange(uri, null, false);
                }
            }
        }
    }

    @Override
    public boolean delete(String targetUri) {
        Uri inputUri = Uri.parse(targetUri);

        Pair localCopy = null;
        try {
            // The local copy is taken before the provider delete, because the content cannot be
            // read once the provider has removed it.
            localCopy = resolveCachedCopy(targetUri);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Zero rows deleted counts as failure, and the local copy is left as it is.
                int deletes = this.context.getContentResolver().delete(inputUri, new Bundle());
                if (deletes <= 0) {
                    return false;
                }
            } else {
                int deletes = this.context.getContentResolver().delete(inputUri, null, null);
                if (deletes <= 0) {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }


        if (this.zipIoBackend == null) {
            return true;
        }

        try {
            Uri uri = null;
            // After the provider delete succeeds, the same entry is also deleted from the local
            // copy when a readable copy exists.
            if (localCopy.second != null) {
                uri = Uri.parse((String) localCopy.second).buildUpon()
                        .fragment(inputUri.getFragment()).build();
                zipIoBackend.delete(uri.toString());
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean exists(String targetUri) {

        Uri inputUri = Uri.parse(targetUri);
        Pair localCopy = null;
        try {
            // exists is answered from the local copy only, so an archive that cannot be copied or
            // parsed reports false.
            localCopy = resolveCachedCopy(targetUri);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        if (this.zipIoBackend == null) {
            return false;
        }

        try {
            Uri uri = null;
            if (localCopy.second != null) {
                uri = Uri.parse((String) localCopy.second).buildUpon()
                        .fragment(inputUri.getFragment()).build();
                boolean b1;
                b1 = zipIoBackend.exists(uri.toString());
                return b1;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public final long getContentLength(URI uri) {

        final String[] fragments = uri.toString().split("#");
        long contentLength = -1;

        try {
            if (fragments.length <= 1) {
                Cursor cursor = context.getContentResolver().query(Uri.parse(uri.toString()),
                        new String[]{
                                OpenableColumns.SIZE
                        }, null, null, null);

                contentLength = -1;
                if (cursor.moveToFirst()) {
                    contentLength = cursor.getLong(0);
                }
                cursor.close();

                if (contentLength < 0) {
                    // This fallback runs when the provider has no row or reports a negative size;
                    // it uses available() on a fresh stream.
                    contentLength = context.getContentResolver().openInputStream(Uri.parse(uri.toString())).available();
                }
            } else {
                String parentPath = fragments[0];
                String objectPath = uri.getFragment();
                Uri parentURI = Uri.parse(parentPath);

                InputStream inputStream = context.getContentResolver().openInputStream(parentURI);
                ZipInputStream zipInputStream = new ZipInputStream(inputStream);
                ZipEntry entry = zipInputStream.getNextEntry();

                while (entry != null) {
                    if (entry.getName().equals(objectPath)) {
                        // ZipEntry.getSize is -1 when a streamed entry has no size in its local
                        // header, so -1 can come back here as well as on errors.
                        contentLength = entry.getSize();
                        break;
                    }
                    entry = zipInputStream.getNextEntry();
                }
                zipInputStream.close();
            }
        } catch (Exception e) {
            contentLength = -1;
            e.printStackTrace();
        }

        return contentLength;
    }

    @Override
    public long getLastModifiedAt(URI uri) {

        final String[] fragments = uri.toString().split("#");

        if (fragments.length <= 1) {
            // A whole document reads the provider's "date_modified" column. No row gives -1.
            Cursor cursor = context.getContentResolver().query(Uri.parse(uri.toString()),
                    new String[]{
                            "date_modified"
                    }, null, null, null);

            long lastModified = -1;
            if (cursor.moveToFirst()) {
                lastModified = cursor.getLong(0);
            }
            cursor.close();
            return lastModified;
        } else {
            try {
                String parentPath = fragments[0];
                String objectPath = uri.getFragment();
                Uri parentURI = Uri.parse(parentPath);

                InputStream inputStream = context.getContentResolver().openInputStream(parentURI);
                ZipInputStream zipInputStream = new ZipInputStream(inputStream);
                ZipEntry entry = zipInputStream.getNextEntry();

                while (entry != null) {
                    if (entry.getName().equals(objectPath)) {
                        // The entry's stored modification time is converted to epoch milliseconds.
                        long lastModified = entry.getLastModifiedTime().toMillis();
                        zipInputStream.close();
                        return lastModified;
                    }
                    entry = zipInputStream.getNextEntry();
                }
                zipInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    @Override
    public int getSupportedOperationFlags(String targetUri) {
        if (this.zipIoBackend == null) {
            return 0;
        }

        try {
            boolean canWrite = isWritable(Uri.parse(targetUri));
            // Writability alone decides between these two fixed flag values.
            return canWrite ? 22 : 16;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public IOHandler.QWriter getWriter(QPackage qPackage) {
        // A length of zero or below, which includes an unknown length (-1) or a missing document,
        // selects the cache-backed writer.
        if (this.getContentLength(QFileUtils.createURI(qPackage.getUriString())) <= 0 && this.cacheDirectory != null) {
            return new CacheBackedWriter(this, qPackage);
        }
        return new ZipFileWriter(this, qPackage, this.zipIoBackend);
    }

    @Override
    public final boolean isEditable(String targetUri) {
        return isOperationSupported(targetUri, Operation.WRITE);
    }

    @Override
    public boolean isOperationSupported(String targetUri, Operation operation) {
        // The requested operation is not examined; every operation is answered by the writability
        // probe.
        if (this.zipIoBackend == null) {
            return false;
        }
        try {
            return isWritable(Uri.parse(targetUri));
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean moveTo(String sourcePath, String destPath) {
        Uri fromUri = Uri.parse(sourcePath);

        Pair localCopy = null;
        try {
            localCopy = resolveCachedCopy(sourcePath);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        if (this.zipIoBackend == null) {
            return false;
        }

        try {
            // Only the source is mapped onto the local copy. destPath is passed to the backend
            // unchanged, and any failure, including a null copy URI, ends in false.
            Uri uri = Uri.parse((String) localCopy.second).buildUpon()
                    .fragment(fromUri.getFragment()).build();
            boolean result = zipIoBackend.moveTo(uri.toString(), destPath);

            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @SneakyThrows
    @Override
    public final InputStream openInputStream(URI uri) {
        final String[] fragments = uri.toString().split("#");

        // Without a fragment the provider's stream for the whole document is returned.
        if (fragments.length <= 1) {
            return context.getContentResolver().openInputStream(Uri.parse(uri.toString()));
        }

        String parentPath = fragments[0];
        String cachedEntry = (String) resolvedPaths.get(parentPath);

        if (cachedEntry == null) {
            // When there is no mapping, a copy already sitting in the cache dir under the key's
            // file name is used instead.
            File cachePath = cacheDirectory.fileFor(parentPath);

            if (cachePath != null && cachePath.exists()){
                cachedEntry = cachePath.getAbsolutePath();
            }
        }

        if (cachedEntry != null) {
            String checksumLocation = cachedEntry + "#qcmsum";
            // A local copy is served only when it contains an entry named "qcmsum".
            boolean checksumFileExists = zipIoBackend.exists(checksumLocation);

            if (checksumFileExists) {
                try {
                    // getLastModifiedAt is dispatched dynamically, so a subclass override decides
                    // which provider time is compared. For example, a copy time of 1000 against a
                    // provider time of 900 serves the copy.
                    long resolvedLastModified = getLastModifiedAt(uri);
                    long cacheLastModified = zipIoBackend.getLastModifiedAt(QFileUtils.createURI(cachedEntry));
                    boolean update = cacheLastModified >= resolvedLastModified;
                    if (update) {
                        URI resolvedUri = URI.create(Uri.parse(cachedEntry).buildUpon().fragment(fragments[1]).build().toString());
                        return zipIoBackend.openInputStream(resolvedUri);
                    } else {
                        // An older copy is deleted and the code falls through to read from the
                        // provider.
                        zipIoBackend.delete(cachedEntry);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        String objectPath = uri.getFragment();
        Uri parentURI = Uri.parse(parentPath);
        InputStream inputStream = null;

        try {
            inputStream = context.getContentResolver().openInputStream(parentURI);
        } catch (RuntimeException e) {
            // A RuntimeException from the provider is rethrown as a QException that names the
            // parent URI.
            throw new QException("Failed to open inputStream for uri: " + parentURI, e);
        }

        ZipInputStream zipInputStream = new ZipInputStream(inputStream);
        ZipEntry entry = zipInputStream.getNextEntry();

        while (entry != null) {
            if (entry.getName().equals(objectPath)) {
                // The ZipInputStream is returned positioned at the matching entry, so reads yield
                // only that entry's bytes; closing it is up to the caller.
                return zipInputStream;
            }
            entry = zipInputStream.getNextEntry();
        }

        // null means that no entry has the fragment's name.
        return null;
    }
}
