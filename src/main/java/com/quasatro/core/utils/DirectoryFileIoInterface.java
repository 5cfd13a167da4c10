/*
 * Maps package uris to local files and reads, writes, moves and deletes them with java.io. A uri's
 * path names a package directory and its fragment names an entry inside it, resolved so that it
 * can't climb out of that directory; without a fragment the directory itself is meant. Instance
 * methods go through a pluggable provider that defaults to this rule, while the static resolveFile
 * overloads apply the rule directly.
 */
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
    final static Provider<URI, File> DEFAULT_FILE_PROVIDER = uri -> {
        if(uri == null)
            throw new IllegalArgumentException("The submitted uri can't be Null");
        if(uri.getScheme() != null && !"file".equals(uri.getScheme())){
            return new File(uri.toString().replaceFirst("^file://", ""));
        }
        String directory = uri.getPath();
        if (!directory.endsWith("/"))
            directory = directory+"/";
        String entry = uri.getFragment();
        return entry == null ? new File(directory): resolveEntry(directory, entry);
    };

    Provider<URI, File> fileProvider;

    private static File resolveEntry(String directory, String entry) {
        File file = new File(directory + entry);
        Path base = new File(directory).toPath().toAbsolutePath().normalize();
        Path target = file.toPath().toAbsolutePath().normalize();
        // Both paths are made absolute and normalised first, so with directory /data/pkg/ an entry
        // ../x becomes /data/x, lies outside /data/pkg and throws.
        if (!target.startsWith(base))
            throw new SecurityException("The entry path leaves its package directory: " + entry);
        return file;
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
        }catch (IllegalArgumentException e){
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
        String directory = uri.getPath();
        if (!directory.endsWith("/"))
            directory = directory+"/";
        String entry = uri.getFragment();
        return entry == null ? new File(directory): resolveEntry(directory, entry);
    }

    public static File resolveFile(URI uri, String path)
    {
        String directory = uri.getPath();
        if (!directory.endsWith("/"))
            directory = directory+"/";
        String entry = uri.getFragment();
        // The given path replaces the fragment as the entry, but only when the uri has a fragment;
        // otherwise the directory is returned.
        return entry == null ? new File(directory): resolveEntry(directory, path);
    }


    public static File resolveFile(QPackage pkg){
        return resolveFile(pkg.getUriString());
    }

    @Override
    public boolean delete(String uriString) {
        File file = _resolveFile(uriString);
        if(file.isDirectory()){
            // Directories are deleted recursively and count as deleted when at least one item was
            // removed.
            return DocumentFileUtils.deleteRecursively(file)>0;
        }
        return file.delete();
    }

    @Override
    public boolean exists(String uri) {
        try {
            File file = _resolveFile(uri);
            return file != null && file.exists();
        }catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public long getContentLength(URI uri) {
        // Non-file schemes report -1 rather than resolving a file.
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
        return _resolveFile(uriString).canWrite() ? 1502 : 16;
    }

    @Override
    public IOHandler.QWriter getWriter(QPackage qPackage) {
        return new IOHandler.QWriter(qPackage) {
            @Override
            public OutputStream openOutputStream(URI uri) throws FileNotFoundException {
                File file =_resolveFile(uri);
                File parent = file.getParentFile();
                // Missing parent directories are created before opening, so writing to a new entry
                // path works.
                if(parent!=null && !parent.exists())
                    parent.mkdirs();
                return new FileOutputStream(file);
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
        // The operation isn't consulted; the resolved file's writability answers for all of them.
        return _resolveFile(uriString).canWrite();
    }

    @Override
    public boolean moveTo(String sourceUri, String destinationUri) {
        // The destination goes through the static resolver, not this instance's provider.
        return _resolveFile(sourceUri).renameTo(resolveFile(destinationUri));
    }

    @Override
    @SneakyThrows
    public InputStream openInputStream(URI uriString) {
        File file = _resolveFile(uriString);
        // A missing file gives null instead of an exception.
        return file ==null || !file.exists() ? null : new FileInputStream(file);
    }

}
