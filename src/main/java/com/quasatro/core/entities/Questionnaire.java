/*
 * A questionnaire that holds summary data from QSummary plus an ordered qcm list, read from JSON
 * with Gson, copied qcm by qcm and hashed. The list hash is kept in qcmsMd5Hash. Computing the
 * signature refreshes it, while validate compares it with the current list and asks for the
 * questions edit permission when they differ. getConfig and sync tie the config's question count
 * to the list.
 */
package com.quasatro.core.entities;

import com.google.gson.Gson;

import com.quasatro.core.interfaces.QcmHolder;
import com.quasatro.core.security.SecurityManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The questionnaire of a package: its summary (title, authors, config...) and the list of its
 * qcms. It is written and read back as one JSON text (the qcmbin content).
 */
public class Questionnaire extends QSummary implements QcmHolder {
    List<Qcm> qcms = new ArrayList<>();

    public Questionnaire() {
        super();
    }

    /**
     * Only the summary part is taken; the qcm list starts empty.
     */
    public Questionnaire(QSummary summary) {
        super(summary);
    }

    public Questionnaire(QSummary summary, Config config) {
        super(summary, config);
    }

    /**
     * With shareList set the given list is used as is, so the caller's list holds the qcms.
     */
    public Questionnaire(QSummary summary, Config config, List<Qcm> qcms, boolean shareList) {
        super(summary, config);
        // A null list keeps the empty default; without shareList the stored list does not follow
        // later changes to the caller's list.
        if (qcms != null)
            this.qcms = shareList ? qcms : new ArrayList<>(qcms);
    }

    public Questionnaire(String id, String title, String createdAt, String updatedAt, Config config) {
        super(id, title, createdAt, updatedAt, config);
    }

    public static Questionnaire fromJson(String json) {
        // Null or blank text gives null without calling Gson.
        if (json == null || json.trim().isEmpty()) return null;
        return new Gson().fromJson(json, Questionnaire.class);
    }

    /**
     * Summary and config are copied, and every qcm is copied too.
     */
    @Override
    public Questionnaire copy() {
        Questionnaire copy = new Questionnaire(this);
        // The copy gets its own list, filled with Qcm.copy of each qcm in order.
        for (Qcm qcm : getQcms())
            copy.qcms.add(Qcm.copy(qcm));
        return copy;
    }

    /**
     * The config is linked to this questionnaire so that its total question count follows the
     * qcm list.
     */
    @Override
    public Config getConfig() {
        Config config = super.getConfig();
        // Set on every call, so a config replaced in the summary is also linked on its first read.
        if (config != null)
            config.qcmHolder = this;
        return config;
    }

    public void addQcm(Qcm qcm) {
        getQcms().add(qcm);
    }

    public void addQcm(int index, Qcm qcm) {
        getQcms().add(index, qcm);
    }

    public void addQcmList(List<Qcm> qcms) {
        if (qcms != null)
            getQcms().addAll(qcms);
    }

    /**
     * Removes every qcm and returns how many were removed.
     */
    public int eraseQcms() {
        int size = getQcms().size();
        getQcms().clear();
        return size;
    }

    @Override
    public Qcm getQcm(int i) {
        return getQcms().get(i);
    }

    @Override
    public List<Qcm> getQcms() {
        // a list missing from the JSON text is read as null
        if (qcms == null)
            qcms = new ArrayList<>();
        return qcms;
    }

    public int getQuestionCount() {
        return getQcms().size();
    }

    public boolean hasQcms() {
        return !getQcms().isEmpty();
    }

    @Override
    public boolean isEmpty() {
        return getQcms().isEmpty();
    }

    /**
     * The given list is copied before the stored one is refilled, so a view over the stored list
     * (e.g. one of its subLists) can be given.
     */
    @Override
    public void setQcms(List<Qcm> qcms) {
        List<Qcm> list = qcms != null ? new ArrayList<>(qcms) : new ArrayList<>();
        getQcms().clear();
        this.qcms.addAll(list);
    }

    public String computeQcmsHash() {
        // The hash covers the Gson text of the whole list, so reordering qcms or changing any
        // serialized field changes it.
        final String content = new Gson().toJson(getQcms());
        return new String(SecurityManager.hash(Config.HASHING_ALGORITHM_MD5, content));
    }

    public String updateQcmsHash() {
        return this.qcmsMd5Hash = computeQcmsHash();
    }

    @Override
    public String computeSignature() {
        // The hash is refreshed first, so it matches the current list when the summary signature
        // is computed.
        updateQcmsHash();
        return super.computeSignature();
    }

    /**
     * The stored question count is set to the qcm list size.
     */
    @Override
    public <T extends QSummary> T sync() {
        Config config = getConfig();
        // Without a config no count is stored and only the summary sync runs.
        if (config != null)
            config.totalQuestionCount = getQcms().size();
        return super.sync();
    }

    /**
     * Like the summary check, a changed qcm list needs the questions edit permission.
     */
    @Override
    public void validate() {
        super.validate();
        String qcmsMd5Hash = computeQcmsHash();
        // Example: a qcm added since the stored hash makes the hashes differ and calls
        // checkPermission; an unchanged list skips the call.
        if (!Objects.equals(qcmsMd5Hash, this.qcmsMd5Hash))
            SecurityManager.checkPermission(this, Config.PERMISSION_EDIT_Q_AND_A);
        // Reached only when the check returns normally, so the next validate compares against this
        // list.
        this.qcmsMd5Hash = qcmsMd5Hash;
    }
}
