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
        }catch (IllegalArgumentException $1){
            uri = uri.replaceFirst("^file://", "");
            return new File(uri);
        }
    }

    /**
     * With a fragment, the URI's path is a directory and the decoded fragment is an entry inside
     * it; the trailing slash keeps the two joined as a child path.
     */
    public static  File create(URI uri)
    {
        String $1 = uri.getPath();
        if (!$1.endsWith("/"))
            $1 = $1+"/";
        String $2 = uri.getFragment();
        return $2 == null ? new File($1): resolveEntry($1, $2);
    }

    /**
     * Throws SecurityException when the normalized entry path is outside the directory, for
     * example with "..".
     */
    private static File resolveEntry(String directory, String entry) {
        File $1 = new File(directory + entry);
        Path $2 = new File(directory).toPath().toAbsolutePath().normalize();
        Path $3 = $1.toPath().toAbsolutePath().normalize();
        if (!$3.startsWith($2))
            throw new SecurityException("The entry path leaves its package directory: " + entry);
        return $1;
    }

    /**
     * relativePath is used only when the URI carries a fragment.
     */
    public static File create(URI uri, String relativePath)
    {
        String $1 = uri.getPath();
        if (!$1.endsWith("/"))
            $1 = $1+"/";
        String $2 = uri.getFragment();
        return $2 == null ? new File($1): resolveEntry($1, relativePath);
    }


    public static File create(QPackage pkg){
        return resolveFile(pkg.getUriString());
    }
}
