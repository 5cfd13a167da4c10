/*
 * Models a questionnaire package that is addressed by a URI string. It sends storage calls to an
 * IOHandler and sends save, move and transaction work to the QSystem that the handler returns. The
 * summary is read lazily through readQuestionnaireSummary and cached in the questionnaire field.
 * getQuestionnaire later loads the full question list into the shared qcmList and marks the
 * package as fetched. Encryption and permission state live in the nested ProtectionDescription. It
 * is rebuilt from the summary's config on every summary read and changed by the open, protect,
 * reset and disable methods. The Parcel form carries only the URI, so a package rebuilt from it
 * needs swapIoHandler before any I/O.
 */
package com.quasatro.core.io;

import app.callback.TaskDispatcher;

import com.google.gson.Gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.quasatro.core.engines.IOHandler;
import com.quasatro.core.engines.QSystem;
import com.quasatro.core.engines.Quasatro;
import com.quasatro.core.entities.QSummary;
import com.quasatro.core.entities.Qcm;
import com.quasatro.core.entities.Questionnaire;
import com.quasatro.core.interfaces.IconItem;
import com.quasatro.core.interfaces.JSONable;
import com.quasatro.core.utils.QFileUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class QPackageImpl implements QPackage, Parcelable, JSONable, IconItem,Cloneable {
    public static final String MIME_TYPE = "application/qcm";

    /**
     * The default path in the archive for resources.
     */
    public static final String DIR_RES = "res/";
    public static final String TAG = "qcmfile";
    /**
     * Derived by concatenation, so it evaluates to "qcmfile.id".
     */
    public static final String TAG_ID = TAG + ".id";
    /**
     * Starts null. getSummary or fetchSummary fill it with a summary-only Questionnaire.
     * getQuestionnaire then attaches the question list to that same object, so one field serves
     * both roles.
     */
    protected Questionnaire questionnaire;
    /**
     * Package-visible so that subclasses can overwrite the "qcm" value after calling a constructor
     * here.
     */
    String type;
    String uriString;
    /**
     * Protection settings of the questionnaire.
     */
    protected ProtectionDescription protectionDescription = new ProtectionDescription();
    /**
     * Set by notifyQuestionnaireFetched. Within this class it is cleared only by sync, just before
     * that method re-reads the questions.
     */
    private boolean isQuestionnaireFetched = false;
    /**
     * Mirrors the summary's encryption flag as of the most recent readQuestionnaireSummary call.
     */
    private boolean isQuestionnaireStreamEncrypted = false;
    /**
     * A single list instance for the object's whole life. getQuestionnaire clears and refills it
     * and then passes it to setQcms, and createInitialQuestionnaire passes it as well.
     */
    final List<Qcm> qcmList = new ArrayList<Qcm>();
    /**
     * Transient, so Gson and Java serialization skip it. The Parcel CREATOR also leaves it null,
     * and swapIoHandler restores it.
     */
    transient IOHandler ioHandler;
    /**
     * Null until the first call to lastModifiedAt(boolean), which then caches the value here.
     */
    private Long cachedLastModifiedAt;
    transient QPackage.Resource resource;

    /**
     * Performs no I/O. The summary and questions are read only when first requested.
     */
    public QPackageImpl(String uri, IOHandler ioHandler) {
        this.ioHandler = ioHandler;
        type = "qcm";
        this.uriString = uri;
    }

    /**
     * With fetchSummary true, the summary is read at once, and a failed read surfaces as
     * SummaryNoFoundException instead of a later null from getSummary.
     */
    public QPackageImpl(String uri, IOHandler ioHandler, boolean fetchSummary) throws SummaryNoFoundException {
        this(uri, ioHandler);
        if (fetchSummary)
            fetchSummary();
    }

    public QPackageImpl(QcmFile qFile) {
        this(qFile.uriString, qFile.ioHandler);
        // Takes its own copy of the source questionnaire, while the URI and IOHandler are shared
        // with the source.
        this.questionnaire = qFile.getQuestionnaire() != null ? qFile.getQuestionnaire().copy() : null;
        if (qFile.protectionDescription != null) {
            // Passes the source's password as well as the config, so a protection that was opened
            // on the source is also open on the copy.
            protectionDescription.setUp(questionnaire.getConfig(), qFile.protectionDescription.getPassword());
        }
        // Marking the copy as fetched keeps getQuestionnaire from reading the questions again from
        // storage.
        if (this.questionnaire != null)
            this.isQuestionnaireFetched = true;
    }

    /**
     * The three transaction methods only forward this package to the QSystem, and their rules live
     * there.
     */
    public void beginTransactionalChanges() throws IOException {
        getSystem().beginTransactionalChanges(this);
    }

    public void commitChanges() throws IOException {
        getSystem().commitChanges(this);
    }

    @Override
    public QcmFile clone() {
        try {
            // Object.clone is shallow, so the clone shares qcmList, questionnaire,
            // protectionDescription and resource with this object.
            QcmFile ff = (QcmFile) super.clone();

            return ff;
        } catch (CloneNotSupportedException e) {

            e.printStackTrace();
            return null;
        }
    }

    public Questionnaire createInitialQuestionnaire(QSummary summary) {

        // setUp also overwrites the stored key, algorithm and hash from the summary config before
        // they are wrapped in the new Config.
        protectionDescription.setUp(summary.getConfig());
        QSummary.Config config = new QSummary.Config(protectionDescription);

        // Hands over the shared qcmList instance, so later getQuestionnaire loads refill the list
        // that this questionnaire was built with.
        return new Questionnaire(summary, config, qcmList, true);
    }

    public boolean delete() {
        return ioHandler.delete(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean disableEncryptionProtection() throws UnsupportedEncodingException {

        // A locked package must be unlocked first. getPassword may lazily load the user password
        // from the config, and that password must match the stored hash and open successfully;
        // otherwise a java.lang.SecurityException is thrown.
        if (!isEncryptionProtectionOpened()) {
            String key = protectionDescription.getPassword(getConfig());
            if (key == null || !isMatchEncryptionPassword(key) || !openEncryptionProtection(key))
                throw new SecurityException("Current QcmFile is locked, you should call openEncryptionProtection($password) and submit the right password first.");
        }

        // Even after unlocking, a permission-protected package also needs permission 63 from the
        // summary before protection can be removed.
        if (this.isPermissionProtected() && !isUserHasPermission(63)) {
            throw new com.quasatro.core.security.SecurityManager.SecurityException(
                    "current qcmFile is write-protected, you have to properly request 'Permission.EDIT_ALL' permission first before being able to sesable.");
        }

        // Loads the questions while the protection fields still hold the password, because reset
        // on the next line clears them.
        getQuestionnaire();
        protectionDescription.reset();
        return true;
    }

    public void endTransactionalChanges(boolean force) throws IOException {
        getSystem().endTransactionalChanges(this, force);
    }

    public boolean exists() {
        return ioHandler.exists(this);
    }

    public String getAbsoluteIconUri() {
        // For example, URI "/sd/quiz.qcm" and icon "res/icon.png" give
        // "/sd/quiz.qcm#res/icon.png".
        return getUriString() + "#" + getIconUri();
    }

    public QSummary.Config getConfig() {
        // Returns null when the summary cannot be read, because getSummary turns an IOException
        // into null.
        QSummary cs = getSummary();
        return cs == null ? null : cs.getConfig();
    }

    public String getDescription() {
        return getSummary().getDescription();
    }

    public String getEncoding() {
        return ioHandler.getEncoding();
    }

    public String getIconUri() {
        return getSummary().getIconUri();
    }

    public String getName() {
        // Keeps only the last segment of the URI path; for example, path "/sd/quiz.qcm" gives
        // "quiz.qcm".
        return new File(getURI().getPath()).getName();
    }

    public Questionnaire getQuestionnaire() {
        // Asks for a forced read only when there are no questions yet and the fetched flag is
        // still false.
        return getQuestionnaire((questionnaire == null || !questionnaire.hasQcms()) && !isQuestionnaireFetched());
    }

    public List<QSummary.Feature> getRequiredFeatures() {
        return getSummary().getUsedFeatures();
    }

    public QPackage.Resource getResource() {
        return getResource(false);
    }

    public QSummary getSummary() {
        // Returns the questionnaire itself, since it also serves as the summary.
        if (questionnaire != null)
            return questionnaire;

        try {

            // The read is cached only on success. After an IOException nothing is stored, so the
            // next call tries the read again.
            return questionnaire = readQuestionnaireSummary();
        } catch (IOException e) {
            return null;
        }
    }

    public int getSupportedOperationFlags() {
        return ioHandler.getSupportedOperationFlags(getUriString());
    }

    public QSystem getSystem() {
        return ioHandler.getSystem();
    }

    public String getTitle() {
        return getSummary().getTitle();
    }

    public String getType() {
        return type;
    }

    public URI getURI() {
        return QFileUtils.createURI(getUriString());
    }

    public String getUriString() {
        return this.uriString;
    }

    @Deprecated
    public boolean isEditable() {
        return ioHandler.isEditable(getUriString());
    }

    public boolean isEncryptionProtected() {
        return getSummary().isEncryptionProtected();
    }

    public boolean isEncryptionProtectionOpened() {
        // Returns true whenever the summary is not encryption protected. Otherwise it returns true
        // only when a_2.p on the password field is false. It reads the field directly, so a
        // password that getPassword could still lazy-load does not count.
        return !android.support.v4.media.session.a_2.p(protectionDescription.password) && getSummary().isEncryptionProtected() || !getSummary().isEncryptionProtected();
    }

    public boolean isMatchEncryptionPassword(String password) {
        try {
            // Hashes the candidate with the config's hashing algorithm and compares the result
            // with the stored hash, treating an encoding failure as no match.
            return com.quasatro.core.security.SecurityManager.match(password, protectionDescription.passwordHash, protectionDescription.getStandardConfig().getHashingAlgorithm());
        } catch (UnsupportedEncodingException e) {
            return false;
        }
    }

    @Deprecated
    public boolean isOperationSupported(IOInterface.Operation operation) {
        return ioHandler.isOperationSupported(getUriString(), operation);
    }

    public boolean isPermissionProtected() {
        return getSummary().isPermissionProtected();
    }

    public boolean isQuestionnaireFetched() {
        return isQuestionnaireFetched;
    }

    public boolean isQuestionnaireStreamEncrypted() {
        return isQuestionnaireStreamEncrypted;
    }

    public boolean isUserHasPermission(int permission) {
        return getSummary().isUserHasPermission(permission);
    }

    public long lastModifiedAt() {
        try {
            return ioHandler.getLastModifiedAt(getURI());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Zero signals a failed read; length below uses -1 for the same case.
        return 0;
    }

    /**
     * @param refresh if true will force call to lastModifiedAt()
     * @return a long.
     */
    public long lastModifiedAt(boolean refresh) {
        // For example, the first call with refresh false reads from storage. Later calls return
        // the cached value until one of them passes refresh true.
        if (refresh || cachedLastModifiedAt == null)
            cachedLastModifiedAt = lastModifiedAt();
        return cachedLastModifiedAt;
    }

    public long length() {
        try {
            return ioHandler.getContentLength(getURI());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public boolean moveAndSaveChangeTo(String uri) {
        try {
            // Unlike moveTo, this passes lookup mode 1 and a TaskDispatcher with code 18. Any
            // exception, checked or not, is reported as false.
            return getSystem().moveTo(this, uri, new PackageLookupTask(this, uri,
                    1), new TaskDispatcher(this, 18));
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean moveTo(String uri) {
        try {
            return getSystem().moveTo(this, uri, new PackageLookupTask(this, uri,
                    0));
        } catch (Exception e) {
            return false;
        }
    }

    public void notifyQuestionnaireFetched() {
        isQuestionnaireFetched = true;
    }

    /**
     * Set up a new protection level for this qcmFile.
     *
     * @param protection a {@link Protection} object.
     * @throws UnsupportedEncodingException if the encoding standard doesn't supported on this platform (Android NOT).
     */
    public void protect(Protection protection) throws UnsupportedEncodingException {
        // Requires the current protection to be open and, for a permission-protected package,
        // permission 63.
        if (!isEncryptionProtectionOpened())
            throw new com.quasatro.core.security.SecurityManager.SecurityException("current qcmFile is already protected, you have to openProtection first before applying new one.");

        if (this.isPermissionProtected() && !isUserHasPermission(63)) {
            throw new com.quasatro.core.security.SecurityManager.SecurityException(
                    "current qcmFile is write-protected, you have to properly request 'Permission.EDIT_ALL' permission first before applying encryption password.");
        }

        // setUp runs first because it overwrites the algorithm and hash from the config. The new
        // password and algorithm are then written over it, and invalidate derives the encrypted
        // key and hash from them.
        protectionDescription.setUp(getConfig());
        protectionDescription.password = protection.password;
        protectionDescription.encryptionAlgorithm = protection.encryptionAlgorithm;
        protectionDescription.invalidate();
    }

    /**
     * @param key a {@link String} object.
     * @throws UnsupportedEncodingException if the encoding standard doesn't supported on this platform (Android NOT).
     */
    public void protect(String key) throws UnsupportedEncodingException {
        // When no algorithm is given, "quasatro-aes-1" is used.
        protect(new Protection("quasatro-aes-1", key));
    }

    /**
     * @param enc a {@link String} object.
     * @param key a {@link String} object.
     * @throws UnsupportedEncodingException if the encoding standard doesn't supported on this platform (Android NOT).
     */
    public void protect(String enc, String key) throws UnsupportedEncodingException {
        protect(new Protection(enc, key));
    }

    /**
     * request 'ANY' record permission for anonymous user, return false if the requested grant is refused.
     *
     * @param permission a {@link int} object.
     * @return a boolean.
     */
    public boolean requestPermission(int permission) {
        return requestPermission(permission, null);
    }

    /**
     * a utility function to see if current user can read the content if it is locked
     *
     * @param permission a {@link int} object.
     * @param user       if requested permission is UserPermission like OWNED, GRANTED
     * @return a boolean.
     */
    public boolean requestPermission(int permission, String user) {
        QSummary conf = getSummary();
        boolean granted = conf.requestPermission(user, permission);
        // If the permission is granted while the package is locked, an unlock is attempted with
        // the config's user password. granted becomes false only on an encoding failure, and the
        // boolean result of openEncryptionProtection is not consulted.
        if (granted && !isEncryptionProtectionOpened()) {
            String password = conf.getConfig().getUserPassword();
            try {
                openEncryptionProtection(password);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                granted = false;
            }
        }
        return granted;
    }

    /**
     * {@inheritDoc}
     */
    public QPackage save() throws IOException {
        getSystem().save(this);
        return this;
    }

    /**
     * {@inheritDoc}
     *
     * @param backup
     * @throws IOException
     */
    public void save(boolean backup) throws IOException {
        getSystem().save(this, backup);
    }

    public QPackage saveAs(File dest) throws IOException {
        return saveAs(dest, false);
    }

    public QPackage saveAs(File dest, boolean swapWhenSavedAs) throws IOException {
        return this.saveAs(dest.getAbsolutePath(), swapWhenSavedAs);
    }

    public QPackage saveAs(String uri) throws IOException {
        return saveAs(uri, false);
    }

    public QPackage saveAs(String uri, boolean changeUri) throws IOException {
        // The target system is chosen from the destination URI, and this package's own system is
        // the fallback when none resolves.
        QSystem system = Quasatro.resolveQSystem(uri);
        if (system == null)
            system = this.getSystem();
        QPackage qPackage = system.packageBuilder()
                .useModel(this, QPackage.BindingStrategy.callable)
                .create();
        // After the write, changeUri true keeps this object and lets the system swap it in place.
        // Otherwise a separate deep-copied package bound to the new URI is returned.
        system.saveAs(qPackage, uri, true);
        if (changeUri) {
            system.swapInside(this);
            return this;
        }
        return system.acquires(qPackage, uri, BindingStrategy.deepCopy);
    }

    public QPackage saveAs(QSystem system, String uri) throws IOException {
        return saveAs(system, uri, false);
    }

    public QPackage saveAs(QSystem system, String uri, boolean changeUri) throws IOException {
        // The compute-task path is used only when both the system and its IO interface differ from
        // this package's. In every other case the call falls through to the URI-only overload,
        // which resolves the system again from the URI.
        if (system != this.getSystem() && system.getIoInterface() != this.getSystem().getIoInterface()) {
            QPackage qPackage = system.packageBuilder()
                    .useModel(this)
                    .setQSummary(new PackageComputeTask(this, 0))
                    .setQuestionnaire(new PackageComputeTask(this, 1))
                    .create();
            system.saveAs(qPackage, uri, true);
            if (changeUri) {
                system.swapInside(this);
                return this;
            }
            return system.acquires(qPackage, uri);
        }
        return saveAs(uri, changeUri);
    }

    /**
     * request 'ANY' edit permission with provided user, return false if the requested grant is refused.
     *
     * @param permission a {@link int} object.
     * @param user       if requested permission is UserPermission like OWNER, GRANTED
     * @return a boolean.
     */
    @Deprecated
    public boolean requestPermission(String user, int permission) {
        return requestPermission(permission, user);
    }

    public void setUpPermission(int permission) throws UnsupportedEncodingException {
        getSummary().getConfig().setUpPermission(null, permission);
    }

    public void setUpPermission(String user, int permission) throws UnsupportedEncodingException {
        getSummary().getConfig().setUpPermission(user, permission);
    }

    public void setUpPermission(String user, String password, int permission) throws UnsupportedEncodingException {
        getSummary().getConfig().setUpPermission(user, password, permission);
    }

    public void setUpPermission(String user, String password, String ownerPassword, int permission) throws UnsupportedEncodingException {
        getSummary().getConfig().setUpPermission(user, password, ownerPassword, permission);
    }

    /**
     * revoke given permission from anonymous user.
     *
     * @param permission a {@link int} object.
     */
    public int revokePermission(int permission) {
        return getSummary().revokePermission(permission);
    }

    public boolean rollbackChanges() throws IOException {
        return getSystem().rollbackChanges(this);
    }

    /**
     * save the questionnaire into the to be moved file and only if the saving operation is successful, perform move operation.
     *
     * @param target a {@link String} object.
     * @return true if both movement and saving process are successful.
     * @throws IOException if the saving process failed.
     */
    public boolean saveAndMoveTo(String target) throws IOException {
        // Runs save first, so an IOException from the save stops the method before any move is
        // attempted.
        save();
        return moveTo(target);
    }

    /**
     * openAndDisableEncryptionProtection.
     *
     * @param password a {@link String} object.
     * @throws UnsupportedEncodingException if the encoding standard doesn't supported on this platform (Android NOT).
     */
    public boolean openAndDisableEncryptionProtection(String password) throws UnsupportedEncodingException {
        // Short-circuit evaluation means disable runs only after the password has opened the
        // protection.
        return openEncryptionProtection(password) && disableEncryptionProtection();
    }

    public boolean openEncryptionProtection(String password) throws UnsupportedEncodingException {

        // A locked package accepts only a password that matches the stored hash. An already open
        // package accepts any password, and setKey then re-derives the key and hash from it.
        if (!isEncryptionProtectionOpened() && !com.quasatro.core.security.SecurityManager.match(password,
                protectionDescription.passwordHash, protectionDescription.getStandardConfig().getHashingAlgorithm()))
            return false;

        protectionDescription.setKey(password);
        return true;
    }

    /**
     * Replaces only a trailing file name, matched literally.
     */
    public boolean renameTo(String name) {
        // For example, URI "/sd/old.qcm" and name "new.qcm" give "/sd/new.qcm". Quoting makes
        // regex characters in both names literal, and "$" limits the match to the end of the URI.
        // When the file name is not at the end, the URI passes to moveTo unchanged.
        return moveTo(getUriString().replaceFirst(Pattern.quote(getName()) + "$", Matcher.quoteReplacement(name)));
    }

    public boolean resetOpenedEncryptionProtection() {
        // A locked package keeps its hash and encrypted key, and false is returned.
        if (isEncryptionProtectionOpened()) {
            protectionDescription.reset();
            return true;
        } else return false;
    }

    public boolean sync() {
        return sync(true);
    }

    public boolean sync(boolean refreshQuestionnaire) {
        try {
            // Reads a fresh summary and merges it into the existing questionnaire object, so
            // references to that object stay valid. When questionnaire is null, the resulting
            // exception is caught and false is returned.
            Questionnaire ns = readQuestionnaireSummary();
            questionnaire.fillFrom(ns);
            // Questions are re-read only when they were loaded before. The flag is cleared first
            // so that getQuestionnaire treats them as stale.
            if (isQuestionnaireFetched) {
                isQuestionnaireFetched = false;
                getQuestionnaire(refreshQuestionnaire);
            }
            // Without refresh, this only creates the resource if it does not exist yet; an
            // existing one is kept.
            getResource();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Deprecated
    public Thread syncAsync() {
        return syncAsync(false);
    }

    @Deprecated
    public Thread syncAsync(final boolean refreshQuestionnaire) {
        // Returns the thread that has already been started, so a caller can join it to wait for
        // the sync to finish.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                sync(refreshQuestionnaire);
            }
        });
        t.start();
        return t;
    }

    /**
     * Required after unparcelling, because CREATOR builds the package with a null IOHandler.
     */
    public void swapIoHandler(IOHandler ioHandler) {
        this.ioHandler = ioHandler;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uri", this.uriString);
        // Writes only the URI and the questionnaire's JSON. Protection and handler state are left
        // out.
        jsonObject.put("questionnaire", questionnaire.toJson());
        return jsonObject;
    }

    public String toString() {
        return this.uriString;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the URI goes into the Parcel, and CREATOR builds the package from it. Both sides
        // must agree on the format.
        dest.writeString(toString());
    }

    public Questionnaire getQuestionnaire(boolean refresh) {
        // reload the qcm list unless it was already fetched or the questionnaire has no questions
        if (refresh || this.questionnaire == null || !this.isQuestionnaireFetched() && this.questionnaire.getConfig().getTotalQuestionCount() != 0) {

            Questionnaire questionnaire = ioHandler.readQuestionnaire(this);
            // Clearing first keeps repeated loads from adding duplicate questions to the shared
            // list.
            qcmList.clear();
            qcmList.addAll(questionnaire.getQcms());
            // If no summary was loaded, the field takes the local that was just read first.
            if (this.questionnaire == null)
                this.questionnaire = questionnaire;
            // Attaches the list to the field, which may be the earlier summary object rather than
            // the questionnaire that was just read.
            this.questionnaire.setQcms(qcmList);
            notifyQuestionnaireFetched();
        } else {
            // The flag is set on this branch as well, so later no-argument calls do not trigger a
            // read.
            notifyQuestionnaireFetched();
        }

        return this.questionnaire;
    }

    public QPackage.Resource getResource(boolean refresh) {
        // For example, a first call creates and caches a Resource. Later calls return it until one
        // passes refresh true, which builds a new Resource.
        return resource != null && !refresh ? resource
                : (resource = new QPackage.Resource(this, ioHandler));
    }

    private QSummary fetchSummary() throws SummaryNoFoundException {
        try {
            // Same caching as getSummary, except that a failed read throws instead of returning
            // null.
            return questionnaire != null ? questionnaire : (questionnaire = readQuestionnaireSummary());
        } catch (IOException e) {
            throw new SummaryNoFoundException("Invalid QcmFile, summary is missing or corrupted.", e);
        }
    }

    public static final Creator<QcmFile> CREATOR = new Creator<QcmFile>() {

        public QcmFile createFromParcel(Parcel source) {
            // Only the URI string is read back, which matches the single string written by
            // writeToParcel.
            return new QcmFile(source.readString(), (IOHandler) null);
        }

        public QcmFile[] newArray(int size) {
            return new QcmFile[size];
        }
    };

    public static final QcmFile fromJson(String json) {
        // Gson fills the fields by reflection and skips the transient ioHandler and resource.
        return new Gson().fromJson(json, QcmFile.class);
    }

    public static final QcmFile fromJson(JSONObject jsonObject) {
        return fromJson(jsonObject.toString());
    }

    public static QPackage relocateForSave(QPackageImpl qPackage, String newUri) {
        // Only replaces the stored URI string, with no I/O.
        return qPackage.moveAndSaveChangeUri(newUri);
    }

    public static URI createURI(QPackage qPackage) {
        return QFileUtils.createURI(qPackage.getUriString());
    }

    public static QSummary copySummaryOf(QPackageImpl qPackage) {
        return qPackage.summaryCopy();
    }

    public static Questionnaire copyQuestionnaireOf(QPackageImpl qPackage) {
        return qPackage.questionnaireCopy();
    }

    public static void saveUnchecked(QPackageImpl qPackage) {
        // Wraps an IOException from save in a RuntimeException so that callers need not declare
        // it.
        qPackage.saveOrIgnoreError();
    }

    public static QPackage relocateTo(QPackageImpl qPackage, String uri) {
        // Only replaces the stored URI string, with no I/O.
        return qPackage.moveUri(uri);
    }

    private QPackage moveAndSaveChangeUri(String newUri) {
        this.uriString = newUri;
        return this;
    }

    private QSummary summaryCopy() {
        return getSummary().copy();
    }

    private Questionnaire questionnaireCopy() {
        return getQuestionnaire().copy();
    }

    private void saveOrIgnoreError() {
        try {
            save();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private QPackage moveUri(String uri) {
        this.uriString = uri;
        return this;
    }

    private Questionnaire readQuestionnaireSummary() throws IOException {
        QSummary summary = ioHandler.readSummary(this);
        // Refreshes the key, algorithm and hash from the stored config each time it is read, while
        // an already supplied password stays in place.
        this.protectionDescription.setUp(summary.getConfig());
        QSummary.Config config = new QSummary.Config(protectionDescription);
        Questionnaire questionnaire = new Questionnaire(summary, config);
        this.isQuestionnaireStreamEncrypted = summary.isEncryptionProtected();
        return questionnaire;
    }

    /**
     * Encapsulate all protection rules about a questionnaire.
     *
     */
    public final static class ProtectionDescription {
        /**
         * Transient, so serialized copies lose the config along with the password.
         */
        private transient QSummary.Config config;
        private String encryptedKey;
        private String encryptionAlgorithm;
        private transient String password;
        private String passwordHash;

        public ProtectionDescription() {
        }

        public ProtectionDescription copy() {
            return copy(config);
        }

        public ProtectionDescription copy(QSummary.Config config) {
            ProtectionDescription copy = new ProtectionDescription();
            copy.password = password;
            copy.encryptedKey = encryptedKey;
            copy.encryptionAlgorithm = encryptionAlgorithm;
            // Gives the copy its own config copy, so changes to the copy's config do not reach the
            // original.
            copy.config = config.copy();
            copy.passwordHash = passwordHash;
            return copy;
        }

        public String getEncryptedKey() {
            return encryptedKey;
        }

        public String getEncryptionAlgorithm() {
            return encryptionAlgorithm;
        }

        /**
         * Return opened password used to encrypt and decrypt when accessing questionnaire questions, otherwise null when questions is encrypted.
         *
         * @param config Config instance to used to lazy loading password key.
         * @return a {@link String} object.
         */
        public String getPassword(QSummary.Config config) {
            // The user password is loaded from the config only when an encrypted key exists. The
            // value is then cached in the password field, so later calls skip the config.
            if (password == null && encryptedKey != null && config != null)
                password = config.getUserPassword();
            return password;
        }

        public String getPassword() {
            return getPassword(config);
        }

        public String getPasswordHash() {
            return passwordHash;
        }

        public QSummary.Config getStandardConfig() {
            return config;
        }

        public void invalidate() throws UnsupportedEncodingException {
            // With a password: when the owner password is set, the password is encrypted with it
            // to form encryptedKey, and the hash is always recomputed. With a null password, both
            // are cleared. Any other case leaves them unchanged.
            if (!android.support.v4.media.session.a_2.p(password)) {
                if (!android.support.v4.media.session.a_2.p(config
                        .getOwnerPassword())) {
                    byte[] encryptedKeyPhrase = com.quasatro.core.security.SecurityManager.encrypt(
                            config
                                    .getEncryptionAlgorithm(),
                            config.getOwnerPassword(),
                            password);
                    // The raw encrypted and hashed bytes are stored as UTF-8 decoded strings.
                    encryptedKey = new String(encryptedKeyPhrase, "UTF-8");
                }
                byte[] hashkeyPhrase = com.quasatro.core.security.SecurityManager.hash(config.getHashingAlgorithm(), password);
                passwordHash = new String(hashkeyPhrase, "UTF-8");
            } else if (password == null) {
                encryptedKey = null;
                passwordHash = null;
            }
        }

        public void reset() {
            // The config is kept, so a later setUp or getPassword can still reach it.
            encryptedKey = null;
            encryptionAlgorithm = null;
            passwordHash = null;
            password = null;
        }

        public void setEncryptionAlgorithm(String encryptionAlgorithm) {
            this.encryptionAlgorithm = encryptionAlgorithm;
        }

        public void setKey(String key) throws UnsupportedEncodingException {
            this.password = key;
            invalidate();
        }

        public void setUp(QSummary.Config config) {
            setUp(config, null);
        }

        /**
         * setUp.
         *
         * @param config   a {@link QSummary.Config} object.
         * @param password if not null will be used; if null  could be lazy loaded on first {@link #getPassword()}.
         */
        public void setUp(QSummary.Config config, String password) {
            // Replaces the key, algorithm and hash from config on every call. The password changes
            // only when a non-null password is passed, so an open password survives summary
            // re-reads.
            this.config = config;
            this.encryptedKey = config.getEncryptedKey();
            this.encryptionAlgorithm = config.getEncryptionAlgorithm();
            this.passwordHash = config.getUserPasswordHash();

            if (password != null)
                this.password = password;
        }
    }

    /**
     * Holds the password and algorithm that protect applies to the description.
     */
    public static class Protection {
        String password, encryptionAlgorithm;

        public Protection() {
        }

        /**
         * The algorithm comes first in the parameter order, which protect(String, String) follows.
         */
        public Protection(String encryptionAlgorithm, String password) {
            this.password = password;
            this.encryptionAlgorithm = encryptionAlgorithm;
        }

        /**
         * <p>Getter for the field <code>encryptionAlgorithm</code>.</p>
         *
         * @return a {@link String} object.
         */
        public String getEncryptionAlgorithm() {
            return encryptionAlgorithm;
        }

        /**
         * <p>Getter for the field <code>password</code>.</p>
         *
         * @return a {@link String} object.
         */
        public String getPassword() {
            return password;
        }

        /**
         * <p>Setter for the field <code>encryptionAlgorithm</code>.</p>
         *
         * @param encryptionAlgorithm a {@link String} object.
         */
        public void setEncryptionAlgorithm(String encryptionAlgorithm) {
            this.encryptionAlgorithm = encryptionAlgorithm;
        }

        /**
         * <p>Setter for the field <code>password</code>.</p>
         *
         * @param password a {@link String} object.
         */
        public void setPassword(String password) {
            this.password = password;
        }

    }

}
