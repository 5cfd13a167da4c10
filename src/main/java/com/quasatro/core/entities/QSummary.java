/*
 * Holds the metadata of a question set (title, dates, main author and contributors, keywords,
 * levels, URIs, extras and used features) and turns it into JSON with Gson for storage and
 * fingerprinting. The nested Config holds the session settings and a bit-flag permission model
 * tied to an owner password hash, and QSummary hands permission requests to it. A signature comes
 * from sync(), then from hashing a Gson dump of a config copy without its question count and of a
 * summary copy without its update date, config and hashes. validate() compares fresh hashes with
 * the stored ones and calls SecurityManager.checkPermission for each part that changed before
 * storing them. Features are keyed by their group:name reference, and ContributionSummary reads
 * the live state of the summary that encloses it.
 */
package com.quasatro.core.entities;

import com.google.gson.Gson;

import util.IntUtils;

import android.support.v4.media.session.a_2;

import com.quasatro.core.engines.Quasatro;
import com.quasatro.core.interfaces.IDHolder;
import com.quasatro.core.interfaces.IconItem;
import com.quasatro.core.interfaces.JSONable;
import com.quasatro.core.interfaces.MarksPolicyDefinition;
import com.quasatro.core.interfaces.QcmHolder;
import com.quasatro.core.io.QPackage;
import com.quasatro.core.io.QPackageImpl;
import com.quasatro.core.security.SecurityManager;
import com.quasatro.core.utils.Bundle;
import com.quasatro.core.utils.QFileUtils;
import com.quasatro.core.utils.ToolKits;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * toString() is the Gson form of this object, and computeInfoHash hashes that form, so adding a
 * non-transient field changes the info hash of summaries that already exist.
 */
public class QSummary implements JSONable, Serializable, IconItem, IDHolder {
    public static final String NONE = "NONE";
    public static final String TAG_ID = "qsummary.id";
    public static final String EXTRA_BASE_AUTHOR_ID = "quasatro_base_author_id";
    public static final String EXTRA_APP_ORIGINS = "quasatro_app_origins";
    public static final String EXTRA_SUPPORTS = "supports";
    public static final String TAG = "qsummary";

    public static final String DATE_FORMAT_EXPRESSION = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    /**
     * The pattern has millisecond precision and an RFC 822 zone offset such as +0100; both
     * timestamp getters parse with this one shared instance, which uses the default locale.
     */
    public static final DateFormat DATE_FORMAT = new SimpleDateFormat(DATE_FORMAT_EXPRESSION);
    protected List<String> keyWords = new ArrayList<String>();
    /**
     * The chained assignment gives createdAt and updatedAt the same formatted "now" value at
     * construction; title starts as NONE and description as null.
     */
    protected String title = NONE, description, createdAt, updatedAt = createdAt = ToolKits.dateNowFormatted();
    protected Author author;
    protected Subject subject;
    /**
     * Default config with build tools version 9.3; the constructors and fillFrom replace it only
     * when they are given a non-null config.
     */
    protected Config config = new Config(9.3F);
    protected QPackage.UriMap uriMap = new QPackage.UriMap();
    protected String id;
    /**
     * Contributors other than the main author; putContributor inserts at index 0, so the newest
     * one comes first.
     */
    final List<Author> contributors = new ArrayList<>();

    protected KnowledgeLevel minLevel, recommendedLevel;

    /**
     * Maps an author id to a contribution count; getContributionSummary passes this map without
     * copying it, and fillFrom swaps in a new map, so a summary taken earlier keeps the old one.
     */
    protected HashMap<String, Integer> authorIdContributionMap = new LinkedHashMap<>();
    Bundle extras = new Bundle();

    /**
     * Maps a contributor key (the id, or toString() when a_2.p(id) holds) to the contributor; it
     * is transient, so Gson neither writes nor reads it, and prepareIdAuthorMap rebuilds it from
     * contributors when it is empty.
     */
    transient final HashMap<String, Author> idAuthorMap = new LinkedHashMap<>();
    /**
     * The stored fingerprints joined by getLastComputedSignature; updateInfoHash, updateConfigHash
     * and validate set the first two, while this class only copies qcmsMd5Hash in fillFrom.
     */
    protected String infoMd5Hash;
    protected String configMd5Hash;
    protected String qcmsMd5Hash;
    /**
     * Used features keyed by Feature.getReference() ("group:name") in insertion order; a feature
     * with the same reference but another version replaces the one already stored.
     */
    protected HashMap<String, Feature> referenceFeatureMap = new LinkedHashMap<String, Feature>();

    /**
     * Every constructor except the two title-only ones runs this, so those summaries start with
     * extras holding supports=all.
     */
    public QSummary() {
        extras.put(EXTRA_SUPPORTS, "all");
    }

    public QSummary(Config config) {
        this();
        if (config != null)
            this.config = config;
    }
    
    public QSummary(String id, String title, String createdAt, String updatedAt) {
        this(id, title, createdAt, updatedAt, null);
    }

    public QSummary(QSummary summary) {
        this();
        if (summary != null)
            fillFrom(summary);
    }

    public QSummary(QSummary summary, Config config) {
        this();
        if (summary != null)
            fillFrom(summary, config);
    }

    /**
     * A null id leaves id null; each date is taken only when a_2.p returns false for it, otherwise
     * it keeps the value set at construction; title is taken as given, even when null.
     */
    public QSummary(String id, String title, String createdAt, String updatedAt, Config config) {
        this();

        if (id != null)
            this.id = id;

        this.title = title;
        if (!a_2.p(createdAt)) {
            this.createdAt = createdAt;
        }

        if (!a_2.p(updatedAt)) {
            this.updatedAt = updatedAt;
        }

        if (config != null)
            this.config = config;
    }

    public QSummary(String title) {
        this.title = title;
    }

    public QSummary(String title, Config config) {
        this.title = title;
        if (config != null)
            this.config = config;
    }

    public static QSummary copy(QSummary summary) {
        return new QSummary(summary);
    }

    /**
     * Builds the copy through fillFrom with this summary's own config, so the Config is a new
     * object, while author, subject and Feature objects are shared.
     */
    public QSummary copy() {
        return new QSummary(this);
    }

    /**
     * Returns null when a_2.p(json) holds. Gson uses the no-arg constructor, so the field defaults
     * and the supports extra are set first and then overwritten by what the JSON holds; transient
     * fields such as idAuthorMap keep their defaults.
     */
    public static QSummary fromJson(String json) {
        if (a_2.p(json)) return null;
        return new Gson().fromJson(json, QSummary.class);
    }

    /**
     * Fills the lookup only while it is empty, so the first putContributor after construction or
     * after Gson loading indexes the contributors already present; null entries are skipped.
     */
    private void prepareIdAuthorMap() {
        if (idAuthorMap.isEmpty()) {
            for (Author a : contributors) {
                if(a==null) continue;
                idAuthorMap.put(a_2.p(a.id) ? a.toString() : a.id, a);
            }
        }
    }

    /**
     * Removes every contributor that ToolKits.isDifferentAuthor reports as not different from the
     * given author, so after sync() the main author is not also listed as a contributor. It
     * returns early for a null author, for an author where a_2.p(getId()) holds, or when there are
     * no contributors. Matches are collected first and removed after the loop, because removing
     * inside a for-each over an ArrayList throws ConcurrentModificationException.
     */
    private void syncAuthors(Author author) {
        if (author == null || a_2.p(author.getId()) || contributors.isEmpty()) return;

        ArrayList<Author> toBeRemoved = new ArrayList<>();

        //Removed duplicate contributors
        for (Author a : contributors) {
            if (!ToolKits.isDifferentAuthor(author, a)) {
                toBeRemoved.add(a);
            }
        }

        if (!toBeRemoved.isEmpty()) {
            for (Author a : toBeRemoved)
                this.contributors.remove(a);
        }
    }

    public void addKeyword(String word) {
        keyWords.add(word);
    }

    public void addKeywords(List<String> keywords) {
        keyWords.addAll(keywords);
    }

    /**
     * Hashes a Gson dump of a copy of the config with totalQuestionCount forced to -1, so adding
     * or removing questions leaves the config fingerprint unchanged and the live config is not
     * touched. Transient fields (requestedPermission, ownerPassword, userPassword, qcmHolder) are
     * left out of the dump, while ownerPasswordHash, userPermission and hashingAlgorithm are
     * included. The hash bytes become a String with the platform default charset.
     */
    public String computeConfigHash() {
        Gson deserializer = new Gson();

        //The question count is left out of the hash
        Config config = new Config(this.config);
        config.totalQuestionCount = -1;

        final String conf = deserializer.toJson(config);
        return new String(SecurityManager.hash(Config.HASHING_ALGORITHM_MD5, conf));
    }

    /**
     * new QSummary(this, null) skips copying the config; updatedAt, config and the three hashes
     * are then set to null, and Gson leaves null fields out by default. The hash therefore covers
     * id, title, description, createdAt, authors, keywords, levels, subject, URIs, contributions,
     * extras and features, and neither an updatedAt touch nor a rehash changes it.
     */
    public String computeInfoHash() {
        //Hashes and the update date and config are left out of the info, on a copy
        QSummary summary = new QSummary(this, null);
        summary.updatedAt = null;
        summary.config = null;
        summary.infoMd5Hash = null;
        summary.configMd5Hash = null;
        summary.qcmsMd5Hash = null;

        final String info = summary.toString();
        return new String(SecurityManager.hash(Config.HASHING_ALGORITHM_MD5, info));
    }

    /**
     * sync() runs first so that both hashes reflect the normalized build tools version and
     * contributors; qcmsMd5Hash is not recomputed here and is used as stored.
     */
    public String computeSignature() {
        sync();
        updateConfigHash();
        updateInfoHash();
        return getLastComputedSignature();
    }

    public Author getAuthor() {
        return author;
    }

    public int getAuthorCount() {
        return getAuthors().size();
    }

    /**
     * Puts the main author first (when set), then the contributors in list order; the result is an
     * unmodifiable snapshot, so later edits do not show in it and it cannot change contributors.
     */
    public List<Author> getAuthors() {
        final ArrayList<Author> authors = new ArrayList<>(this.contributors);

        if (author != null) {
            authors.add(0, author);
        }

        return Collections.unmodifiableList(new ArrayList<>(authors));
    }

    public Config getConfig() {
        return config;
    }

    public ContributionSummary getContributionSummary() {
        return new ContributionSummary(authorIdContributionMap);
    }

    /**
     * Only the upper bound is checked: an index at or past the end gives null, while a negative
     * index reaches List.get and throws IndexOutOfBoundsException.
     */
    public Author getContributor(int index) {
        return contributors.size() > index ? contributors.get(index) : null;
    }

    /**
     * Searches getAuthors(), so the main author is checked first and can be returned; entries with
     * a null id never match, and a null argument finds nothing.
     */
    public Author getContributorById(String id) {
        for (Author a : getAuthors()) {
            if (a.getId() != null && a.getId().equals(id)) {
                return a;
            }
        }

        return null;
    }

    public int getContributorCount() {
        return getContributors().size();
    }

    public List<Author> getContributors() {
        return Collections.unmodifiableList(new ArrayList<>(this.contributors));
    }

    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * Returns -1 when createdAt is null or does not match DATE_FORMAT_EXPRESSION, since every
     * exception from parse is caught.
     */
    public long getCreatedAtTimeStamp() {
        try {
            return DATE_FORMAT.parse(createdAt).getTime();
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public String getDescription() {
        return description;
    }

    /**
     * Returns null when the extra is absent and returns the object as it is when it is already a
     * clazz. Any other object is written to JSON and read back as clazz, which turns, for example,
     * a generic map left by Gson loading into the typed object; Gson conversion errors propagate.
     */
    public <T> T getExtra(String name, Class<T> clazz) {
        Object obj = extras.get(name);
        if (obj == null) return null;

        if (clazz.isAssignableFrom(obj.getClass())) {
            return (T) obj;
        }

        final Gson deserializer = new Gson();
        return deserializer.fromJson(deserializer.toJson(obj), clazz);
    }

    public Bundle getExtras() {
        return extras;
    }

    public QPackage.UriMap getUriMap() {
        return uriMap;
    }

    public void setUriMap(QPackage.UriMap uriMap) {
        this.uriMap = uriMap;
    }

    @Override
    public String getIconUri() {
        return uriMap.getImageUri();
    }

    @Override
    public String getId() {
        return id;
    }

    public int getIntExtra(String name) {
        return extras.getInt(name);
    }

    /**
     * A read-only view over the live list, not a copy: later addKeyword calls show through it.
     */
    public List<String> getKeyWords() {
        return Collections.unmodifiableList(keyWords);
    }

    /**
     * Joins the stored hashes as info:config:qcms and skips each part for which a_2.p holds. Each
     * separator belongs to the config or qcms part, so when the info part is skipped the result
     * starts with ':'.
     */
    public String getLastComputedSignature() {
        StringBuilder builder = new StringBuilder();

        if (!a_2.p(infoMd5Hash)) builder.append(infoMd5Hash);

        if (!a_2.p(configMd5Hash)) {
            builder.append(":");
            builder.append(configMd5Hash);
        }

        if (!a_2.p(qcmsMd5Hash)) {
            builder.append(":");
            builder.append(qcmsMd5Hash);
        }

        return builder.toString();
    }

    /**
     * Prefers the recommended level and falls back to the minimum, which may also be null.
     */
    public KnowledgeLevel getLevel() {
        return recommendedLevel != null ? recommendedLevel : minLevel;
    }

    public KnowledgeLevel getMinLevel() {
        return minLevel;
    }

    public KnowledgeLevel getRecommendedLevel() {
        return recommendedLevel;
    }

    public int getRequestedPermission() {
        return config.requestedPermission;
    }

    public String getSoundUri() {
        return uriMap.getSoundUri();
    }

    public String getStringExtra(String name) {
        Object obj = extras.get(name);
        return obj != null ? obj.toString() : null;
    }

    public Subject getSubject() {
        return subject;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public long getUpdatedAtTimeStamp() {
        try {
            return DATE_FORMAT.parse(updatedAt).getTime();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * A snapshot of the features in the order they were first added.
     */
    public List<Feature> getUsedFeatures() {
        return Collections.unmodifiableList(new ArrayList<>(referenceFeatureMap.values()));
    }

    public boolean hasExtra() {
        return !extras.isEmpty();
    }

    public boolean hasSubject() {
        return subject != null;
    }

    public int ignoreAllFeatures() {
        int size = referenceFeatureMap.size();
        referenceFeatureMap.clear();
        return size;
    }

    public Feature ignoreFeature(String reference) {
        return referenceFeatureMap.remove(reference);
    }

    /**
     * Returns how many of the given references were present and removed; a reference repeated in
     * the arguments counts once, since its second removal finds nothing.
     */
    public int ignoreFeatures(String... references) {
        if (referenceFeatureMap.isEmpty()) return 0;

        int result = 0;
        for (String ref : references)
            if (referenceFeatureMap.remove(ref) != null) result++;

        return result;
    }

    public int ignoreFeatures(List<String> references) {
        if (referenceFeatureMap.isEmpty()) return 0;

        int result = 0;
        for (String ref : references)
            if (referenceFeatureMap.remove(ref) != null) result++;

        return result;
    }

    /**
     * Does what useFeature does, but drops the replaced feature and ignores null.
     */
    public void internalRequireFeature(Feature feature) {
        if (feature != null)
            referenceFeatureMap.put(feature.getReference(), feature);
    }

    /**
     * Checks only the contributors list, by id, and not the main author; contributors with a null
     * id are skipped, so an author whose id is null is never found.
     */
    public boolean isContributor(Author a) {
        if (a == null) return false;
        final String id = a.id;
        for (Author ta : contributors) {
            if (ta == null || ta.id == null) continue;
            if (ta.id.equals(id)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Depends on the protection description's algorithm; without a protection description,
     * getEncryptionAlgorithm gives null.
     */
    public boolean isEncryptionProtected() {
        return !a_2.p(getConfig().getEncryptionAlgorithm());
    }

    public boolean isPermissionProtected() {
        return !a_2.p(config.ownerPasswordHash);
    }

    public boolean isRandomEnable() {
        return config.isRandomEnable();
    }

    public boolean isUserHasPermission(int permission) {
        return config.isUserHasPermission(permission);
    }

    /**
     * Rewrites every value of uriMap through QFileUtils.makeUriAbsolute against fromFolder; the
     * keys stay the same.
     */
    public void makeUriAbsolute(String fromFolder) {
        for (Map.Entry<String, String> entry : uriMap.entrySet()) {
            uriMap.put(entry.getKey(), QFileUtils.makeUriAbsolute(fromFolder, entry.getValue()));
        }
    }

    public void notifyUpdated() {
        this.updatedAt = ToolKits.dateNowFormatted();
    }

    /**
     * Keys the author by id, or by toString() when a_2.p(id) holds. A contributor already stored
     * under the same key is removed before the new one goes in at index 0, so putting an author
     * again updates it and moves it to the front. Example: contributors [B, A] where A has id a1;
     * putting A' with id a1 gives [A', B].
     */
    public void putContributor(Author author) {
        if (author == null) return;

        prepareIdAuthorMap();

        final String key = a_2.p(author.id) ? author.toString() : author.id;

        if (idAuthorMap.containsKey(key))
            contributors.remove(idAuthorMap.get(key));

        idAuthorMap.put(a_2.p(author.id) ? author.toString() : author.id, author);
        contributors.add(0, author);
    }

    public void putContributors(List<Author> contributors) {
        for (Author a : contributors) putContributor(a);
    }

    public void putExtra(String name, Object object) {
        getExtras().put(name, object);
    }

    /**
     * Merges into the current extras and keeps keys the bundle lacks; a null or empty bundle is
     * ignored.
     */
    public void putExtras(Bundle bundle) {
        if (bundle == null || bundle.isEmpty()) return;

        extras.putAll(bundle);
    }

    /**
     * Returns false, after printing the exception, when an owner hash exists and the password does
     * not match it, or when there is no owner hash but a_2.p(password) is false. Otherwise it
     * keeps the password in memory and grants the bits. A positive requestedPermission is OR-ed
     * with them, while -1 or 0 is replaced: starting from -1, requesting 2 and then 1 gives 2 and
     * then 3.
     */
    public boolean requestPermission(String password, int permission) {
        try {
            if (!a_2.p(this.config.ownerPasswordHash) && !SecurityManager.match(password, config.ownerPasswordHash, config.hashingAlgorithm))
                throw new SecurityManager.IncorrectPasswordException(password);

            if (a_2.p(this.config.ownerPasswordHash) && !a_2.p(password))
                throw new SecurityManager.IncorrectPasswordException(password);

            this.config.ownerPassword = password;
            this.config.requestedPermission = this.config.requestedPermission > 0 ? this.config.requestedPermission | permission : permission;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Starts from requestedPermission, or from userPermission when that is negative, turns a
     * negative value into PERMISSION_NONE, clears the given bits and stores the result as
     * requestedPermission. Example: requested -1 and userPermission 63, revoking 2, gives 61; with
     * userPermission -1 the result is 0.
     */
    public int revokePermission(int permission) {
        int current = this.config.requestedPermission < 0 ? this.config.userPermission : this.config.requestedPermission;
        return this.config.requestedPermission = Math.max(current, Config.PERMISSION_NONE) & ~permission;
    }

    public void setAuthor(Author author) {
        setAuthor(author, false);
    }

    /**
     * With the flag set, a different previous author is moved into contributors before it is
     * replaced, unless isContributor already finds its id; without the flag the previous author is
     * simply dropped.
     */
    public void setAuthor(Author author, boolean autoAddPreviousToContributors) {
        if (autoAddPreviousToContributors && this.author != null && ToolKits.isDifferentAuthor(author, this.author)) {
            if (!isContributor(this.author)) {
                putContributor(this.author);
            }
        }
        this.author = author;
    }

    public void setAuthorAsAnonymous() {
        this.author = null;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDescription(String des) {
        this.description = des;
    }

    /**
     * Goes through Config.setDuration, so SecurityManager.checkPermission is called with
     * PERMISSION_EDIT_SUMMARY_CONFIG.
     */
    public void setDuration(long duration) {
        this.config.setDuration(duration);
    }

    public void setIconUri(String uri) {
        this.uriMap.setImageUri(uri);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKeyWords(List<String> keywords) {
        this.keyWords = keywords;
    }

    @Deprecated
    public void setMinLevel(KnowledgeLevel knowledgeLevel) {
        this.minLevel = knowledgeLevel;
    }

    @Deprecated
    public void setRecommendedLevel(KnowledgeLevel knowledgeLevel) {
        this.recommendedLevel = knowledgeLevel;
    }

    @Deprecated
    public void setKnowledgeLevel(KnowledgeLevel min, KnowledgeLevel recommended) {
        this.minLevel = min;
        this.recommendedLevel = recommended;
    }

    public void setKnowledgeLevel(KnowledgeLevel level) {
        this.minLevel = level;
        this.recommendedLevel = level;
    }

    public void setSoundUri(String uri) {
        this.uriMap.setSoundUri(uri);
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUpdatedAtTimestamp(long timestamp) {
        setUpdatedAt(ToolKits.dateTimeFormatted(timestamp));
    }

    /**
     * Raises a buildToolsVersion at or below 9.3 to 9.3 and leaves a higher one alone, unless
     * Quasatro's configuration forces the sync, in which case a higher version is also set to 9.3.
     * It then removes the contributors that match the main author; the generic return is an
     * unchecked cast for chaining.
     */
    public <T extends QSummary> T sync() {
        Config conf = getConfig();

        if (conf != null && (conf.buildToolsVersion <= 9.3F || Quasatro.getConfiguration().shouldForceSyncWithLatestBuildToolVersion())) {
            conf.buildToolsVersion = 9.3F;
        }

        syncAuthors(this.author);
        return (T) this;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        return new JSONObject(toString());
    }

    @Override
    public String toString() {
        // Gson leaves out transient and static fields and, by default, null fields.
        return new Gson().toJson(this);
    }

    public String updateConfigHash() {
        return this.configMd5Hash = computeConfigHash();
    }

    /**
     * Matches by id with Objects.equals, so two null ids count as a match. The main author is
     * checked first, then the first contributor with that id is replaced in place and keeps its
     * position; returns false when nothing matched.
     */
    public boolean updateContributorInformation(Author author) {
        if (author == null) return false;

        if (this.author != null && Objects.equals(this.author.id, author.id)) {
            this.author = author;
            return true;
        }

        int i = 0;
        for (Author contributor : contributors) {
            if (Objects.equals(contributor.id, author.id)) {
                contributors.set(i, author);
                return true;
            }
            i++;
        }
        return false;
    }

    public String updateInfoHash() {
        return this.infoMd5Hash = computeInfoHash();
    }

    /**
     * Use feature into these QCM and its content
     *
     * @param feature The feature to be use
     */
    public Feature useFeature(Feature feature) {
        // Returns the feature stored before under the same reference, or null; a null feature
        // changes nothing.
        return feature != null ? referenceFeatureMap.put(feature.getReference(), feature) : null;
    }

    /**
     * Use one or more feature into these QCM and its content
     *
     * @param features Comma separated features
     */
    public void useFeatures(Feature... features) {
        for (Feature f : features) {
            internalRequireFeature(f);
        }
    }

    /**
     * Use one or more feature into these QCM and its content
     *
     * @param features Feature's list
     */
    public void useFeatures(List<Feature> features) {
        for (Feature f : features) {
            internalRequireFeature(f);
        }
    }

    public boolean isFeatureUsed(String ref) {
        return referenceFeatureMap.containsKey(ref);
    }

    public boolean isFeatureUsed(Feature feature) {
        // The feature must be non-null, since its reference is read at once.
        return isFeatureUsed(feature.getReference());
    }

    /**
     * Recomputes both hashes after sync(). A hash that differs from the stored one, which includes
     * a stored null on a summary never hashed, leads to SecurityManager.checkPermission with that
     * part's edit flag (config 2, info 1). The new hashes are stored only after these checks, so
     * if a check throws, the old ones stay.
     */
    public void validate() {
        sync();
        String configMd5Hash = computeConfigHash(), infoMd5Hash = computeInfoHash();
        if (!Objects.equals(configMd5Hash, this.configMd5Hash)) {
            SecurityManager.checkPermission(this, Config.PERMISSION_EDIT_SUMMARY_CONFIG);
        }

        if (!Objects.equals(infoMd5Hash, this.infoMd5Hash)) {
            SecurityManager.checkPermission(this, Config.PERMISSION_EDIT_SUMMARY_INFOS);
        }

        this.configMd5Hash = configMd5Hash;
        this.infoMd5Hash = infoMd5Hash;
    }

    public void fillFrom(QSummary qSummary) {
        if (qSummary == null) return;

        // Passes the source's own config, which the two-argument form copies into a new Config.
        fillFrom(qSummary, qSummary.getConfig());
    }

    /**
     * Fills all props from the given summary; the config is copied only when not null.
     */
    public void fillFrom(QSummary summary, Config config) {
        // summary must be non-null here. Author, subject, levels and Feature objects are shared by
        // reference, while keyWords, uriMap and the contribution map are copied into new
        // collections, or set to null when the source's is null.
        this.id = summary.id;
        this.title = summary.title;
        this.description = summary.description;
        this.createdAt = summary.createdAt;
        this.updatedAt = summary.updatedAt;
        this.author = summary.author;
        // The identity check covers filling from itself: clearing the list and then adding from
        // that same list would leave it empty.
        if (contributors != summary.contributors) {
            this.contributors.clear();
            this.contributors.addAll(summary.contributors);
        }

        if (config != null) this.config = new Config(config);

        this.subject = summary.subject;
        this.keyWords = summary.keyWords == null ? null : new ArrayList<>(summary.keyWords);
        this.minLevel = summary.minLevel;
        this.recommendedLevel = summary.recommendedLevel;
        this.uriMap = summary.uriMap == null ? null : new QPackage.UriMap(summary.uriMap);
        this.authorIdContributionMap = summary.authorIdContributionMap == null ? null : new LinkedHashMap<>(summary.authorIdContributionMap);
        // Same identity check as for contributors, for the same reason.
        if (referenceFeatureMap != summary.referenceFeatureMap) {
            referenceFeatureMap.clear();
            if (!summary.referenceFeatureMap.isEmpty())
                referenceFeatureMap.putAll(summary.referenceFeatureMap);
        }

        // Extras are merged, not replaced, so keys already here, such as the supports entry from
        // the constructor, survive unless the source overrides them.
        putExtras(summary.getExtras());

        // The hashes are copied as stored, not recomputed, so a copy has the same signature until
        // one of them changes.
        this.configMd5Hash = summary.configMd5Hash;
        this.infoMd5Hash = summary.infoMd5Hash;
        this.qcmsMd5Hash = summary.qcmsMd5Hash;
    }

    /**
     * Session settings plus the permission model: an owner password hash protects the bit flags in
     * userPermission, and the transient requestedPermission holds the bits granted for the current
     * session. Most setters call SecurityManager.checkPermission before they write.
     */
    public static class Config {
        /**
         * Bit values: INFOS 1, CONFIG 2, CONTRIBUTORS_Q_AND_A 4, Q_AND_A 4|8 = 12, ADD_Q_AND_A
         * 12-4 = 8, RESOURCE_UPDATE 16, RESOURCE_APPEND 32, RESOURCES 48, ALL 48|12|2|1 = 63.
         * PERMISSION_IGNORE (-1) means no permission applies.
         */
        public static final int PERMISSION_NONE = 0x00000000;
        public static final int PERMISSION_EDIT_SUMMARY_INFOS = PERMISSION_NONE + 1;
        public static final int PERMISSION_EDIT_SUMMARY_CONFIG = PERMISSION_EDIT_SUMMARY_INFOS << 1;
        public static final int PERMISSION_EDIT_CONTRIBUTORS_Q_AND_A = PERMISSION_EDIT_SUMMARY_CONFIG << 1; //1 0 0
        public static final int PERMISSION_EDIT_Q_AND_A = PERMISSION_EDIT_CONTRIBUTORS_Q_AND_A | (PERMISSION_EDIT_CONTRIBUTORS_Q_AND_A << 1); //1 1 0 0
        public static final int PERMISSION_EDIT_ADD_Q_AND_A = PERMISSION_EDIT_Q_AND_A - PERMISSION_EDIT_CONTRIBUTORS_Q_AND_A;
        public static final int PERMISSION_EDIT_RESOURCE_UPDATE = PERMISSION_EDIT_ADD_Q_AND_A << 1; //1 0 0 0 0
        public static final int PERMISSION_EDIT_RESOURCE_APPEND = PERMISSION_EDIT_RESOURCE_UPDATE << 1; //1 0 0 0 0 0
        public static final int PERMISSION_EDIT_RESOURCES = PERMISSION_EDIT_RESOURCE_UPDATE | PERMISSION_EDIT_RESOURCE_APPEND;
        public static final int PERMISSION_EDIT_ALL = PERMISSION_EDIT_RESOURCES | PERMISSION_EDIT_Q_AND_A | PERMISSION_EDIT_SUMMARY_CONFIG | PERMISSION_EDIT_SUMMARY_INFOS;
        public static final int PERMISSION_IGNORE = -1;
        public static final String ENCRYPTION_ALGORITHM_DEFAULT = Config.ENCRYPTION_ALGORITHM_AES_1;
        public static final String DEFAULT_HASHING_ALGORITHM = "sha1";
        /**
         * getShowCorrectionMode returns SHOW_CORRECTION_MODE_FALSE (1) whenever the deprecated
         * showCorrectionEnable flag is false, whatever mode is stored.
         */
        public static final int SHOW_CORRECTION_MODE_TRUE = 0;
        public static final int SHOW_CORRECTION_MODE_FALSE = 1;
        public static final int SHOW_CORRECTION_MODE_PARTIAL = 2;

        /**
         * These strings equal the names of the fields below, which Gson uses as keys by default.
         */
        public static final String FIELD_DURATION = "duration";

        public static final String FIELD_LANGUAGE = "language";

        public static final String FIELD_RANDOM_ENABLE = "randomEnable";
        public static final String FIELD_MAX_RANDOM = "maxRandom";

        public static final String FIELD_SMART_CHOICE_ENABLE = "smartChoiceEnable";
        public static final String FIELD_AUTO_CORRECTION_ENABLE = "autoCorrectionEnable";
        public static final String FIELD_SHOW_CORRECTION_ENABLE = "showCorrectionEnable";

        public static final String FIELD_CODE_VERSION = "codeVersion";
        public static final String FIELD_TOTAL_QUESTION_COUNT = "totalQuestionCount";
        public static final String FIELD_BUILD_TOOLS_VERSION = "buildToolsVersion";

        /**
         * Using HashCode instead of cryptographic hash
         */
        public static final String HASHING_ALGORITHM_HASH_CODE = "hash_code";

        /**
         * Using MD5 hashing for fingerprint.
         */
        public static final String HASHING_ALGORITHM_MD5 = "md5";
        /**
         * Using SHA-1 hashing for fingerprint.
         */
        public static final String HASHING_ALGORITHM_SHA1 = "sha1";
        /**
         * Using AES for encryption
         */
        public static final String ENCRYPTION_ALGORITHM_AES_1 = "quasatro-aes-1";
        /**
         * Using RSA for encryption
         */
        public static final String ENCRYPTION_ALGORITHM_RSA_1 = "quasatro-rsa-1";
        /**
         * Using RC4 for encryption
         */
        public static final String ENCRYPTION_ALGORITHM_RC4_1 = "quasatro-rc4-1";

        @Deprecated
        public static final MarksPolicyDefinition DEFAULT_MARKS_POLICY_DEFINITION = MarksPolicyDefinition.DEFAULT;

        private float buildToolsVersion = 9.3F;
        private int codeVersion = 1;
        long duration = 0;
        String language = NONE;

        /**
         * maxRandom <= 0 means there is no per-session limit, so the session count falls back to
         * totalQuestionCount.
         */
        int maxRandom = -1;
        int totalQuestionCount = 0;
        private boolean smartChoiceEnable = true;
        private boolean autoCorrectionEnable = true;
        @Deprecated
        private boolean showCorrectionEnable = true;
        private int showCorrectionMode;
        boolean randomEnable = false;
        @Deprecated
        private String marksPolicyDefinition;
        private RatingPolicyDefinition ratingPolicyDefinition;

        /**
         * Transient, so Gson does not write it; after loading it is back at PERMISSION_IGNORE, and
         * isUserHasPermission then copies userPermission into it.
         */
        transient int requestedPermission = PERMISSION_IGNORE;
        int userPermission = PERMISSION_IGNORE;
        /**
         * The plain passwords and qcmHolder are transient and live only in memory, while
         * ownerPasswordHash, protectionDescription and hashingAlgorithm are written out.
         */
        private transient String ownerPassword;
        transient QcmHolder qcmHolder;
        String ownerPasswordHash;
        private transient String userPassword;
        QPackageImpl.ProtectionDescription protectionDescription;
        String hashingAlgorithm = DEFAULT_HASHING_ALGORITHM;

        public Config() {}

        /**
         * Copies every field, the transient ones included; qcmHolder and protectionDescription are
         * shared, not duplicated. A null argument leaves all the defaults.
         */
        public Config(Config config) {
            if (config != null) fillFrom(config);
        }

        @Deprecated
        public Config(float buildToolsVersion, boolean smartChoiceEnable) {
            this.smartChoiceEnable = smartChoiceEnable;
            if (buildToolsVersion > 0)
                this.buildToolsVersion = buildToolsVersion;
        }

        /**
         * A version that is not positive keeps the default 9.3.
         */
        public Config(float buildToolsVersion) {
            if (buildToolsVersion > 0)
                this.buildToolsVersion = buildToolsVersion;
        }

        /**
         * @deprecated Use {@link Config#Config(float)} instead.
         */
        @Deprecated
        public Config(boolean smartChoiceEnable) {
            this.smartChoiceEnable = smartChoiceEnable;
        }

        public Config copy() {
            return copy(false);
        }

        /**
         * With ignorePermission, the copy drops the permission state, both plain passwords and the
         * protection description, but keeps ownerPasswordHash and hashingAlgorithm. Its
         * userPermission is -1, so isUserHasPermission on the copy allows every flag.
         */
        public Config copy(boolean ignorePermission) {
            Config config = new Config(this);
            if (ignorePermission) {
                config.requestedPermission = PERMISSION_IGNORE;
                config.userPermission = PERMISSION_IGNORE;
                config.ownerPassword = null;
                config.userPassword = null;
                config.protectionDescription = null;
            }

            return config;
        }

        /**
         * protectionDescription must be non-null; its standard config supplies the settings.
         */
        public Config(QPackageImpl.ProtectionDescription protectionDescription) {
            this(protectionDescription.getStandardConfig(), protectionDescription);
        }

        /**
         * When a_2.p holds for the description's encryption algorithm, the standard config's
         * algorithm is written into the passed description; that gives null if the standard config
         * has no protection description of its own.
         */
        public Config(Config standardConfig, QPackageImpl.ProtectionDescription protectionDescription) {
            this(standardConfig);

            this.protectionDescription = protectionDescription;

            if (a_2.p(protectionDescription.getEncryptionAlgorithm()))
                protectionDescription.setEncryptionAlgorithm(standardConfig.getEncryptionAlgorithm());
        }

        private void fillFrom(Config config) {
            hashingAlgorithm = config.hashingAlgorithm;
            userPermission = config.userPermission;
            requestedPermission = config.requestedPermission;

            qcmHolder = config.qcmHolder;

            ownerPassword = config.ownerPassword;
            ownerPasswordHash = config.ownerPasswordHash;
            userPassword = config.userPassword;

            language = config.language;
            maxRandom = config.maxRandom;
            totalQuestionCount = config.totalQuestionCount;
            autoCorrectionEnable = config.autoCorrectionEnable;
            showCorrectionEnable = config.showCorrectionEnable;
            showCorrectionMode = config.showCorrectionMode;
            randomEnable = config.randomEnable;
            smartChoiceEnable = config.smartChoiceEnable;

            marksPolicyDefinition = config.marksPolicyDefinition;
            ratingPolicyDefinition = config.ratingPolicyDefinition;

            buildToolsVersion = config.buildToolsVersion;
            codeVersion = config.codeVersion;
            duration = config.duration;
            protectionDescription = config.protectionDescription;
        }

        public float getBuildToolsVersion() {
            return buildToolsVersion;
        }

        public int getCodeVersion() {
            return codeVersion;
        }

        public long getDuration() {
            return duration;
        }

        public String getEncryptedKey() {
            return protectionDescription != null ? protectionDescription.getEncryptedKey() : null;
        }

        public String getEncryptionAlgorithm() {
            return protectionDescription != null ? protectionDescription.getEncryptionAlgorithm() : null;
        }

        /**
         * A null value falls back to sha1.
         */
        public String getHashingAlgorithm() {
            return hashingAlgorithm == null ? DEFAULT_HASHING_ALGORITHM : hashingAlgorithm;
        }

        public String getLanguage() {
            return language;
        }

        public Locale getLocale() {
            return Locale.forLanguageTag(getLanguage());
        }

        /**
         * Example: maxRandom 10 gives 10; maxRandom -1 with a totalQuestionCount field of 40 gives
         * 40. The stored field is read, not the qcmHolder count.
         */
        public int getMaxQuestionCountPerSession() {
            return maxRandom <= 0 ? totalQuestionCount : maxRandom;
        }

        public String getOwnerPassword() {
            return ownerPassword;
        }

        public String getOwnerPasswordHash() {
            return ownerPasswordHash;
        }

        /**
         * Converts a legacy marksPolicyDefinition string into a RatingPolicyDefinition of type
         * marks_policy_compat, titled with that string, and caches it, so the conversion runs
         * once; with neither value present it returns null.
         */
        public RatingPolicyDefinition getRatingPolicyDefinition() {
            if (this.ratingPolicyDefinition == null && !a_2.p(marksPolicyDefinition)) {
                this.ratingPolicyDefinition = new RatingPolicyDefinition.Builder()
                        .setType("marks_policy_compat")
                        .setTitle(marksPolicyDefinition)
                        .build();
            }
            return this.ratingPolicyDefinition;
        }

        public int getShowCorrectionMode() {
            if (!showCorrectionEnable) {
                return SHOW_CORRECTION_MODE_FALSE;
            }
            return showCorrectionMode;
        }

        /**
         * Prefers the live count from a non-empty qcmHolder and uses the stored field otherwise,
         * for example after Gson loading, since qcmHolder is transient.
         */
        public int getTotalQuestionCount() {
            return (qcmHolder != null) && !qcmHolder.isEmpty() ? qcmHolder.getQcms().size() : totalQuestionCount;
        }

        /**
         * With an owner password in memory and an encrypted key, the user password is decrypted
         * with the owner password and read as UTF-8; a decryption error is printed and the
         * description's plain password is returned instead. Without an owner password, a cached
         * userPassword is returned when the description has only a hash, and it is reloaded from
         * the description when a_2.p holds for it. In every other case the description's password,
         * or null, is returned.
         */
        public String getUserPassword() {
            String password = protectionDescription != null ? protectionDescription.getPassword() : null;
            if (!a_2.p(ownerPassword)) { //We have permission to access the user password
                String encryptedKey = getEncryptedKey();
                if (!a_2.p(encryptedKey)) {
                    try {
                        byte[] bytes = SecurityManager.decrypt(protectionDescription.getEncryptionAlgorithm(), ownerPassword, encryptedKey);
                        return new String(bytes, "UTF-8");
                    } catch (SecurityManager.NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    } catch (SecurityManager.EncryptionException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            } else if (userPassword != null && password == null && protectionDescription.getPasswordHash() != null) {
                if (!a_2.p(userPassword)) return userPassword;
                userPassword = protectionDescription.getPassword();
                return userPassword;
            }

            return password;
        }

        public String getUserPasswordHash() {
            return protectionDescription != null ? protectionDescription.getPasswordHash() : null;
        }

        /**
         * Reports PERMISSION_IGNORE whenever a_2.p holds for ownerPasswordHash, whatever
         * userPermission stores.
         */
        public int getUserPermission() {
            return a_2.p(this.ownerPasswordHash) ? PERMISSION_IGNORE : this.userPermission;
        }

        public boolean hasRatingPolicyDefinition() {
            return getRatingPolicyDefinition() != null;
        }

        public boolean isAutoCorrectionEnable() {
            return autoCorrectionEnable;
        }

        public boolean isMaxQuestionCountPerSessionAutoComputed() {
            return maxRandom <= 0;
        }

        /**
         * Example: maxRandom 10 with 40 questions turns random selection on even when randomEnable
         * is false; maxRandom 40 with 40 questions does not.
         */
        public boolean isRandomEnable() {
            return randomEnable || (maxRandom > 0 && maxRandom < totalQuestionCount);
        }

        public boolean isSmartChoiceEnable() {
            return smartChoiceEnable;
        }

        /**
         * Every flag is allowed when getUserPermission gives -1. Otherwise a negative
         * requestedPermission is first set from userPermission, which changes state, and every bit
         * of permission must then be present: requested 12 grants 4, 8 and 12 but not 2.
         */
        public boolean isUserHasPermission(int permission) {
            int userPermission = getUserPermission();
            if (userPermission <= Config.PERMISSION_IGNORE) return true;

            if (requestedPermission < 0)
                requestedPermission = this.userPermission;

            return (requestedPermission & permission) == permission;
        }

        /**
         * Like the other setters here, except setRatingPolicyDefinition, it calls
         * SecurityManager.checkPermission before writing; this one uses
         * PERMISSION_EDIT_SUMMARY_CONFIG (2).
         */
        public Config setAutoCorrectionEnable(boolean autoCorrectionEnable) {
            SecurityManager.checkPermission(this, PERMISSION_EDIT_SUMMARY_CONFIG);
            this.autoCorrectionEnable = autoCorrectionEnable;
            return this;
        }

        public void setCodeVersion(int codeVersion) {
            SecurityManager.checkPermission(this, PERMISSION_EDIT_SUMMARY_CONFIG);
            this.codeVersion = codeVersion;
        }

        public Config setDuration(long duration) {
            SecurityManager.checkPermission(this, PERMISSION_EDIT_SUMMARY_CONFIG);
            this.duration = duration;
            return this;
        }

        public Config setLanguage(String language) {
            SecurityManager.checkPermission(this, PERMISSION_EDIT_SUMMARY_CONFIG);
            this.language = language;
            return this;
        }

        public Config setMaxQuestionCountPerSession(int max) {
            SecurityManager.checkPermission(this, PERMISSION_EDIT_SUMMARY_CONFIG);
            this.maxRandom = max;
            return this;
        }

        /**
         * Turning random off also resets maxRandom to -1, so isRandomEnable gives false and the
         * session count falls back to totalQuestionCount.
         */
        public Config setRandomEnable(boolean randomEnable) {
            SecurityManager.checkPermission(this, PERMISSION_EDIT_SUMMARY_CONFIG);
            this.randomEnable = randomEnable;
            if (!randomEnable)
                this.maxRandom = -1;
            return this;
        }

        /**
         * Unlike the other setters, it has no SecurityManager.checkPermission call.
         */
        public void setRatingPolicyDefinition(final RatingPolicyDefinition policyDefinition) {
            this.ratingPolicyDefinition = policyDefinition;
        }

        public Config setShowCorrectionMode(int showCorrectionMode) {
            SecurityManager.checkPermission(this, PERMISSION_EDIT_SUMMARY_CONFIG);
            this.showCorrectionMode = showCorrectionMode;
            return this;
        }

        public Config setSmartChoiceEnable(boolean smartChoiceEnable) {
            SecurityManager.checkPermission(this, PERMISSION_EDIT_SUMMARY_CONFIG);
            this.smartChoiceEnable = smartChoiceEnable;
            return this;
        }

        public Config setTotalQuestionCount(int totalQuestionCount) {
            // Question counts are checked against PERMISSION_EDIT_Q_AND_A (12), not against the
            // config flag.
            SecurityManager.checkPermission(this, PERMISSION_EDIT_Q_AND_A);
            this.totalQuestionCount = totalQuestionCount;
            return this;
        }

        /**
         * userPassword is passed both as the current owner password to check and as the new owner
         * password.
         */
        public void setUpPermission(String userPassword, int permission) throws UnsupportedEncodingException {
            setUpPermission(userPassword, userPassword, getHashingAlgorithm(), permission);
        }

        /**
         * ownerPassword is checked against the existing hash, and userPassword becomes the new
         * owner password.
         */
        public void setUpPermission(String ownerPassword, String userPassword, int permission) throws UnsupportedEncodingException {
            setUpPermission(ownerPassword, userPassword, getHashingAlgorithm(), permission);
        }

        /**
         * When an owner hash exists, currentOwnerPassword must match it under the algorithm stored
         * so far, or IncorrectPasswordException is thrown before anything changes. The new
         * password is then hashed with the new algorithm and read as UTF-8, the algorithm is
         * stored, the session gets PERMISSION_EDIT_ALL (63) and the protection description is
         * invalidated.
         */
        public void setUpPermission(String currentOwnerPassword, String ownerPassword, String hashingAlgorithm, int userPermission) throws UnsupportedEncodingException {
            if (!a_2.p(this.ownerPasswordHash) && !SecurityManager.match(currentOwnerPassword, this.ownerPasswordHash, getHashingAlgorithm()))
                throw new SecurityManager.IncorrectPasswordException(currentOwnerPassword);

            this.ownerPassword = ownerPassword;

            byte[] bytes = SecurityManager.hash(hashingAlgorithm, ownerPassword);
            this.ownerPasswordHash = bytes == null ? null : new String(bytes, "UTF-8");

            this.userPermission = userPermission;
            this.hashingAlgorithm = hashingAlgorithm;

            this.requestedPermission = PERMISSION_EDIT_ALL;
            if (this.protectionDescription != null) this.protectionDescription.invalidate();
        }

        /**
         * getUserPassword is read before ownerPassword is cleared, because decrypting the
         * encrypted key needs the owner password, and the result is kept in userPassword.
         * Afterwards userPermission is PERMISSION_IGNORE, so isUserHasPermission allows every
         * flag, and the algorithm goes back to sha1.
         */
        public void disablePermission(String ownerPassword) throws UnsupportedEncodingException {
            if (!a_2.p(this.ownerPasswordHash) && !SecurityManager.match(ownerPassword, this.ownerPasswordHash, this.hashingAlgorithm))
                throw new SecurityManager.IncorrectPasswordException(ownerPassword);

            this.userPassword = getUserPassword();
            this.ownerPassword = null;
            this.ownerPasswordHash = null;
            this.userPermission = PERMISSION_IGNORE;
            this.hashingAlgorithm = Config.DEFAULT_HASHING_ALGORITHM;

            if (this.protectionDescription != null) this.protectionDescription.invalidate();
        }
    }

    /**
     * Non-static, so it reads totalQuestionCount and the contributor count from its enclosing
     * summary at call time; getContributionCount reads the stored field, not the qcmHolder count.
     * The map is used as passed, without copying, and an unknown author id counts 0.
     */
    public class ContributionSummary {
        final HashMap<String, Integer> contributions;

        public ContributionSummary() {
            contributions = new HashMap<>();
        }

        public ContributionSummary(HashMap<String, Integer> contributions) {
            this.contributions = contributions;
        }

        public int getContributionCount() {
            return QSummary.this.config.totalQuestionCount;
        }

        public int getContributorCount() {
            return QSummary.this.getContributorCount();
        }

        public int getAuthorContributionCount(Author author) {
            return getAuthorContributionCount(author.getId());
        }

        public boolean isEmpty() {
            return contributions.isEmpty();
        }

        public int getAuthorContributionCount(String authorId) {
            return contributions.containsKey(authorId) ? contributions.get(authorId).intValue() : 0;
        }
    }

    /**
     * A capability tagged group:name with a version and a required flag; getDefinition writes
     * group:name:version:required as 1 or 0, which create(String, String) parses back.
     */
    public static final class Feature {
        boolean required = false;
        String group, name;
        int version;
        String description;

        /**
         * The additional data that a feature could carry.
         */
        Bundle extras;

        /**
         * Example: "quiz:timer:2:1" gives group quiz, name timer, version 2 and required true;
         * "quiz:timer" gives version 1 and not required. With fewer than two parts, parts[1]
         * throws ArrayIndexOutOfBoundsException; required needs the fourth part to parse to 1 or
         * more.
         */
        public static Feature create(String definition, String description) {
            final String[] parts = definition.split(":");

            return create(
                    parts[0],
                    parts[1],
                    parts.length >= 3 ? (int) IntUtils.parseNumber(parts[2], 0) : 1,
                    parts.length >= 4 && (int) IntUtils.parseNumber(parts[3], 0) >= 1, description
            );
        }

        public static Feature create(String group, String name, int version, boolean required, String description) {
            Feature feature = new Feature();
            feature.name = name;
            feature.group = group;
            feature.version = version;
            feature.required = required;
            feature.description = description;
            return feature;
        }

        /**
         * Return the definition which can be used to save the feature
         *
         * @return Feature's definition
         */
        public String getDefinition() {
            return group + ":" + name + ":" + version + ":" + (required ? 1 : 0);
        }

        public String getDescription() {
            return description;
        }

        public Bundle getExtras() {
            return extras != null ? new Bundle(extras) : null;
        }

        public String getGroup() {
            return group;
        }

        public String getName() {
            return name;
        }

        /**
         * This reference is the key in referenceFeatureMap, so version and required do not tell
         * two features apart there.
         */
        public String getReference() {
            return group + ":" + name;
        }

        public int getVersion() {
            return version;
        }

        public boolean hasExtras() {
            return extras != null && !extras.isEmpty();
        }

        public boolean isRequired() {
            return required;
        }

        public void putExtra(String key, Object extra) {
            if (extras == null || a_2.p(key) || extra == null || extra.toString().length() == 0)
                extras = new Bundle();

            extras.put(key, extra);
        }

        /**
         * Creates the bundle on first use; a null or empty bundle leaves extras as it was.
         */
        public void putExtras(Bundle bundle) {
            if (bundle == null || bundle.isEmpty()) return;
            if (extras == null) extras = new Bundle();
            extras.putAll(bundle);
        }

        /**
         * When the last extra is removed the bundle becomes null, so hasExtras gives false and
         * getExtras gives null rather than an empty bundle.
         */
        public Object removeExtra(final String extraName) {
            if (extras != null) {
                Object extra = extras.remove(extraName);
                if (extras.isEmpty()) extras = null;
                return extra;
            }

            return null;
        }
    }
}
