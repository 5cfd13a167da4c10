/*
 * Declares a package file that exposes a questionnaire, a summary and a resource section, plus the
 * machinery to list and reach the files inside it. Section keeps URI strings grouped by type key
 * in a shared map and wraps each one in an Entry on request. An Entry either embeds itself into
 * the container URI as a fragment or keeps an outside URI, and it reads, writes, moves and deletes
 * through the IOHandler, checking the edit-resources permission before writes and deletes.
 * Resource fills its map lazily from the package's summary and questionnaire. Builder gathers
 * callables whose setter order matters, and create() returns a package that reads the builder's
 * fields on every call.
 */
package com.quasatro.core.io;

import com.quasatro.core.engines.IOHandler;
import com.quasatro.core.engines.QSystem;
import com.quasatro.core.entities.Author;
import com.quasatro.core.entities.KnowledgeLevel;
import com.quasatro.core.entities.QSummary;
import com.quasatro.core.entities.Qcm;
import com.quasatro.core.entities.Questionnaire;
import com.quasatro.core.entities.Subject;
import com.quasatro.core.security.SecurityManager;
import com.quasatro.core.utils.DirectoryFileIoInterface;
import com.quasatro.core.utils.QFileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

@SuppressWarnings("all")
public interface QPackage extends QFile {


    /**
     * Returns the questionnaire of this package; the Resource helpers walk its qcms to collect
     * media URIs.
     */
    Questionnaire getQuestionnaire();

    Resource getResource();

    /**
     * Summary whose icon, sound, authors, subject and level supply resource URIs; the Resource
     * helpers use it without a null check, so it must not be null when resources are collected.
     */
    QSummary getSummary();

    /**
     * Section named "res" whose URI lists are built from the package's own metadata rather than
     * from a directory listing, filled lazily on first read.
     */
    class Resource extends Section {
        /**
         * The TYPE_ constants are the keys of the content map and of UriMap; Entry.getType derives
         * the same kind of word from the second-to-last path segment.
         */
        public static final String TYPE_IMAGES = "images";
        /**
         * The DIR_RES_ values are the "res/<type>/" prefixes that appended relative names end up
         * with once internalAppend prefixes the section name.
         */
        public static final String DIR_RES_IMAGES = "res/images/";
        public static final String DIR_IMAGES = "images/";
        public static final String TYPE_FONTS = "fonts";
        public static final String DIR_RES_FONTS = "res/fonts/";
        public static final String DIR_FONTS = "fonts/";
        public static final String TYPE_SOUNDS = "sounds";
        public static final String DIR_RES_SOUNDS = "res/sounds/";
        public static final String DIR_SOUNDS = "sounds/";
        public static final String TYPE_ANIMATIONS = "animations";
        public static final String DIR_RES_ANIMATIONS = "res/animations/";
        public static final String DIR_ANIMATIONS = "animations/";
        public static final String TYPE_VIDEOS = "videos";
        public static final String DIR_RES_VIDEOS = "res/videos/";
        public static final String DIR_VIDEOS = "videos/";
        /**
         * Type reported by getType; stays "res" unless copied from another Resource.
         */
        protected String type = "res";

        /**
         * Shares, not copies, the source's content map through the Section copy constructor, so
         * URIs appended to either object are seen by both.
         */
        public Resource(final Resource resource) {
            super(resource);
            this.type = resource.type;
        }

        /**
         * Accepts only URIs whose first segment is "res" and that have at least three segments,
         * e.g. "res/images/a.png"; anything else, or a URI for which a_2.p holds, yields null.
         */
        @Override
        public Entry getEntry(String uri) {
            if (android.support.v4.media.session.a_2.p(uri))
                return null;
            String segments[] = uri.split("/");

            if (segments == null || segments.length < 3)
                return null;

            if ("res".equals(segments[0]))
                return new Entry(uri);

            return null;
        }

        /**
         * Starts with an empty content map; the first call to a listing method fills it from the
         * package.
         */
        public Resource(QPackage pack, IOHandler ioHandler) {
            super(pack, "res", ioHandler);
        }

        /**
         * Builds "res/<type>/<name>", e.g. type "images" and name "a.png" give "res/images/a.png",
         * then applies the checks of getEntry(String).
         */
        public Entry getEntry(String type, String name) {
            return getEntry("res/" + type + "/" + name);
        }

        /**
         * Summary URIs go in before questionnaire URIs, so the lists start with summary items,
         * while the duplicate check in internalAppend keeps each URI once per type.
         */
        private static void _appendAllResources(Resource resource, QPackage pack) {
            _appendSummaryResources(resource, pack.getSummary());
            _appendQuestionnaireResources(resource, pack.getQuestionnaire());
        }

        /**
         * A null questionnaire or one without qcms adds nothing; each qcm contributes its
         * animation, image, video, font and sound URI collections.
         */
        private static void _appendQuestionnaireResources(Resource resource, Questionnaire questionnaire) {
            if (questionnaire != null && questionnaire.hasQcms()) {

                for (Qcm qcm : questionnaire.getQcms()) {

                    resource.append(TYPE_ANIMATIONS, qcm.getAnimationUris());
                    resource.append(TYPE_IMAGES, qcm.getImageURIList());
                    resource.append(TYPE_VIDEOS, qcm.getVideoUris());
                    resource.append(TYPE_FONTS, qcm.getFontUris());
                    resource.append(TYPE_SOUNDS, qcm.getSoundURIList());
                }
            }
        }

        /**
         * Icon and author photos go under images and the summary's sound URI under sounds; the
         * subject and level icons are added only when present and their a_2.p check does not hold.
         */
        private static void _appendSummaryResources(Resource resource, QSummary summary) {
            resource.append(TYPE_IMAGES, summary.getIconUri());
            resource.append(TYPE_SOUNDS, summary.getUriMap().getSoundUri());

            for (Author author : summary.getAuthors()) {
                resource.append(TYPE_IMAGES, author.photoUri);
            }

            Subject sub = summary.getSubject();
            if (sub != null && !android.support.v4.media.session.a_2.p(sub.getIconUri()))
                resource.append(TYPE_IMAGES, sub.getIconUri());

            KnowledgeLevel kLevel = summary.getLevel();

            if (kLevel != null && !android.support.v4.media.session.a_2.p(kLevel.getIconUri()))
                resource.append(TYPE_IMAGES, kLevel.getIconUri());
        }

        /**
         * Fills the map only while it is empty, so a Resource whose package has no resources
         * repeats the collection on every call and stays empty.
         */
        private boolean _initializeContent() {
            if (content.isEmpty()) {
                _appendAllResources(this, getContainer());
                return true;
            }
            return false;
        }

        /**
         * Collects eagerly instead of waiting for the first listing call.
         */
        public static final Resource read(QPackage pack, IOHandler ioHandler) throws QException {
            Resource resource = new Resource(pack, ioHandler);

            // Any failure while collecting, including a null summary, is printed and turned into a
            // QException with a generic message, so the cause is not chained.
            try {
                _appendSummaryResources(resource, pack.getSummary());
                _appendQuestionnaireResources(resource, pack.getQuestionnaire());
            } catch (Exception e) {
                e.printStackTrace();
                throw new QException("Unexpected Error");
            }

            return resource;
        }

        /**
         * Each listing override first triggers the lazy fill so callers never see an unfilled map.
         */
        @Override
        public List<Entry> getAllEntries() {
            _initializeContent();
            return super.getAllEntries();
        }

        @Override
        public List<String> getAllUris() {
            _initializeContent();
            return super.getAllUris();
        }

        @Override
        public List<Entry> getEntries(String type) {
            _initializeContent();
            return super.getEntries(type);
        }

        /**
         * Built directly from the summary's icon URI, independent of whether the content map has
         * been filled.
         */
        public Entry getIconEntry() {
            String url = qPackage.getSummary().getIconUri();

            if (android.support.v4.media.session.a_2.p(url))
                return null;

            return new Entry(url);
        }

        @Override
        public int getSupportedOperationFlags() {
            return 16;
        }

        @Override
        public QSystem getSystem() {
            return ioHandler.getSystem();
        }

        @Override
        public String getType() {
            return type;
        }

        @Override
        public boolean isEditable() {
            return false;
        }

        /**
         * A non-empty map answers at once; otherwise getAllEntries runs the lazy fill, so true
         * means the package has no resources at all.
         */
        @Override
        public boolean isEmpty() {
            if (!content.isEmpty())
                return false;
            return getAllEntries().isEmpty();
        }

        @Override
        public boolean isOperationSupported(IOInterface.Operation operation) {
            return false;
        }

        @Override
        public long lastModifiedAt() {
            return -1;
        }

        /**
         * Sums the entry lengths; for entries of 100 and 200 bytes the result is 300, and no
         * entries give 0.
         */
        @Override
        public long length() {

            long length = 0;

            for (Entry res : getAllEntries()) {
                long ll = res.length();

                // Entry.length reports -1 when it cannot read the size, and one unknown size makes
                // the whole total unknown, e.g. 100 and -1 give -1.
                if (ll < 0)
                    return -1;

                length += ll;
            }

            return length;
        }


    }

    /**
     * Named subset of a package whose URIs are kept per type key and handed out as Entry objects
     * bound to this section's handler and package.
     */
    abstract class Section implements QFile {

        /**
         * Type key to URI list; append creates a list for a key before adding to it, and the copy
         * constructor lets two sections share one map.
         */
        HashMap<String, List<String>> content = new HashMap<>();

        QPackage qPackage;

        String name;

        String uri;

        IOHandler ioHandler;

        /**
         * Section URI is the package URI plus "#", the name and "/"; a package at file:/x/p.qp
         * with name "res" gives file:/x/p.qp#res/.
         */
        public Section(QPackage pack, String name, IOHandler ioHandler) {
            this.name = name;
            this.uri = pack.getUriString() + "#" + name + "/";
            this.ioHandler = ioHandler;
            this.qPackage = pack;
        }

        /**
         * When a_2.p holds for the URI nothing is added; otherwise the type's list is created
         * first because internalAppend reads content.get(type) without a null check.
         */
        public Section append(String type, String uri) {

            if (android.support.v4.media.session.a_2.p(uri))
                return this;

            if (getUris(type) == null) {
                final List<String> uris = new ArrayList<>();
                content.put(type, uris);
            }

            internalAppend(type, uri);
            return this;
        }

        /**
         * A null or empty collection adds nothing and creates no list; a_2.p is applied per item,
         * so only those items are skipped.
         */
        public Section append(String type, Collection<String> uris) {

            if (uris == null || uris.isEmpty())
                return this;

            if (getUris(type) == null) {
                final List<String> li = new ArrayList<>();
                content.put(type, li);
            }

            for (String uri : uris) {

                if (android.support.v4.media.session.a_2.p(uri))
                    continue;

                internalAppend(type, uri);

            }

            return this;
        }

        /**
         * Private, yet reachable from Resource because both are nested in the same interface.
         */
        private Section(final Section section) {
            this.uri = section.uri;
            this.content = section.content;
            this.ioHandler = section.ioHandler;
            this.qPackage = section.qPackage;
            this.name = section.name;
        }

        /**
         * Normalises a URI before storing it so that relative names are kept under the section
         * name and each URI appears once per type.
         */
        private void internalAppend(String type, String uri) {
            URI embUri = QFileUtils.createURI(uri);
            String path = embUri.getPath();
            // A URI counts as a relative resource name when it has no scheme and its path does not
            // already begin with the section name.
            boolean isRelativeResName = embUri.getScheme() == null && !path.startsWith(name);

            // With name "res", "images/a.png" and "/images/a.png" both become "res/images/a.png";
            // a URI with a scheme is stored unchanged.
            if (isRelativeResName)
                uri = name + (uri.startsWith("/") ? "" : "/") + uri;

            // The contains check makes repeated appends of the same URI to one type no-ops, at the
            // cost of a linear scan per append.
            if (!content.get(type).contains(uri))
                content.get(type).add(uri);
        }

        /**
         * The type must already have a list; getUris returns null for a type never appended.
         */
        public boolean contains(String type, String uri) {
            return getUris(type).contains(uri);
        }

        /**
         * Permission is checked before anything changes; the map is then cleared even when the
         * handler's delete returns false.
         */
        @Override
        public boolean delete() {
            SecurityManager.checkPermission(qPackage, QSummary.Config.PERMISSION_EDIT_RESOURCES);
            content.clear();
            return this.ioHandler.delete(this.uri);
        }

        @Override
        public boolean exists() {
            return this.ioHandler.exists(this.uri);
        }

        /**
         * Entries follow HashMap iteration over the types, so the order across types is not fixed;
         * null and empty lists are skipped.
         */
        public List<Entry> getAllEntries() {
            List<Entry> entries = new ArrayList<>();
            for (Map.Entry<String, List<String>> entry : content.entrySet()) {
                List<String> list = entry.getValue();
                if (list != null && !list.isEmpty())
                    for (String uri : list)
                        entries.add(new Entry(uri));
            }

            return entries;
        }

        /**
         * Flattens the lists in HashMap order without the null check used by getAllEntries.
         */
        public List<String> getAllUris() {
            List<String> lists = new ArrayList<>();
            for (Map.Entry<String, List<String>> entry : content.entrySet()) {
                lists.addAll(entry.getValue());
            }

            return lists;
        }

        public QPackage getContainer() {
            return qPackage;
        }

        public URI getContainerURI() {
            return QFileUtils.createURI(getContainer().getUriString());
        }

        public String getContainerUriString() {
            return getContainerURI().toString();
        }

        /**
         * An unknown type gives an empty list rather than null.
         */
        public List<Entry> getEntries(String type) {
            List<Entry> entries = new ArrayList<>();

            List<String> uris = content.get(type);

            if (uris != null)
                for (String uri : uris)
                    entries.add(new Entry(uri));

            return entries;
        }

        /**
         * Base lookup accepts any URI for which a_2.p does not hold; Resource narrows this to
         * "res/" URIs.
         */
        public Entry getEntry(String uri) {
            if (android.support.v4.media.session.a_2.p(uri))
                return null;
            return new Entry(uri);
        }

        public IOInterface getIoInterface() {
            return this.ioHandler.getIoInterface();
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public QSystem getSystem() {
            return qPackage.getSystem();
        }

        @Override
        public String getUriString() {
            return uri;
        }

        /**
         * Returns the live list, so changes to it alter the section's content; null for a type
         * never appended.
         */
        public List<String> getUris(final String type) {
            return content.get(type);
        }

        /**
         * Reports only whether any type key exists; Resource overrides this to include its lazy
         * fill.
         */
        public boolean isEmpty() {
            return content.isEmpty();
        }

        @Override
        public boolean moveTo(String uri) {
            return ioHandler.moveTo(getUriString(), uri);
        }

        /**
         * Inner class, so every entry uses its enclosing section's name, package and IOHandler.
         */
        public class Entry implements QFile {

            String uriString;
            /**
             * True when the file lives inside the container, which selects handler-based reads and
             * the fragment-based path methods.
             */
            boolean embedded;

            public Entry(Entry entry) {
                this.uriString = entry.uriString;
                this.embedded = entry.embedded;
            }

            /**
             * Encodes with the platform default charset; use the two-argument form for a fixed
             * encoding.
             */
            public void writeString(String str) throws IOException {

                writeBytes(str.getBytes());
            }

            /**
             * An unknown encoding name makes getBytes throw UnsupportedEncodingException, which is
             * an IOException.
             */
            public void writeString(String str, String encoding) throws IOException {

                writeBytes(str.getBytes(encoding));
            }

            /**
             * Computes the stored URI and the embedded flag once; every other method works from
             * these two fields.
             */
            public Entry(final String uri) {
                URI embUri = QFileUtils.createURI(uri);

                // When a_2.p holds for the scheme, the URI is treated as inside the container and
                // joined as a fragment, e.g. file:/x/p.qp and "res/images/a.png" give
                // file:/x/p.qp#res/images/a.png.
                if (android.support.v4.media.session.a_2.p(embUri.getScheme())) {
                    this.embedded = true;
                    this.uriString = getContainerUriString() + "#" + uri;
                } else {
                    // A URI with a scheme is embedded only when it already starts with the
                    // container URI string.
                    this.embedded = uri.startsWith(getContainerUriString());
                    this.uriString = uri;
                }

                System.out.println("Res.Entry:created: uri=" + this.uriString + ", absolutePath=" + getAbsolutePath() + ", path=" + getPath());
            }

            /**
             * Permission is checked on every write, before the handler hands out a writer for the
             * package.
             */
            private IOHandler.QWriter getWriter() throws IOException {
                SecurityManager.checkPermission(qPackage, QSummary.Config.PERMISSION_EDIT_RESOURCES);
                return ioHandler.getWriter(qPackage);
            }

            public boolean delete() {
                SecurityManager.checkPermission(qPackage, QSummary.Config.PERMISSION_EDIT_RESOURCES);
                return ioHandler.delete(uriString);
            }

            @Override
            public boolean exists() {
                return ioHandler.exists(uriString);
            }

            /**
             * Embedded entries take their path from the URI fragment, prefixed with the section
             * name if missing; "images/a.png" under "res" becomes "res/images/a.png".
             */
            public String getAbsolutePath() {
                if (embedded) {
                    String frag = getURI().getFragment();
                    return frag.startsWith(name) ? frag : name + (frag.startsWith("/") ? "" : "/") + frag;
                }
                return getURI().getPath();
            }

            public QPackage getContainer() {
                return qPackage;
            }

            @Override
            public String getName() {
                return (new File(getURI().getPath())).getName();
            }

            public String getPath() {
                // Embedded paths drop the first "<name>/" occurrence, so "res/images/a.png"
                // becomes "images/a.png"; replaceFirst treats that text as a regular expression.
                if (embedded)
                    return getAbsolutePath().replaceFirst(name + "/", "");
                else {
                    return getAbsolutePath();
                }

            }

            public int getSupportedOperationFlags() {
                return ioHandler.getSupportedOperationFlags(getUriString());
            }

            @Override
            public QSystem getSystem() {
                return ioHandler.getSystem();
            }

            /**
             * Takes the second-to-last "/" segment of the stored URI, lowercased;
             * "file:/x/p.qp#res/images/a.png" gives "images", and a URI with no "/" gives
             * "UNKNOW".
             */
            @Override
            public String getType() {
                String segments[] = uriString.split("/");

                if (segments != null && segments.length > 1) {
                    String type = segments[segments.length - 2];

                    return type == null ? "UNKNOW" : type.toLowerCase();
                }

                return "UNKNOW";
            }

            public URI getURI() {
                return QFileUtils.createURI(getUriString());
            }

            public String getUriString() {
                return uriString;
            }

            @Override
            public boolean isEditable() {
                return ioHandler.isEditable(getUriString());
            }

            public boolean isEmbedded() {
                return embedded;
            }

            public boolean isOperationSupported(IOInterface.Operation operation) {
                return ioHandler.isOperationSupported(getUriString(), operation);
            }

            /**
             * No modification time is tracked for entries; 0 is always returned.
             */
            @Override
            public long lastModifiedAt() {
                return 0l;
            }

            /**
             * Read failures are printed and reported as -1, which Resource.length treats as an
             * unknown total.
             */
            @Override
            public long length() {
                try {
                    return ioHandler.getContentLength(getURI());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return -1;
            }

            @Override
            public boolean moveTo(String uri) {
                return ioHandler.moveTo(this.uriString, uri);
            }

            /**
             * Embedded entries are read through the handler; others open the stored string as a
             * java.net.URL, so their scheme must be one URL accepts.
             */
            public InputStream openInputStream() throws IOException {
                URI uri = getURI();

                if (embedded)
                    return ioHandler.openInputStream(uri);
                else
                    return new URL(uriString).openStream();
            }

            @Override
            public String toString() {
                return getUriString();
            }

            @Deprecated
            public void write(InputStream openInputStream) throws IOException {
                writeStream(openInputStream);
            }

            /**
             * Both write paths resolve the URI first and then pass through getWriter, so the
             * permission check runs before any bytes are written.
             */
            public void writeBytes(byte[] bytes) throws IOException {
                URI uri = getURI();
                getWriter().writeBytes(ioHandler, bytes, uri);
            }

            public void writeStream(InputStream openInputStream) throws IOException {
                URI uri = getURI();
                getWriter().writeStream(ioHandler, openInputStream, uri);
            }
        }
    }

    /**
     * Section with fixed answers: not editable, no supported operations, timestamp 0 and unknown
     * length; the constructor's uri argument becomes the section name.
     */
    class QcmFileSection extends Section {

        public QcmFileSection(QPackage qPackage, String uri, IOHandler ioHandler) {
            super(qPackage, uri, ioHandler);
        }

        @Override
        public int getSupportedOperationFlags() {
            return 16;
        }

        @Override
        public String getType() {
            return "section";
        }

        @Override
        public boolean isEditable() {
            return false;
        }

        @Override
        public boolean isOperationSupported(IOInterface.Operation operation) {
            return false;
        }

        @Override
        public long lastModifiedAt() {
            return 0;
        }

        @Override
        public long length() {
            return -1;
        }
    }

    class NoQuestionnaireDefFoundException extends InvalidQPackageException {

        public NoQuestionnaireDefFoundException(String format) {
            super(format);
        }

        public NoQuestionnaireDefFoundException(IOException e) {
            super(e);
        }
    }

    class NoKnowledgeLevelDefFoundException extends InvalidQPackageException {

        public NoKnowledgeLevelDefFoundException(String format) {
            super(format);
        }

        public NoKnowledgeLevelDefFoundException(IOException e) {
            super(e);
        }
    }

    class NoQcmDefFoundException extends InvalidQPackageException {

        public NoQcmDefFoundException(String format) {
            super(format);
        }

        public NoQcmDefFoundException(IOException e) {
            super(e);
        }
    }

    class NoSubjectDefFoundException extends InvalidQPackageException {

        public NoSubjectDefFoundException(String format) {
            super(format);
        }

        public NoSubjectDefFoundException(IOException e) {
            super(e);
        }
    }

    class NoResourceEntryDefFoundException extends InvalidQPackageException {

        public NoResourceEntryDefFoundException(String format) {
            super(format);
        }

        public NoResourceEntryDefFoundException(IOException e) {
            super(e);
        }
    }

    class QuestionnaireNotFoundException extends InvalidQPackageException {

        public QuestionnaireNotFoundException(String format) {
            super(format);
        }

        public QuestionnaireNotFoundException(IOException e) {
            super(e);
        }
    }

    class ResNotFoundException extends InvalidQPackageException {

        public ResNotFoundException(String format) {
            super(format);
        }

        public ResNotFoundException(IOException e) {
            super(e);
        }
    }

    class NoSummaryDefFoundException extends InvalidQPackageException {

        public NoSummaryDefFoundException(String format) {
            super(format);
        }

        public NoSummaryDefFoundException(IOException e) {
            super(e);
        }
    }

    class SummaryNoFoundException extends InvalidQPackageException {

        public SummaryNoFoundException(String format) {
            super(format);
        }

        public SummaryNoFoundException(String format, IOException e) {
            super(format, e);
        }

    }

    /**
     * Common parent of the package format exceptions above, all rooted in QException so callers
     * can catch one type.
     */
    class InvalidQPackageException extends QException {

        public InvalidQPackageException(String format) {
            super(format);
        }

        public InvalidQPackageException(String format, IOException e) {
            super(format, e);
        }

        public InvalidQPackageException(IOException e) {
            super(e);
        }

    }

    /**
     * Insertion-ordered map from the TYPE_ keys to one URI each, used by the summary to hold its
     * default media URIs.
     */
    class UriMap extends LinkedHashMap<String, String> {

        public UriMap() {
            super();
        }

        public UriMap(UriMap other) {
            super(other);
        }

        /**
         * When a_2.p holds for the value, the key is removed instead of stored and the old value
         * is returned, so the setters below can also clear a type.
         */
        @Override
        public String put(String s, String s2) {
            if (android.support.v4.media.session.a_2.p(s2)) {
                String old = get(s);
                remove(s);
                return old;
            }
            return super.put(s, s2);
        }

        public String getAnimationUri() {
            return get(Resource.TYPE_ANIMATIONS);
        }

        public String getFontUri() {
            return get(Resource.TYPE_FONTS);
        }

        public String getImageUri() {
            return get(Resource.TYPE_IMAGES);
        }

        public String getSoundUri() {
            return get(Resource.TYPE_SOUNDS);
        }

        public String getVideoUri() {
            return get(Resource.TYPE_VIDEOS);
        }

        public void setAnimationUri(String uri) {
            put(Resource.TYPE_ANIMATIONS, uri);
        }

        public void setFontUri(String uri) {
            put(Resource.TYPE_FONTS, uri);
        }

        public void setImageUri(String uri) {
            put(Resource.TYPE_IMAGES, uri);
        }

        public void setSoundUri(String uri) {
            put(Resource.TYPE_SOUNDS, uri);
        }

        public void setVideoUri(String uri) {
            put(Resource.TYPE_VIDEOS, uri);
        }
    }

    /**
     * Chooses how useModel binds a builder to an existing package: shared objects, copies, or
     * callables.
     */
    enum BindingStrategy {
        simpleCopy, deepCopy, callable;
    }

    /**
     * Collects a package's type, URI and content suppliers; create() returns a package that keeps
     * reading these fields, so later setter calls also change packages already created.
     */
    class Builder {
        private final IOHandler ioHandler;
        String type;
        String uri;
        Callable<Questionnaire> questionnaireCallable;
        Callable<List<Qcm>> qcmListCallable;
        Callable<Resource> resourceCallable;

        public Builder(IOHandler ioHandler) {

            this.ioHandler = ioHandler;
        }

        /**
         * Wraps the value in a callable and so runs the eager summary handling below.
         */
        public Builder setQSummary(final QSummary qSummary) {
            return setQSummary(new Callable<QSummary>() {
                @Override
                public QSummary call() throws Exception {
                    return qSummary;
                }
            });
        }

        /**
         * Runs the callable immediately and merges its result into the questionnaire, so
         * setQuestionnaire must be called first for the summary to land in that questionnaire.
         */
        public Builder setQSummary(final Callable<QSummary> qSummary) {

            if (qSummary == null) {
                throw new RuntimeException("Given summary can't be Null.");
            }

            try {
                // The throw for a null result lands in the catch below and is only printed; just a
                // null callable reaches the caller as an exception.
                QSummary summary = qSummary.call();

                if (summary == null) {
                    throw new RuntimeException("Given summary can't be Null.");
                }


                // Calling the questionnaire callable here also triggers any memoised copy or fetch
                // it performs.
                Questionnaire questionnaire = questionnaireCallable != null ? questionnaireCallable.call() : null;

                if (questionnaire != null) {
                    // An existing questionnaire takes the summary's values through fillFrom.
                    questionnaire.fillFrom(summary);
                } else {
                    // Without a questionnaire, one is built from the summary and installed, so a
                    // later setQuestionnaire replaces it and drops the summary.
                    final Questionnaire finalQuestionnaire = new Questionnaire(summary);
                    this.questionnaireCallable = new Callable<Questionnaire>() {
                        @Override
                        public Questionnaire call() throws Exception {
                            return finalQuestionnaire;
                        }
                    };
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return this;
        }

        public Builder setQSummaryAs(final QPackage qPackage) {
            return setQSummaryAs(qPackage, false);
        }

        /**
         * Reads the source summary on first call and memoises it; with cloneContent the result is
         * a copy, so the source is left untouched.
         */
        public Builder setQSummaryAs(final QPackage qPackage, final boolean cloneContent) {

            Callable<QSummary> qSummary = new Callable<QSummary>() {

                QSummary qSummary;

                @Override
                public QSummary call() throws Exception {

                    // Later calls return the same summary object instead of reading or copying
                    // again.
                    if (qSummary != null)
                        return qSummary;

                    QSummary qSummary = cloneContent ? qPackage.getSummary().copy() : qPackage.getSummary();
                    this.qSummary = qSummary;
                    return qSummary;
                }
            };

            return setQSummary(qSummary);
        }

        public Builder setQcms(final Callable<List<Qcm>> qcms) {
            this.qcmListCallable = qcms;
            return this;
        }

        public Builder setQcms(final List<Qcm> qcmList) {
            return setQcms(new Callable<List<Qcm>>() {
                @Override
                public List<Qcm> call() throws Exception {
                    return qcmList;
                }
            });
        }

        public Builder setQuestionnaire(final Questionnaire questionnaire) {
            return setQuestionnaire(new Callable<Questionnaire>() {
                @Override
                public Questionnaire call() throws Exception {
                    return questionnaire;
                }
            });
        }

        public Builder setQuestionnaire(final Callable<Questionnaire> qest) {
            this.questionnaireCallable = qest;
            return this;
        }

        public Builder setQuestionnaireAs(final QPackage qPackage) {
            return setQuestionnaireAs(qPackage, false);
        }

        /**
         * Memoises the source questionnaire, copied when cloneContent is true, so repeated
         * getQuestionnaire calls on the built package return one object.
         */
        public Builder setQuestionnaireAs(final QPackage qPackage, final boolean cloneContent) {
            Callable<Questionnaire> callable = new Callable<Questionnaire>() {

                Questionnaire questionnaire;

                @Override
                public Questionnaire call() throws Exception {

                    if (questionnaire != null)
                        return questionnaire;

                    Questionnaire q = cloneContent ? qPackage.getQuestionnaire().copy() : qPackage.getQuestionnaire();

                    this.questionnaire = q;

                    return q;
                }
            };

            return setQuestionnaire(callable);
        }

        public Builder setResource(final Resource resource) {
            return setResource(new Callable<Resource>() {
                @Override
                public Resource call() throws Exception {
                    return resource;
                }
            });
        }

        public Builder setResource(Callable<Resource> res) {
            this.resourceCallable = res;
            return this;
        }

        /**
         * Rejects a null package at once instead of when the resource is first requested.
         */
        public Builder setResourceAs(QPackage qPackage) {
            Objects.requireNonNull(qPackage);
            Callable<Resource> callable;
            // Resource binding is done through a PackageFetcher with argument 0, the same fetcher
            // the callable strategy uses for resources.
            callable = new PackageFetcher(qPackage, 0);
            return setResource(callable);
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder setUri(String uri) {
            this.uri = uri;
            return this;
        }

        public Builder useModel(final QPackage qPackage) {
            return useModel(qPackage, BindingStrategy.simpleCopy);
        }

        /**
         * Copies type and URI first, then binds content; in both branches the questionnaire is set
         * before the summary because setQSummary merges into whatever questionnaire is already
         * set.
         */
        public Builder useModel(QPackage qPackage, BindingStrategy bindingStrategy) {

            setType(qPackage.getType());
            setUri(qPackage.getUriString());

            // A null strategy is handled like a simple copy.
            if (bindingStrategy == null || bindingStrategy == BindingStrategy.deepCopy || bindingStrategy == BindingStrategy.simpleCopy) {
                // Only deepCopy clones; simpleCopy and null share the source's summary and the
                // questionnaire its getQuestionnaire returns, so fillFrom may change that shared
                // questionnaire.
                boolean copy = bindingStrategy == BindingStrategy.deepCopy;
                setQuestionnaireAs(qPackage, copy);
                setQSummaryAs(qPackage, copy);
                setResourceAs(qPackage);
            } else if (bindingStrategy == BindingStrategy.callable) {
                setQuestionnaire(new PackageFetcher(qPackage, 1));
                setQSummary(new PackageFetcher(qPackage, 2));
                setResource(new PackageFetcher(qPackage, 0));
            }

            return this;
        }

        public QPackage create() {

            // Anonymous package whose methods read the builder's fields on each call, so no
            // snapshot is taken here.
            QPackage qPackage = new QPackage() {
                @Override
                public boolean delete() {
                    return ioHandler.delete(getUriString());
                }

                @Override
                public boolean exists() {
                    return ioHandler.exists(getUriString());
                }

                @Override
                public String getName() {
                    return DirectoryFileIoInterface.resolveFile(uri).getName();
                }

                // Calls the questionnaire callable on every request; a missing callable or any
                // failure is printed and yields null.
                @Override
                public Questionnaire getQuestionnaire() {
                    try {
                        final Questionnaire questionnaire = questionnaireCallable.call();

                        // A questionnaire without qcms borrows the qcm list callable's result when
                        // that list is non-empty; an empty list leaves it unchanged.
                        if (!questionnaire.hasQcms()) {
                            if (qcmListCallable != null) {
                                List<Qcm> qcmList = qcmListCallable.call();

                                if (!qcmList.isEmpty())
                                    questionnaire.setQcms(qcmList);
                            }
                        }


                        return questionnaire;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return null;
                }

                // Falls back to a fresh Resource over this package when no callable is set or it
                // fails; that Resource fills itself lazily from this package's summary and
                // questionnaire.
                @Override
                public Resource getResource() {

                    Callable<Resource> callable = resourceCallable;

                    if (callable != null) {
                        try {
                            return callable.call();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    return new Resource(this, ioHandler);
                }

                // The summary is the questionnaire itself, taken from the questionnaire callable;
                // null when none is set or it fails.
                @Override
                public QSummary getSummary() {

                    Callable<Questionnaire> callable = questionnaireCallable;

                    if (callable != null) {
                        try {
                            return callable.call();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    return null;
                }

                @Override
                public int getSupportedOperationFlags() {
                    return ioHandler.getSupportedOperationFlags(getUriString());
                }

                // Only this method guards against a null handler; the others call it directly.
                @Override
                public QSystem getSystem() {
                    return ioHandler != null ? ioHandler.getSystem() : null;
                }

                @Override
                public String getType() {
                    return type;
                }

                @Override
                public String getUriString() {
                    return uri;
                }

                @Override
                @Deprecated
                public boolean isEditable() {
                    return ioHandler.isEditable(getUriString());
                }

                @Override
                @Deprecated
                public boolean isOperationSupported(IOInterface.Operation operation) {
                    return ioHandler.isOperationSupported(getUriString(), operation);
                }

                // Handler failures are printed and reported as -1.
                @Override
                public long lastModifiedAt() {
                    try {
                        URI uri = QFileUtils.createURI(getUriString());
                        return ioHandler.getLastModifiedAt(uri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return -1l;
                }

                // Same URI resolution as lastModifiedAt, but a read failure is dropped without
                // printing and reported as -1.
                @Override
                public long length() {
                    try {
                        URI uri = QFileUtils.createURI(getUriString());
                        return ioHandler.getContentLength(uri);
                    } catch (IOException e) {
                    }
                    return -1;
                }

                @Override
                public boolean moveTo(String dest) {
                    return ioHandler.moveTo(getUriString(), dest);
                }
            };

            return qPackage;
        }
    }

}
