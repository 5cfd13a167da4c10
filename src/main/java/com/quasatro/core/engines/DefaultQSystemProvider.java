/*
 * Picks and lazily builds a QSystem for a URI. Local URIs (no scheme, or "file") get a directory
 * system when the path ends in "/" and a piped zip-and-directory system otherwise. Schemes
 * starting with "http" get a plain URL system for "/" paths and a zip URL system otherwise. Any
 * other scheme yields null. uriToFile gives the piped system its directory.
 */
package com.quasatro.core.engines;

import com.quasatro.core.interfaces.QSystemProvider;
import com.quasatro.core.utils.DirectoryFileIoInterface;
import com.quasatro.core.utils.PipedIoInterface;
import com.quasatro.core.utils.QFileUtils;
import com.quasatro.core.utils.SimpleURLIOInterface;
import com.quasatro.core.utils.ToolKits;
import com.quasatro.core.utils.ZipFileIoInterface;
import com.quasatro.core.utils.ZipURLIoInterface;

import java.io.File;
import java.net.URI;
import java.nio.file.Path;

class DefaultQSystemProvider implements QSystemProvider {

    /**
     * Each cached system is built on the first matching request and returned by later calls for
     * the same kind of URI.
     */
    QSystem zipFileQSystem;
    QSystem fileQSystem;
    QSystem zipURLQSystem;
    QSystem simpleURLQSystem;

    // maps a file uri to the directory where its content is extracted
    static File uriToFile(final URI uri){
        if(uri == null) throw new IllegalArgumentException("The submitted uri can't be Null");
        if(uri.getScheme() == null || "file".equals(uri.getScheme())) {

            String path = uri.getPath();
            String name = ToolKits.getLastSegment(path);
            // The suffix is removed in any letter case, so a last segment "test.QCM" gives name
            // "test" and the segment ".$test" is passed on.
            name = name.replaceAll("(?i)\\.qcm$", "");

            path = ToolKits.renamePath(path, '.' + "$" + name).first;
            // The trailing slash lets a fragment be appended as a child entry.
            if(!path.endsWith("/")) path += "/";


            String fragment = uri.getFragment();
            if(fragment == null) return new File(path);
            // The fragment, already decoded by URI, names an entry inside the extracted directory.
            File file = new File(path + fragment);
            // Both sides are normalized so "..": base "/d/" with fragment "../etc" resolves to
            // "/etc", falls outside "/d", and is rejected.
            Path base = new File(path).toPath().toAbsolutePath().normalize();
            if(!file.toPath().toAbsolutePath().normalize().startsWith(base))
                throw new IllegalArgumentException("The submitted uri fragment points outside of its directory");
            return file;
        }
        // Non-file schemes have no local directory.
        return null;
    }

    @Override
    public QSystem getQSystem(String uri) {
        final URI qUri = QFileUtils.createURI(uri);

        if((qUri.getScheme() == null || qUri.getScheme().equals("file"))) {
            if (qUri.getPath().endsWith("/")) {
                if (fileQSystem == null) fileQSystem = new QSystem(new DirectoryFileIoInterface());
                return fileQSystem;
            } else {
                if (zipFileQSystem == null)
                    zipFileQSystem = new QSystem(new PipedIoInterface(new ZipFileIoInterface(),
                            new DirectoryFileIoInterface(DefaultQSystemProvider::uriToFile)));
                return zipFileQSystem;
            }
        } else if(qUri.getScheme() != null && qUri.getScheme().startsWith("http")){
            if(qUri.getPath().endsWith("/")){
                if(simpleURLQSystem == null) simpleURLQSystem = new QSystem(new SimpleURLIOInterface());
                return simpleURLQSystem;
            } else {
                if(zipURLQSystem == null) zipURLQSystem = new QSystem(new ZipURLIoInterface());
                return zipURLQSystem;
            }
        }
        return null;
    }


}
