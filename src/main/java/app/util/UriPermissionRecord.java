/*
 * Value object for one uri grant, compared by both the uri and the tree flag.
 */
package app.util;

import android.net.Uri;

import java.util.Objects;

/**
 * A stored uri grant: the uri and whether it is a tree (prefix) grant.
 */
public final class UriPermissionRecord {
    public final Uri uri;
    public final boolean isTree;

    public UriPermissionRecord(Uri uri, boolean isTree) {
        this.uri = uri;
        this.isTree = isTree;
    }

    public boolean equals(Object o) {
        // A tree grant and a single-uri grant on the same uri are different records.
        return o instanceof UriPermissionRecord && ((UriPermissionRecord) o).uri.equals(uri) && ((UriPermissionRecord) o).isTree == isTree;
    }

    public int hashCode() {
        // Built from the same two fields as equals, which keeps hash-based sets consistent.
        return Objects.hash(uri, isTree);
    }
}
