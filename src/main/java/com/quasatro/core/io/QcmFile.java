/*
 * Presents a QPackageImpl as an editable questionnaire package, with accessors over its summary
 * (title, authors, contributors, extras, permissions, features) and its questionnaire (the qcm
 * list and question counts). The questionnaire field is shared with the superclass: qcms appended
 * before it is fetched are merged in when getQuestionnaire loads it, and the setters mark it as
 * fetched. The inner resource editors write content into the package under res/<type>/<name>
 * through the IOHandler and keep a type-to-path UriMap in step. Each write also copies the new
 * path into the summary, the questionnaire or a qcm entity, and the editors check
 * PERMISSION_EDIT_RESOURCES before they write or delete.
 */
package com.quasatro.core.io;

import com.google.gson.Gson;

import app.ui.ComponentApplyResult;

import com.quasatro.core.engines.Component;
import com.quasatro.core.engines.ComponentManager;
import com.quasatro.core.engines.IOHandler;
import com.quasatro.core.entities.Author;
import com.quasatro.core.entities.QSummary;
import com.quasatro.core.entities.Qcm;
import com.quasatro.core.entities.Questionnaire;
import com.quasatro.core.interfaces.EditableIconItem;
import com.quasatro.core.utils.Bundle;
import com.quasatro.core.utils.QFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

@SuppressWarnings("ALL")
public class QcmFile extends QPackageImpl implements EditableIconItem {


    public void applyComponent(Component.Definition def) {
        ComponentManager.getInstance().apply(def, this);
    }


    public QSumResEditor getResEditor() {
        return new QSumResEditor(getQuestionnaire().getUriMap());
    }

    /**
     * Applies the definitions in order, and a failure does not stop the loop: each definition goes
     * into applied whether it failed or not, and each error is keyed by its index in applied. For
     * example, with defs a, b and c where b throws, applied is [a, b, c] and errors is {1:
     * exception}.
     */
    public ComponentApplyResult applyComponents(Component.Definition... defs) {
        ComponentApplyResult ress = new ComponentApplyResult();
        for (Component.Definition def : defs)
            try {
                applyComponent(def);
                ress.applied.add(def);
            } catch (Exception ex) {
                ress.applied.add(def);
                ress.errors.put(ress.applied.size() - 1, ex);
            }
        return ress;
    }


    public QcmFile(String uriString, IOHandler handler) {
        super(uriString, handler);
    }

    public QcmFile(String uriString, IOHandler handler, boolean useCache) throws QPackage.SummaryNoFoundException {
        super(uriString, handler, useCache);
    }


    /**
     * With no path argument, the section is rooted at the empty path, which is the package root.
     */
    public QPackage.QcmFileSection getEntrySection() {
        return getEntrySection(null);
    }

    public QcmFile(QcmFile other) {
        super(other);
    }

    public QPackage.QcmFileSection getEntrySection(String path) {
        return new QPackage.QcmFileSection(this, path == null ? "" : path, this.ioHandler);
    }

    @Override
    public void setUpPermission(String ownerPassword, int permissions) throws UnsupportedEncodingException {

        QSummary sum = getSummary();
        sum.getConfig().setUpPermission(ownerPassword, permissions);
        // Only the summary config changes for packages without encryption. For encrypted ones, the
        // current password is read before setUp and passed back through setKey afterwards, so the
        // description keeps the key it had before the config change.
        if (!isEncryptionProtected()) return;
        if (protectionDescription != null) {
            String password = protectionDescription.getPassword();
            this.protectionDescription.setUp(sum.getConfig());
            this.protectionDescription.setKey(password);
        }

    }

    /**
     * Copies the other package and then replaces uriString, so later IO and getResUri use the new
     * name.
     */
    public QcmFile(QcmFile other, String name) {
        super(other);
        this.uriString = name;
    }

    @Override
    public void setUpPermission(String ownerPassword, String userPassword, int permissions) throws UnsupportedEncodingException {
        QSummary sum = getSummary();
        sum.getConfig().setUpPermission(ownerPassword, userPassword, permissions);
        if (!isEncryptionProtected()) return;
        if (protectionDescription != null) {
            // The password is read before setUp and restored after it, as in the two-argument
            // overload.
            String password = protectionDescription.getPassword();
            this.protectionDescription.setUp(sum.getConfig());
            this.protectionDescription.setKey(password);
        }

    }

    /**
     * Opens the package again through its system from the same uri string rather than copying the
     * object in memory, so the result reflects what the system holds at that uri.
     */
    public static QcmFile from(QcmFile other) throws QPackage.SummaryNoFoundException {
        return other.getSystem().edit(other.getUriString());
    }

    /**
     * Works only on the questionnaire already in memory and never triggers a fetch. Qcms added
     * here before a fetch are merged in later by getQuestionnaire.
     */
    public QcmFile append(Qcm qcm) {
        if (questionnaire == null)
            throw new IllegalStateException("Project is not initialized, summary is undefined");

        questionnaire.addQcm(qcm);
        return this;
    }

    public QcmFile appendAll(List<Qcm> qcms) {
        if (questionnaire == null)
            throw new IllegalStateException("Project is not initialized, summary is undefined");

        questionnaire.addQcmList(qcms);
        return this;
    }

    /**
     * Returns the contributor count after the put, or -1 when no summary is loaded.
     */
    public int appendContributor(Author contributor) {
        QSummary sum = getSummary();
        if (sum == null) return -1;
        sum.putContributor(contributor);
        return sum.getContributors().size();
    }


    public boolean clearIcon() {

        // getResource() creates the resource section if needed. The summary icon uri is cleared
        // even when the delete fails, and the delete result is what gets returned.
        QPackage.Section.Entry resource = getResource().getIconEntry();
        if (resource == null) return false;
        boolean result = resource.delete();
        getSummary().setIconUri(null);
        return result;

    }

    public void clearQcm() {
        // The first call may fetch the questionnaire. The count reset to 0 makes getQcmCount count
        // the questions instead of trusting the stored total.
        getQuestionnaire().eraseQcms();
        questionnaire.eraseQcms();
        questionnaire.getConfig().setTotalQuestionCount(0);
    }


    public boolean containExtra(String key) {
        return getSummary().getExtras().containsKey(key);
    }


    public QcmFile copy() {
        return new QcmFile(this);
    }

    public void disablePermissionProtection() throws UnsupportedEncodingException {
        // The summary config permission is checked before the owner password is read.
        com.quasatro.core.security.SecurityManager.checkPermission(this, QSummary.Config.PERMISSION_EDIT_SUMMARY_CONFIG);
        String password = getConfig().getOwnerPassword();
        if (isPermissionProtected()) {
            getConfig().disablePermission(password);
        }
    }

    @Override
    public boolean exists() {
        return ioHandler.exists(this);
    }


    /**
     * Guarded accessors like this one return null, false or -1 when there is no summary. Those
     * without a guard, such as getCreatedTime or getTitle, need a loaded summary.
     */
    public Author getAuthor() {
        QSummary sum = getSummary();
        if (sum == null) return null;
        return sum.getAuthor();
    }


    @Override
    public QSummary.Config getConfig() {
        QSummary sum = getSummary();
        return sum != null ? sum.getConfig() : null;

    }


    public List<Author> getContributors() {
        QSummary sum = getSummary();
        if (sum == null) return null;
        return sum.getContributors();
    }

    public long getCreatedTime() {
        return getSummary().getCreatedAtTimeStamp();
    }

    @Override
    public String getDescription() {
        return getSummary().getDescription();
    }


    public QPackage.Section.Entry getEntry(String path) {
        return getEntrySection().getEntry(path);
    }

    /**
     * Returns the stored object directly when it is already an instance of ofType. Otherwise it is
     * serialized to JSON with Gson and read back as ofType, so, for example, a map of fields
     * stored in the extras comes back as an object of the requested class.
     */
    public <T> T getExtra(String key, Class<T> ofType) {
        Object obj = this.getSummary().getExtras().get(key);
        if (obj == null) return null;
        if (ofType.isAssignableFrom(obj.getClass())) return (T) obj;

        Gson deserializer = new Gson();
        return deserializer.fromJson(deserializer.toJson(obj), ofType);

    }


    public HashMap<String, Object> getExtras() {
        return getSummary().getExtras();
    }

    public String getId() {
        QSummary sum = getSummary();
        if (sum == null) return null;
        return sum.getId();
    }

    public Author getLastKnownContributor() {
        List<Author> all = getContributors();
        // The most recent contributor is taken to be the last element of the list; the result is
        // null when the list is null or empty.
        if (all != null && !all.isEmpty()) return all.get(all.size() - 1);
        return null;
    }

    @Deprecated
    public long getLastModified() {
        return getLastUpdatedTime();
    }

    public long getLastUpdatedTime() {
        return getSummary().getUpdatedAtTimeStamp();
    }

    public Qcm getQcm(int position) {
        List<Qcm> qcmList = getQcmList();
        // Positions at or past the list size return null instead of throwing; with 3 qcms,
        // position 3 gives null.
        if (qcmList.size() <= position)
            return null;
        return qcmList.get(position);
    }

    public int getQcmCount() {
        // A stored total of 0 is treated as unknown. The count then comes from the in-memory
        // questionnaire without a fetch when one exists, or else from getQuestionCount, which may
        // load it. For example, a total of 0 with a null questionnaire goes through
        // getQuestionnaire().
        int count = getSummary().getConfig().getTotalQuestionCount();
        if (count == 0)
            if (questionnaire != null) count = questionnaire.getQuestionCount();
            else return getQuestionCount();
        return count;
    }


    public List<Qcm> getQcmList() {
        return getQuestionnaire().getQcms();
    }

    public QcmResEditor getQcmResEditor(int qcmPosition) {
        return getResEditor().getQcmResEditor(qcmPosition);
    }

    public int getQuestionCount() {
        return getQuestionnaire().getQuestionCount();
    }

    @Override
    public Questionnaire getQuestionnaire() {
        // Qcms appended before the questionnaire was fetched are carried over
        List<Qcm> old = null;
        if (!isQuestionnaireFetched() && questionnaire != null)
            old = new ArrayList<>(questionnaire.getQcms());
        Questionnaire questionnaire = null;
        try {
            questionnaire = super.getQuestionnaire();
        } catch (Exception ex) {
            if (!(ex instanceof QException)) throw ex;
            this.questionnaire = new Questionnaire(getSummary());
            questionnaire = this.questionnaire;
            notifyQuestionnaireFetched();
        }
        // The saved qcms are added onto whichever questionnaire is returned, whether it was loaded
        // or newly built.
        if (old != null && !old.isEmpty()) {
            questionnaire.addQcmList(old);
            old.clear();
        }
        return questionnaire;
    }


    public String getStringExtra(String key) {
        Object obj = this.getSummary().getExtras().get(key);
        return obj != null ? obj.toString() : null;
    }

    @Override
    public String getTitle() {
        return getSummary().getTitle();
    }

    public boolean hadEdited(Author author) {
        return isAuthor(author) || isContributor(author);
    }

    public boolean hasExtras() {
        return !getSummary().getExtras().isEmpty();
    }

    /**
     * Any failure while loading the questionnaire is reported as having no qcms.
     */
    public boolean hasQcms() {

        try {
            Questionnaire questionsnaire = this.getQuestionnaire();
            return questionsnaire != null && questionsnaire.hasQcms();
        } catch (Exception ex) {
            return false;
        }
    }


    public void ignoreFeatures(String... ids) {
        getSummary().ignoreFeatures(ids);
    }

    /**
     * Authors are compared only by id. The result is false for a null argument, a missing author
     * or a null author id.
     */
    public boolean isAuthor(Author other) {
        if (other == null) return false;
        String identity = other.id;
        return getAuthor() != null && getAuthor().id != null && getAuthor().id.equals(identity);
    }

    public boolean isContributor(Author other) {

        if (other == null || getSummary() == null) return false;

        return getSummary().isContributor(other);
    }

    public boolean notifyUpdated() {
        QSummary sum = getSummary();
        if (sum == null) return false;
        sum.notifyUpdated();
        return true;
    }


    public boolean putAsContributor(Author contributor) {
        QSummary sum = getSummary();
        if (sum == null) return false;
        sum.putContributor(contributor);
        return true;
    }

    public boolean putAsContributors(List<Author> contributors) {
        QSummary sum = getSummary();
        if (sum == null) return false;
        sum.putContributors(contributors);
        return true;
    }

    public void putExtra(String key, Object value) {
        QSummary sum = getSummary();
        if (sum != null)
            sum.getExtras().put(key, value);
    }


    public void putExtras(Bundle extras) {
        QSummary sum = getSummary();
        if (extras != null && !extras.isEmpty() && sum != null)
            sum.putExtras(extras);
    }

    /**
     * Unlike the QException fallback in getQuestionnaire, this uses a no-argument Questionnaire,
     * not one built from the summary. It is marked as fetched, so the carry-over in
     * getQuestionnaire is skipped.
     */
    public Questionnaire resetQuestionnaire() {
        this.questionnaire = new Questionnaire();
        notifyQuestionnaireFetched();
        return this.questionnaire;
    }

    public boolean setAsAuthor(Author author) {
        QSummary sum = getSummary();
        if (sum == null) return false;
        sum.setAuthor(author, true);
        return true;
    }


    @Override
    public void setDescription(String description) {
        getSummary().setDescription(description);
    }

    @Override
    public void setIconUri(String iconUri) {
        // Goes through the summary resource editor as an "images" entry, so the summary and the
        // questionnaire icon uris are updated with it. An IOException is only printed, and the
        // caller is not told.
        try {
            getResEditor().setImage(iconUri);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean setId(String id) {
        QSummary sum = getSummary();
        if (sum == null) return false;
        sum.setId(id);
        return true;
    }

    public void setQcmList(List<Qcm> all) {
        getQuestionnaire().setQcms(all);
    }

    /**
     * Marking the questionnaire as fetched stops getQuestionnaire from loading it again or merging
     * earlier appended qcms into it.
     */
    public void setQuestionnaire(Questionnaire questionnaire) {
        this.questionnaire = questionnaire;
        notifyQuestionnaireFetched();
    }

    /**
     * The summary is not stored here. It fills the existing questionnaire, or, when there is none,
     * seeds a new initial questionnaire that is then marked as fetched.
     */
    public void setSummary(QSummary summary) {
        if (summary == null)
            throw new RuntimeException("Given summary can't be Null.");
        if (questionnaire != null) questionnaire.fillFrom(summary);
        else {
            this.questionnaire = createInitialQuestionnaire(summary);
            notifyQuestionnaireFetched();
        }
    }

    @Override
    public void setTitle(String title) {
        getSummary().setTitle(title);
    }

    public boolean updateContributorInformation(Author author) {
        QSummary sum = getSummary();
        if (sum == null) return false;
        return sum.updateContributorInformation(author);
    }

    @Override
    public QPackage.Resource getResource() {
        // The resource section is created when it does not exist.
        return getResource(true);
    }

    @Override
    public QPackage.Resource getResource(boolean create) {
        return super.getResource(create);
    }


    public void useFeatures(QSummary.Feature... features) {
        getSummary().useFeatures(features);
    }

    public void useFeatures(List<QSummary.Feature> features) {
        getSummary().useFeatures(features);
    }


    /**
     * Edits one UriMap that maps a resource type (images, sounds, fonts and so on) to a package
     * path or an external uri. The subclasses override the set methods to copy the resulting path
     * onto their owner.
     */
    public abstract class ResEditor {
        final QPackage.UriMap uriMap;

        public ResEditor(QPackage.UriMap map) {
            this.uriMap = map;
        }

        public QcmFile getHost() {
            return QcmFile.this;
        }

        public Section.Entry getResEntry(String path) {
            return getResource().getEntry(path);
        }

        public String set(String resType, InputStream content, String asName) throws IOException {
            // The permission required for resource edits is checked before anything is written.
            com.quasatro.core.security.SecurityManager.checkPermission(QcmFile.this, QSummary.Config.PERMISSION_EDIT_RESOURCES);
            // Package content always goes under res/<type>/<name>; for example, set("images", in,
            // "icon") gives "res/images/icon".
            String ownerUri = "res/" + resType + "/" + asName;
            // A type already mapped to a different path has its old resource deleted and its
            // mapping removed first, so each type points to a single stored file.
            if (!Objects.equals(ownerUri, uriMap.get(resType)) && uriMap.containsKey(resType)) {
                deleteByType(resType);
            }
            set(resType, ownerUri);
            // The mapping is recorded before the write. The content is then written at the package
            // uri combined with the relative path, and the package is marked as updated.
            URI uri = QFileUtils.createURI(QcmFile.this.uriString, ownerUri);
            QcmFile.this.ioHandler.getWriter(QcmFile.this).writeStream(ioHandler, content, uri);
            QcmFile.this.notifyUpdated();
            return ownerUri;
        }

        public String setAnimation(String uri) throws IOException {
            return set("animations", uri);
        }

        public String setFont(String uri) throws IOException {
            return set("fonts", uri);
        }

        public String setImage(String uri) throws IOException {
            return set("images", uri);
        }

        public String setSound(String uri) throws IOException {
            return set("sounds", uri);
        }

        public String setVideo(String uri) throws IOException {
            return set("videos", uri);
        }

        public Section.Entry getResEntry(String type, String path) {
            return getResource().getEntry(type, path);
        }

        public String set(String resType, String uriOrPath) throws IOException {

            com.quasatro.core.security.SecurityManager.checkPermission(QcmFile.this, QSummary.Config.PERMISSION_EDIT_RESOURCES);

            // A uri that already points inside this package must exist, and only its fragment is
            // returned: getResUri builds "<package uri>#<local path>", so the fragment is the
            // local path.
            if (uriOrPath.startsWith(getUriString())) {
                if (!QcmFile.this.ioHandler.exists(uriOrPath))
                    throw new QPackage.ResNotFoundException("No resource found at uri:" + uriOrPath);
                return QFileUtils.createURI(uriOrPath).getFragment();
            } else {
                URI uri = QFileUtils.createURI(uriOrPath);
                // Values with no file scheme and no leading slash, such as "res/..." paths or
                // remote uris, are only mapped. A file uri or an absolute path is read from disk
                // and copied in under its file name, so "/tmp/a.png" for images becomes
                // "res/images/a.png".
                if (!("file".equalsIgnoreCase(uri.getScheme()) || uriOrPath.startsWith("/")))  {
                    String lastPath = this.uriMap.get(resType);
                    // The old resource is deleted only when it was a different package-local
                    // "res/" path; external mappings are replaced without deleting anything.
                    if (!uriOrPath.equals(lastPath) && uriMap.containsKey(resType) && lastPath != null && lastPath.startsWith("res/")) {
                        deleteByType(resType);
                    }
                    uriMap.put(resType, uriOrPath);
                    return uriOrPath;
                } else return set(resType, new File(uri.getPath()));
            }
        }

        /**
         * The file name becomes the stored name, and the FileInputStream is handed to the stream
         * overload.
         */
        public String set(String uri, File file) throws IOException {
            return set(uri, new FileInputStream(file), file.getName());
        }

        public String setAnimation(InputStream inputStream) throws IOException {
            return setAnimation(inputStream, "sound");
        }

        public String setAnimation(InputStream inputStream, String asName) throws IOException {
            return set("animations", inputStream, asName);
        }

        public String setImage(InputStream inputStream, String asName) throws IOException {
            return set("images", inputStream, asName);
        }

        public String setImage(InputStream inputStream) throws IOException {
            return setImage(inputStream, "icon");
        }

        public String setAnimation(File file) throws IOException {
            return set("animations", file);
        }

        public String setFont(InputStream inputStream, String asName) throws IOException {
            return set("fonts", inputStream, asName);
        }

        public String setSound(InputStream inputStream, String asName) throws IOException {
            return set("sounds", inputStream, asName);
        }

        public String setImage(File file) throws IOException {
            return set("images", file);
        }

        public String setFont(InputStream inputStream) throws IOException {
            return setFont(inputStream, "sound");
        }

        public String setVideo(InputStream inputStream, String asName) throws IOException {
            return set("videos", inputStream, asName);
        }


        public String setSound(InputStream inputStream) throws IOException {
            return setSound(inputStream, "sound");
        }

        public String setVideo(InputStream inputStream) throws IOException {
            return setVideo(inputStream, "sound");
        }


        public String setSound(File file) throws IOException {
            return set("sounds", file);
        }

        public String setFont(File file) throws IOException {
            return set("fonts", file);
        }

        public String setVideo(File file) throws IOException {
            return set("videos", file);
        }

        /**
         * Unlike the other deletions, this makes no permission check. After a successful delete,
         * every type mapped to the entry's absolute path is unmapped. Exceptions are printed and
         * the result is false.
         */
        public boolean delete(String entryType, String uriOrPath) {
            try {
                Section.Entry resEntry = getResEntry(entryType, uriOrPath);
                String localPath = resEntry.getAbsolutePath();
                // uriMap keys are types, so the types mapped to this local path are removed.
                if (resEntry.delete()) {
                    removeMappingsTo(localPath);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }


        public void deleteAll() {
            for (String key : uriMap.keySet())
                deleteByType(key);
        }


        /**
         * The local path is turned into a package uri before deletion. Any exception inside the
         * try, including one from the permission check, yields false rather than propagating.
         */
        public boolean deleteByPath(String localPath) {

            try {
                com.quasatro.core.security.SecurityManager.checkPermission(QcmFile.this, QSummary.Config.PERMISSION_EDIT_RESOURCES);
                String uri = getResUri(localPath);
                if (QcmFile.this.ioHandler.delete(uri)) {
                    removeMappingsTo(localPath);
                    return true;
                }
            } catch (Exception e) {

            }
            return false;
        }

        /**
         * Keys are collected first and removed afterwards, so the map is not changed while its key
         * set is being iterated. A value matches either as written or through its package uri; for
         * example, "res/images/icon" matches a target "<package uri>#res/images/icon".
         */
        private void removeMappingsTo(String target) {
            List<String> keys = new ArrayList<>();
            for (String key : uriMap.keySet()) {
                String value = uriMap.get(key);
                if (value != null && (target.equals(value) || target.equals(getResUri(value))))
                    keys.add(key);
            }
            for (String key : keys)
                uriMap.remove(key);
        }


        /**
         * The permission check runs outside the try, so a refusal reaches the caller, while other
         * failures return null. The return value is the removed mapping, or null when nothing was
         * removed.
         */
        public String deleteByType(String type) {
            com.quasatro.core.security.SecurityManager.checkPermission(QcmFile.this, QSummary.Config.PERMISSION_EDIT_RESOURCES);
            try {

                if (uriMap.containsKey(type)) {
                    String idModelUri = uriMap.get(type);
                    URI uri = QFileUtils.createURI(idModelUri);
                    // A mapping with a scheme points outside the package, so only the mapping is
                    // dropped. A package-local path is deleted through the IOHandler first, and
                    // its mapping is removed only if that delete succeeds.
                    if (uri.getScheme() != null) {
                        return this.uriMap.remove(type);
                    } else {
                        idModelUri = getResUri(idModelUri);
                        if (QcmFile.this.ioHandler.delete(idModelUri))
                            return this.uriMap.remove(type);
                    }

                }

            } catch (Exception e) {
            }
            return null;

        }


        /**
         * The uri is passed to the IOHandler as given, and mappings are removed by matching the
         * same uri. Exceptions, including a permission refusal, give false.
         */
        public boolean deleteByUri(String uri) {
            try {
                com.quasatro.core.security.SecurityManager.checkPermission(QcmFile.this, QSummary.Config.PERMISSION_EDIT_RESOURCES);
                if (QcmFile.this.ioHandler.delete(uri)) {
                    removeMappingsTo(uri);
                    return true;
                }
            } catch (Exception e) {
            }
            return false;
        }

        public Section.Entry getImageResEntry() {
            String uri = uriMap.get("images");
            if (android.support.v4.media.session.a_2.p(uri)) return null;
            return getResEntry(uri);
        }

        public Section.Entry getResEntryByType(String type) {
            String uri = uriMap.get(type);
            if (android.support.v4.media.session.a_2.p(uri)) return null;
            return getResEntry(uri);
        }


        /**
         * For example, a package uri "pkg.qcm" and a local path "res/images/icon" give
         * "pkg.qcm#res/images/icon".
         */
        public String getResUri(String localPath) {
            return getUriString() + "#" + localPath;
        }

        public UriMap getUriMap() {
            return new UriMap(uriMap);
        }
    }


    /**
     * Edits the UriMap of a single qcm entity (a question, proposition or comment) and records
     * each written path on that entity.
     */
    public class QcmEntityResEditor extends ResEditor {

        Qcm.QcmEntity entity;

        public QcmEntityResEditor(Qcm.QcmEntity entity) {
            super(entity.getUriMap());
            this.entity = entity;
        }

        public Qcm.QcmEntity getTarget() {
            return entity;
        }

        public QcmResEditor getQcmResEditor(int pos) {
            return new QcmResEditor(QcmFile.this.getQuestionnaire().getQcm(pos));
        }

        @Override
        public String set(String resType, InputStream content, String asName)
                throws IOException {
            // After the base write, the relative path goes to the setter for that type; any other
            // type goes through setXUri keyed by the type name.
            String relativeUri = super.set(resType, content, asName);
            switch (resType) {
                case "animations":
                    entity.setAnimationUri(relativeUri);
                    break;
                case "images":
                    entity.setImageUri(relativeUri);
                    break;
                case "videos":
                    entity.setVideoUri(relativeUri);
                    break;
                case "sounds":
                    entity.setSoundUri(relativeUri);
                    break;
                case "fonts":
                    entity.setFontUri(relativeUri);
                    break;
                default:
                    entity.setXUri(resType, relativeUri);
            }
            return relativeUri;
        }


    }


    /**
     * Edits the package-level UriMap. Sounds and images are copied to both the summary and the
     * questionnaire so the two stay in agreement.
     */
    public class QSumResEditor extends ResEditor {

        public QSumResEditor(QPackage.UriMap map) {
            super(map);
        }

        @Override
        public String set(String resType, InputStream content, String asName)
                throws IOException {
            String relativeUri = super.set(resType, content, asName);
            // Only sounds, images and types starting with "x-" (in any case) are accepted. The
            // check runs after super.set, so when QException is thrown the content has already
            // been written and mapped.
            switch (resType) {

                case "sounds":
                    QcmFile.this.getSummary().setSoundUri(relativeUri);
                    QcmFile.this.getQuestionnaire().setSoundUri(relativeUri);
                    break;
                case "images":
                    QcmFile.this.getSummary().setIconUri(relativeUri);
                    QcmFile.this.getQuestionnaire().setIconUri(relativeUri);
                    break;
                default:
                    if (!resType.toLowerCase().startsWith("x-"))
                        throw new QException("IO Entry not yet supported for Questionnaire resource.");
                    break;
            }
            return relativeUri;
        }

        public QcmResEditor getQcmResEditor(int pos) {
            return new QcmResEditor(QcmFile.this.getQuestionnaire().getQcm(pos));
        }

        @Override
        public String set(String resType, String pathOrUri)
                throws IOException {
            // This override also runs inside the stream variant of set, and it applies the same
            // type rules and summary and questionnaire updates to mapped paths.
            String relativeUri = super.set(resType, pathOrUri);
            switch (resType) {

                case "sounds":
                    QcmFile.this.getSummary().setSoundUri(relativeUri);
                    QcmFile.this.getQuestionnaire().setSoundUri(relativeUri);
                    break;
                case "images":
                    QcmFile.this.getSummary().setIconUri(relativeUri);
                    QcmFile.this.getQuestionnaire().setIconUri(relativeUri);
                    break;
                default:
                    if (!resType.toLowerCase().startsWith("x-"))
                        throw new QException("IO Entry not yet supported for Questionnaire resource.");
                    break;
            }
            return relativeUri;
        }
    }


    /**
     * Gives entity editors for one qcm; each editor works on its entity's own UriMap, not the
     * package map.
     */
    public class QcmResEditor {

        Qcm qcm;

        public QcmResEditor(Qcm qcm) {
            this.qcm = qcm;
        }


        public Qcm getTarget() {
            return this.qcm;
        }

        public QcmEntityResEditor getQuestionResEditor() {
            return new QcmEntityResEditor(qcm.getQuestion());
        }

        public QcmEntityResEditor getPropositionResEditor(int pos) {
            return new QcmEntityResEditor(qcm.getProposition(pos));
        }

        public QcmEntityResEditor getCommentResEditor(int pos) {
            return new QcmEntityResEditor(qcm.getComment(pos));
        }

        public QcmEntityResEditor getEntityResEditor(Qcm.QcmEntity entity) {
            return new QcmEntityResEditor(entity);
        }

    }


}
