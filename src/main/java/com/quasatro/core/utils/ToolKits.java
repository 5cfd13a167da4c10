/*
 * Static helpers shared by the engine: random ids, timestamps in the summary date format, MD5
 * signatures of Gson text, author comparison, editing the last path segment, and reflective
 * flattening of an object's fields into a map.
 */
package com.quasatro.core.utils;

import com.google.gson.Gson;
import com.quasatro.core.entities.Author;
import com.quasatro.core.entities.QSummary;
import com.quasatro.core.interfaces.SignatureHolder;
import com.quasatro.core.security.SecurityManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import reflection.Reflections;

/**
 * Shared helpers of the engine: ids, dates in the summary format, content signatures and paths.
 */
public final class ToolKits {

    /**
     * A new unique id; when the author has an id, it starts the generated one.
     */
    public static String generateID(Author author) {
        // 32 hex characters without dashes; with author id "ab" the result is "ab-" followed by
        // them.
        String uuid = UUID.randomUUID().toString().replace("-", "");
        return author != null && author.getId() != null && author.getId().length() > 0 ? author.getId() + "-" + uuid : uuid;
    }

    public static String dateNowFormatted() {
        return dateTimeFormatted(System.currentTimeMillis());
    }

    /**
     * Formats a timestamp with {@link QSummary#DATE_FORMAT_EXPRESSION}, the format the entities parse back.
     */
    public static String dateTimeFormatted(long timestamp) {
        // A new formatter on each call, since SimpleDateFormat is not thread-safe; it uses the
        // default time zone and locale.
        return new SimpleDateFormat(QSummary.DATE_FORMAT_EXPRESSION).format(new Date(timestamp));
    }

    /**
     * MD5 hex of the JSON form of the object; equal content gives equal signatures.
     */
    public static String computeSignature(Object o) {
        return new String(SecurityManager.hash(SecurityManager.HASHING_ALGORITHM_MD5, new Gson().toJson(o)));
    }

    /**
     * Signature of the elements in their order, each taken from its own signature when it has one.
     */
    public static String computeCollectionContentSignature(Collection<?> collection) {
        StringBuilder sb = new StringBuilder();
        if (collection != null)
            for (Object o : collection)
                sb.append(o instanceof SignatureHolder ? ((SignatureHolder) o).getSignature() : computeSignature(o)).append(':');
        return computeSignature(sb.toString());
    }

    /**
     * Two authors differ when their ids differ, or, without ids, when their names or emails differ.
     */
    public static boolean isDifferentAuthor(Author a, Author b) {
        // Both null means not different; exactly one null means different.
        if (a == null || b == null) return a != b;
        // An id on either side decides alone: one id null and the other set counts as different,
        // whatever the names.
        if (a.getId() != null || b.getId() != null) return !Objects.equals(a.getId(), b.getId());
        return !Objects.equals(a.getDisplayName(), b.getDisplayName()) || !Objects.equals(a.email, b.email);
    }

    /**
     * The last segment of a path, trailing slashes ignored: "/a/b.qcm" gives "b.qcm".
     */
    public static String getLastSegment(String path) {
        // Without any slash the whole text is the segment; "/" gives an empty one.
        String p = path.replaceAll("/+$", "");
        return p.substring(p.lastIndexOf('/') + 1);
    }

    /**
     * Replaces the last segment of the path by name; gives the new path and the old segment.
     */
    public static Pair<String, String> renamePath(String path, String name) {
        String p = path.replaceAll("/+$", "");
        int i = p.lastIndexOf('/');
        // Example: "/a/b.qcm" and "c.qcm" give ("/a/c.qcm", "b.qcm"). Without a slash, i is -1 and
        // the pair is (name, path).
        return new Pair<>(p.substring(0, i + 1) + name, p.substring(i + 1));
    }

    /**
     * A local resource uri made relative to the archive images folder; null stays null.
     */
    public static String optRelativeQcmArchiveImagesResURI(String uri) {
        return uri == null ? null : QFileUtils.getRelativePath(uri, null);
    }

    /**
     * Flattens the instance fields of o, keyed by prefix and field name; nested objects of
     * non java.* types are flattened under their own field key.
     */
    public static Map<String, Object> toMap(String prefix, Object o) throws IllegalAccessException {
        HashMap<String, Object> map = new HashMap<>();
        if (o == null) return map;
        // Null and empty prefixes give no prefix, "x" becomes "x.", and "x." stays as it is.
        String base = prefix == null ? "" : prefix.endsWith(".") || prefix.isEmpty() ? prefix : prefix + '.';
        for (Field field : Reflections.listFields(o.getClass())) {
            // Transient fields and fields holding null leave no key.
            if (Modifier.isTransient(field.getModifiers())) continue;
            field.setAccessible(true);
            Object value = field.get(o);
            if (value == null) continue;
            // Primitive fields and java.* values are stored as they are, boxed. Other values
            // recurse, so a field named config holding an object with a duration field gives the
            // key "config.duration".
            if (field.getType().isPrimitive() || value.getClass().getName().startsWith("java."))
                map.put(base + field.getName(), value);
            else
                map.putAll(toMap(base + field.getName(), value));
        }
        return map;
    }
}
