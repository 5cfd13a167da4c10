/*
 * Holds an author's profile as string fields plus an optional Bundle of extras, and converts to
 * and from JSON with Gson. The extras Bundle is created lazily by putExtra or putExtras; until
 * then every extras reader returns null or false. Creation and update times are kept as formatted
 * strings, which the TimeStamp getters parse with QSummary.DATE_FORMAT.
 */
package com.quasatro.core.entities;

import com.google.gson.Gson;

import android.support.v4.media.session.a_2;

import com.quasatro.core.interfaces.IDHolder;
import com.quasatro.core.utils.Bundle;
import com.quasatro.core.utils.ToolKits;

import java.io.Serializable;

public class Author implements Serializable, IDHolder {

    public static final String TAG = "author";
    public static final String EXTRA_CONTENT_TYPE_PREFIX = "content_type_";

    public String id;
    public String name = "";
    public String firstName = "";
    public String gender = "";
    public String email = "";
    public String phone = "";
    public String type = "";
    public String webSite = "";
    public String photoUri = "";
    public String bibliography = "";
    public boolean exposed = true;
    private String updatedAt;
    private String createdAt;
    Bundle extras;

    public Author() {
    }

    /**
     * The cast is unchecked, so a value of the wrong type fails with ClassCastException where the
     * caller assigns it, not here.
     */
    public <T> T getExtra(String key) {
        if (extras == null)
            return null;
        Object val = getExtras().get(key);
        return val == null ? null : (T) val;
    }

    public <T> T getExtra(String key, Class<T> clazz) {
        if (extras == null)
            return null;
        Object val = getExtras().get(key);
        if (val == null)
            return null;

        // A stored value that is already a clazz instance is returned as is. Any other value is
        // serialized with Gson and parsed back as clazz, so a generic map can become a typed
        // object.
        if (clazz.isAssignableFrom(val.getClass()))
            return (T) val;

        // Convert through a JSON round trip into the requested type
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(val), clazz);
    }

    public Author(Author author) {
        id = author.id;
        name = author.name;
        firstName = author.firstName;
        gender = author.gender;
        email = author.email;
        phone = author.phone;
        type = author.type;
        webSite = author.webSite;
        photoUri = author.photoUri;
        bibliography = author.bibliography;
        exposed = author.exposed;
        createdAt = author.createdAt;
        updatedAt = author.updatedAt;
        // The copy gets its own Bundle only when the source has entries; an empty or null source
        // Bundle leaves the copy's extras null.
        if (author.extras != null && !author.extras.isEmpty())
            extras = new Bundle(author.extras);

    }

    public Author(String id, String name) {
        this(id, name, "");
    }

    public Author(String id, String name, String firstName) {
        this.id = id;
        this.name = name;
        this.firstName = firstName;
    }

    /**
     * Gson builds the object through the no-argument constructor, so fields absent from the JSON
     * keep their initial values, such as "" and exposed true.
     */
    public static Author fromJson(String json) {
        return new Gson().fromJson(json, Author.class);
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public long getCreatedAtTimeStamp() {
        try {
            // A null or unparseable createdAt ends in the catch and yields -1.
            return QSummary.DATE_FORMAT.parse(createdAt).getTime();
        } catch (Exception parse) {
            return -1L;
        }
    }

    public String getDisplayName() {
        String result = this.name;
        // The result is name, then a space and firstName, whenever a_2.p(firstName) returns false.
        if (!a_2.p(this.firstName)) {
            result += " " + this.firstName;
        }
        return result;
    }

    public Bundle getExtras() {
        return extras;
    }

    @Override
    public String getId() {
        return id;
    }

    public String getShadowName() {
        // Joins the id and display name with an underscore, e.g. id "7" and display name "Hugo
        // Victor" give "7_Hugo Victor".
        return getId() + "_" + getDisplayName();
    }

    public String getStringExtra(String key) {
        if (extras == null)
            return null;
        Object val = getExtras().get(key);
        return null == val ? null : val.toString();
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public long getUpdatedAtTimeStamp() {
        try {
            return QSummary.DATE_FORMAT.parse(updatedAt).getTime();
        } catch (Exception parse) {
            return -1L;
        }
    }

    public boolean hasExtra(String key) {
        return extras != null && getExtras().containsKey(key);
    }

    public boolean hasExtras() {
        return extras != null && !getExtras().isEmpty();
    }

    public void notifyUpdated() {
        updatedAt = ToolKits.dateNowFormatted();
    }

    public void putExtra(String key, Object value) {
        if (extras == null)
            extras = new Bundle();

        getExtras().put(key, value);
    }

    public void putExtras(Bundle bundle) {
        // A null bundle is ignored and does not create the extras Bundle.
        if (bundle == null)
            return;

        if (extras == null)
            extras = new Bundle();

        extras.putAll(bundle);
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Override
    public String toString() {
        // Gson also writes the private timestamps and the extras field, not only the public
        // fields.
        return new Gson().toJson(this);
    }
}
