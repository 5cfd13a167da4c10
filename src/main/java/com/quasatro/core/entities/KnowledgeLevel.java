/*
 * Holds a named knowledge level with an id, title, description, icon URI, difficulty, range and
 * two formatted timestamps, and moves it between forms as a single Gson JSON string.
 * writeToParcel, toJson and toString all produce that string, and createFromParcel and both
 * fromJson methods parse it back, so the parcel and JSON forms carry the same fields. Both
 * timestamps are set at construction, and afterwards updatedAt changes only through notifyUpdated.
 */
package com.quasatro.core.entities;

import com.google.gson.Gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.quasatro.core.interfaces.EditableIconItem;
import com.quasatro.core.interfaces.IDHolder;
import com.quasatro.core.interfaces.JSONable;
import com.quasatro.core.utils.ToolKits;

import org.json.JSONException;
import org.json.JSONObject;

public class KnowledgeLevel implements Parcelable, JSONable, EditableIconItem, IDHolder, Cloneable {
    public static final Creator<KnowledgeLevel> CREATOR = new Creator<KnowledgeLevel>() {
        @Override
        public KnowledgeLevel createFromParcel(Parcel in) {
            // A parcel string that cannot be parsed gives a placeholder level with id NONE, a null
            // title and difficulty 0, because the two-argument constructor stores its text as the
            // id only.
            try {
                return KnowledgeLevel.fromJson(in.readString());
            } catch (Exception e) {
                return new KnowledgeLevel("NONE", 0);
            }
        }

        @Override
        public KnowledgeLevel[] newArray(int size) {
            return new KnowledgeLevel[size];
        }
    };

    public static final KnowledgeLevel fromJson( JSONObject json){
        if(json==null)
            return null;
        return fromJson(json.toString());
    }

    /**
     * Gson uses the no-argument constructor, so fields missing from the JSON keep its defaults:
     * difficulty -1 and both timestamps set to the parse time.
     */
    public static final KnowledgeLevel fromJson(String json){
        return new Gson().fromJson(json, KnowledgeLevel.class);
    }

    @Override
    public KnowledgeLevel clone() {
        try {
            // Makes a shallow copy, and every field is a String or an int.
            return (KnowledgeLevel) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace(System.err);
            return null;
        }
    }

    String id;
    String title;
    String description;
    String iconUri;
    protected String createdAt, updatedAt;
    /**
     * Keeps -1 after the no-argument constructor or a Gson parse without this field; the named
     * constructors always set it, with the one-argument form passing 0.
     */
    int difficulty = -1;
    int range;

    public KnowledgeLevel() {
        createdAt = updatedAt = ToolKits.dateNowFormatted();
    }

    /**
     * The text becomes the id only and the title stays null; the same holds for the two-argument
     * form.
     */
    public KnowledgeLevel(String titleAndId) {
        this(titleAndId,0);
    }

    public KnowledgeLevel(String titleAndId, int difficulty) {
        this(titleAndId, null, difficulty);
    }

    public KnowledgeLevel(String id, String title, int difficulty) {
        createdAt = updatedAt = ToolKits.dateNowFormatted();
        this.id = id;
        this.title = title;
        this.difficulty = difficulty;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public long getCreatedAtTimeStamp() {
        try {
            // Reads the stored text with the shared QSummary format, and any exception from
            // parsing yields -1 instead of a time.
            return QSummary.DATE_FORMAT.parse(createdAt).getTime();
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public String getDescription() {
        return description;
    }

    public int getDifficulty() {
        return difficulty;
    }

    @Override
    public String getIconUri() {
        return iconUri;
    }

    @Override
    public String getId() {
        return id;
    }

    public int getRange() {
        return range;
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
            return QSummary.DATE_FORMAT.parse(updatedAt).getTime();
        } catch (Exception e) {
            return -1;
        }
    }

    public void notifyUpdated(){
        this.updatedAt=ToolKits.dateNowFormatted();
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns this so calls can be chained, unlike the other setters.
     */
    public KnowledgeLevel setDifficulty(int difficulty) {
       this.difficulty = difficulty;
       return this;
    }

    @Override
    public void setIconUri(String iconUri) {
        this.iconUri = iconUri;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRange(int range) {
        this.range = range;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // Parses the Gson string again, so the JSONObject holds exactly the keys Gson writes.
        return new JSONObject(toString());
    }

    @Override
    public String toString() {
       return new Gson().toJson(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object goes into the parcel as one string, so createFromParcel must read it
        // back with a single readString.
        dest.writeString(toString());
    }

}
