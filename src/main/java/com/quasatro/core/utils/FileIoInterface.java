/*
 * Offers static create methods that turn a uri string, URI or package into a local File. They
 * follow the same directory-plus-fragment rule as DirectoryFileIoInterface, including the check
 * that an entry stays inside its directory.
 */
package com.quasatro.core.utils;

import com.quasatro.core.io.QPackage;

import java.io.File;
import java.net.URI;
import java.nio.file.Path;

@Deprecated
public class FileIoInterface extends DirectoryFileIoInterface {
    public static File create(String uri)
    {
        try {
            return DirectoryFileIoInterface.resolveFile(QFileUtils.createURI(uri));
        }catch (IllegalArgumentException e){
            uri = uri.replaceFirst("^file://", "");
            return new File(uri);
        }
    }

    public static  File create(URI uri)
    {
        String directory = uri.getPath();
        if (!directory.endsWith("/"))
            directory = directory+"/";
        String entry = uri.getFragment();
        return entry == null ? new File(directory): resolveEntry(directory, entry);
    }

    /**
     * The parent's resolveEntry is private and not visible here, so the same containment check is
     * repeated.
     */
    private static File resolveEntry(String directory, String entry) {
        File file = new File(directory + entry);
        Path base = new File(directory).toPath().toAbsolutePath().normalize();
        Path target = file.toPath().toAbsolutePath().normalize();
        if (!target.startsWith(base))
            throw new SecurityException("The entry path leaves its package directory: " + entry);
        return file;
    }

    public static File create(URI uri, String relativePath)
    {
        String directory = uri.getPath();
        if (!directory.endsWith("/"))
            directory = directory+"/";
        String entry = uri.getFragment();
        // relativePath is used only when the uri carries a fragment; without one the directory
        // itself is returned.
        return entry == null ? new File(directory): resolveEntry(directory, relativePath);
    }


    public static File create(QPackage pkg){
        return resolveFile(pkg.getUriString());
    }
}
