/*
 * Models a user account whose fields, extras included, are serialized with Gson: toString produces
 * the JSON, toJson reparses that string into a JSONObject, and the Parcelable methods write and
 * read that same string, so parceling and JSON share one format. Extras live in a lazily created
 * Bundle that every reader treats as absent when null. Dates are kept as formatted strings and
 * turned into epoch milliseconds on demand through QSummary.DATE_FORMAT. asAuthor maps the profile
 * onto an Author.
 */
package com.android.quasatro.core.entities;

import com.google.gson.Gson;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.session.a_2;

import com.quasatro.core.entities.Author;
import com.quasatro.core.entities.QSummary;
import com.quasatro.core.interfaces.JSONable;
import com.quasatro.core.utils.Bundle;
import com.quasatro.core.utils.ToolKits;

import org.json.JSONException;
import org.json.JSONObject;

public class User implements Parcelable, JSONable {
    public static final String TAG = "User";

    String id, identifier, password, name, firstName, email, pseudo, bibliography, gender;
    boolean exposed = true;
    /**
     * Chained assignment: createdAt has no initializer of its own, so both fields receive the same
     * formatted timestamp when an instance is created.
     */
    protected String createdAt, updatedAt = createdAt = ToolKits.dateNowFormatted();
    String webSite;
    private String pictureUri;
    public String metaData;
    /**
     * Null until putExtra, or putExtras with a non-null bundle, creates it; each extras reader
     * checks for null first.
     */
    Bundle extras;

    public User() {
    }

    /**
     * Unchecked cast: a stored value of the wrong type is not caught here, only where the caller
     * uses the result.
     */
    public <T> T getExtra(String key) {
        if (extras == null) {
            return null;
        }
        Object object = getExtras().get(key);
        if (object == null) {
            return null;
        }
        return (T) object;
    }

    /**
     * Returns the stored value directly when it is already an instance of type; otherwise it is
     * written to JSON and read back as type, so for example a map whose keys match the field names
     * of type becomes an object of that class.
     */
    public <T> T getExtra(String key, Class<T> type) {
        if (extras == null) {
            return null;
        }
        Object object = getExtras().get(key);
        if (object == null) {
            return null;
        }

        if (type.isAssignableFrom(object.getClass())) {
            return (T) object;
        }

        // Convert the stored value to the requested type through its JSON form
        Gson deserializer = new Gson();
        return deserializer.fromJson(deserializer.toJson(object), type);
    }

    public User(String id, String identifier, String password) {
        this.id = id;
        this.identifier = identifier;
        this.password = password;
    }

    public static final User fromJson(String json) {
        return new Gson().fromJson(json, User.class);
    }

    public Author asAuthor() {
        Author author = new Author();
        author.name = getName();
        author.email = getEmail();
        author.firstName = getFirstName();
        author.id = getId();
        author.photoUri = getPictureUri();
        author.bibliography = getBibliography();
        author.gender = getGender();
        author.setCreatedAt(getCreatedAt());
        author.setUpdatedAt(getUpdatedAt());
        author.exposed = isExposed();
        author.webSite = getWebSite();
        // Passes this user's extras bundle, which may be null.
        author.putExtras(extras);
        return author;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBibliography() {
        return bibliography;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * Any exception from parsing, such as an unparseable createdAt, yields -1 instead of
     * propagating.
     */
    public long getCreatedAtTimeStamp() {
        try {
            return QSummary.DATE_FORMAT.parse(createdAt).getTime();
        } catch (Exception ignored) {
        }
        return -1;
    }

    public String getDisplayName() {
        // Appends a space and the first name only when a_2.p(firstName) returns false; otherwise
        // the result is the name alone.
        return getName() + ((!a_2.p(getFirstName())) ? (" " + getFirstName()) : "");
    }

    public String getEmail() {
        return email;
    }

    public Bundle getExtras() {
        return extras;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getGender() {
        return gender;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getPictureUri() {
        return pictureUri;
    }

    public String getPseudo() {
        return pseudo;
    }

    public String getStringExtra(String key) {
        if (extras == null) return null;
        Object object = getExtras().get(key);
        return object != null ? object.toString() : null;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public long getUpdatedAtTimeStamp() {
        try {
            return QSummary.DATE_FORMAT.parse(updatedAt).getTime();
        } catch (Exception ignored) {
        }
        return -1;
    }

    public String getWebSite() {
        return webSite;
    }

    public boolean hasExtra(String key) {
        return extras != null && getExtras().containsKey(key);
    }

    public boolean hasExtras() {
        return extras != null && !getExtras().isEmpty();
    }

    public boolean isExposed() {
        return exposed;
    }

    /**
     * Refreshes only updatedAt; createdAt keeps its original value.
     */
    public void notifyUpdated() {
        updatedAt = ToolKits.dateNowFormatted();
    }

    public void putExtra(String key, Object o) {
        if (extras == null)
            extras = new Bundle();

        getExtras().put(key, o);
    }

    /**
     * A null bundle is ignored without creating extras, so hasExtras stays false in that case.
     */
    public void putExtras(Bundle bundle) {
        if (bundle == null) return;
        if (extras == null)
            extras = new Bundle();
        extras.putAll(bundle);
    }

    public void setBibliography(String bibliography) {
        this.bibliography = bibliography;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExposed(boolean exposed) {
        this.exposed = exposed;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * setId, setIdentifier, setPassword and setPseudo return this for chaining, unlike the other
     * setters.
     */
    public User setId(String id) {
        this.id = id;
        return this;
    }

    public User setIdentifier(String identifier) {
        this.identifier = identifier;
        return this;
    }

    public void setName(String name) {
        this.name = name;
    }

    public User setPassword(String password) {
        this.password = password;
        return this;
    }

    public void setPictureUri(String pictureUri) {
        this.pictureUri = pictureUri;
    }

    public User setPseudo(String pseudo) {
        this.pseudo = pseudo;
        return this;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setWebSite(String webSite) {
        this.webSite = webSite;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // Relies on toString returning Gson JSON; changing toString would change this result and
        // the parcel format too.
        return new JSONObject(toString());
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object, including password and extras, travels as a single JSON string.
        dest.writeString(toString());
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            // Reverses writeToParcel by reading the JSON string back through Gson.
            return User.fromJson(source.readString());
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
