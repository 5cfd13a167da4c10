package com.quasatro.core.utils;

import com.quasatro.core.engines.IOHandler;
import com.quasatro.core.interfaces.Provider;
import com.quasatro.core.io.IOInterface;
import com.quasatro.core.io.QPackage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.nio.file.Path;

import app.docs.DocumentFileUtils;

import lombok.SneakyThrows;

public class DirectoryFileIoInterface implements IOInterface {
    /**
     * For a file or schemeless URI, the path names a package directory and the fragment, if
     * present, names an entry inside it.
     */
    final static Provider<URI, File> DEFAULT_FILE_PROVIDER = uri -> {
        if(uri == null)
            throw new IllegalArgumentException("The submitted uri can't be Null");
        if(uri.getScheme() != null && !"file".equals(uri.getScheme())){
            return new File(uri.toString().replaceFirst("^file://", ""));
        }
        String $1 = uri.getPath();
        // A trailing slash is needed so that directory + entry makes a child path: "/a" plus "b"
        // would give "/ab".
        if (!$1.endsWith("/"))
            $1 = $1+"/";
        String $2 = uri.getFragment();
        return $2 == null ? new File($1): resolveEntry($1, $2);
    };

    Provider<URI, File> fileProvider;

    /**
     * Rejects entries whose normalized path leaves the directory, for example "../x", by throwing
     * SecurityException.
     */
    private static File resolveEntry(String directory, String entry) {
        File $1 = new File(directory + entry);
        Path $2 = new File(directory).toPath().toAbsolutePath().normalize();
        Path $3 = $1.toPath().toAbsolutePath().normalize();
        if (!$3.startsWith($2))
            throw new SecurityException("The entry path leaves its package directory: " + entry);
        return $1;
    }

    public DirectoryFileIoInterface(){
        this(DEFAULT_FILE_PROVIDER);
    }
    private File _resolveFile(URI uri)
    {
        return fileProvider.get(uri);
    }

    public static File resolveFile(String uri)
    {
        try {
            return resolveFile(QFileUtils.createURI(uri));
        }catch (IllegalArgumentException $1){
            uri = uri.replaceFirst("^file://", "");
            return new File(uri);
        }

    }


    public DirectoryFileIoInterface(Provider<URI, File> fileProvider){
        this.fileProvider = fileProvider == null ? DEFAULT_FILE_PROVIDER : fileProvider;
    }


    private File _resolveFile(String uri){
        return _resolveFile(QFileUtils.createURI(uri));
    }

    public static File resolveFile(URI uri)
    {
        String $1 = uri.getPath();
        if (!$1.endsWith("/"))
            $1 = $1+"/";
        String $2 = uri.getFragment();
        return $2 == null ? new File($1): resolveEntry($1, $2);
    }

    /**
     * The given path is used only when the URI has a fragment; otherwise the directory itself is
     * returned.
     */
    public static File resolveFile(URI uri, String path)
    {
        String $1 = uri.getPath();
        if (!$1.endsWith("/"))
            $1 = $1+"/";
        String $2 = uri.getFragment();
        return $2 == null ? new File($1): resolveEntry($1, path);
    }


    public static File resolveFile(QPackage pkg){
        return resolveFile(pkg.getUriString());
    }

    @Override
    public boolean delete(String uriString) {
        File $1 = _resolveFile(uriString);
        if($1.isDirectory()){
            return DocumentFileUtils.deleteRecursively($1)>0;
        }
        return $1.delete();
    }

    @Override
    public boolean exists(String uri) {
        try {
            File $2 = _resolveFile(uri);
            return $2 != null && $2.exists();
        }catch (Exception $1){
            $1.printStackTrace();
        }

        return false;
    }

    @Override
    public long getContentLength(URI uri) {
        // A URI with a scheme other than file has no local length, so -1 is returned.
        if(uri.getScheme() != null && !uri.getScheme().equals("file"))
            return -1;
        return _resolveFile(uri).length();
    }

    @Override
    public long getLastModifiedAt(URI uri) {
        return _resolveFile(uri).lastModified();
    }

    @Override
    public int getSupportedOperationFlags(String uriString) {
        // The return values are operation bit flags: 1502 when the file is writable, 16 otherwise.
        return _resolveFile(uriString).canWrite() ? 1502 : 16;
    }

    @Override
    public IOHandler.QWriter getWriter(QPackage qPackage) {
        return new IOHandler.QWriter(qPackage) {
            @Override
            public OutputStream openOutputStream(URI uri) throws FileNotFoundException {
                File $1 =_resolveFile(uri);
                File $2 = $1.getParentFile();
                // Creates missing parent directories so that writing a new entry inside a package
                // does not fail.
                if($2!=null && !$2.exists())
                    $2.mkdirs();
                return new FileOutputStream($1);
            }
        };
    }

    @Override
    @Deprecated
    public boolean isEditable(String uriString) {
        return _resolveFile(uriString).canWrite();
    }

    @Override
    public boolean isOperationSupported(String uriString, Operation operation) {
        return _resolveFile(uriString).canWrite();
    }

    @Override
    public boolean moveTo(String sourceUri, String destinationUri) {
        // The destination goes through the static resolveFile, not the instance provider, so a
        // custom provider applies only to the source.
        return _resolveFile(sourceUri).renameTo(resolveFile(destinationUri));
    }

    @Override
    @SneakyThrows
    public InputStream openInputStream(URI uriString) {
        File $2 = _resolveFile(uriString);
        // Returns null rather than throwing when the file is absent.
        return $2 ==null || !$2.exists() ? null : new FileInputStream($2);
    }

}
