/*
 * Holds a subject with an id, title, icon URI, description and two formatted timestamps, and
 * stores or sends it as a Gson JSON string. writeToParcel, toJson and toString produce that
 * string, while createFromParcel and both fromJson methods parse it back. copy makes a new subject
 * with the same id, title, icon and description but fresh timestamps, while clone also keeps the
 * timestamps. After construction, updatedAt changes only through notifyUpdated.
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

public class Subject implements android.os.Parcelable, JSONable,

		EditableIconItem, IDHolder, Cloneable {



	public static final Parcelable.Creator<Subject> CREATOR = new Parcelable.Creator<Subject>() {
		@Override
		public Subject createFromParcel(Parcel in) {
			// Parcel data that cannot be parsed gives an empty Subject with fresh timestamps
			// instead of an exception.
			try {
				return Subject.fromJson( in.readString());
			}catch (Exception e){
				return new Subject();
			}
		}

		@Override
		public Subject[] newArray(int size) {
			return new Subject[size];
		}
	};

	public static final Subject fromJson(String json){
		return new Gson().fromJson(json, Subject.class);
	}

	@Override
	public Subject clone() {
		try {
			return (Subject) super.clone();
		} catch (CloneNotSupportedException e) {
			// This cannot happen while the class implements Cloneable, and the error marks that
			// assumption.
			throw new AssertionError();
		}
	}

	/**
	 * A null object gives null; otherwise it is turned into text and parsed by Gson like the
	 * string form.
	 */
	public static Subject fromJson(JSONObject jo) {
		if(jo==null)
			return null;
		return fromJson(jo.toString());
	}

	private String id, title, iconUri,description;
	protected String createdAt, updatedAt;

	public Subject() {
		updatedAt = createdAt = ToolKits.dateNowFormatted();
	}

	public Subject(String id, String title, String iconUri,String description) {
		updatedAt = createdAt = ToolKits.dateNowFormatted();
		this.id = id;
		this.title = title;
		this.iconUri = iconUri;
		this.description = description;
	}

	/**
	 * Create a new {@link Subject} instance that have the same values use for
	 * {@code prototype}.
	 */
	public static Subject copy(Subject prototype) {
		if(prototype==null)
			return null;

		// Built with the no-argument constructor, so the copy gets new timestamps rather than the
		// prototype's.
		Subject subject = new Subject();
		subject.id = prototype.id;
		subject.title = prototype.title;
		subject.iconUri = prototype.iconUri;
		subject.description = prototype.description;
		return subject;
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
			// Reads the stored text with the shared QSummary format; any parsing exception yields
			// -1.
			return QSummary.DATE_FORMAT.parse(createdAt).getTime();
		} catch (Exception e) {
			return -1;
		}
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public String getIconUri() {
		return iconUri;
	}

	@Override
	public String getId() {
		return id;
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

	public void notifyUpdated() {
		updatedAt = ToolKits.dateNowFormatted();
	}

	@Override
	public void setDescription(String description) {
		this.description = description;

	}

	@Override
	public void setIconUri(String uri) {
		iconUri = uri;

	}

	/**
	 * Returns this so calls can be chained, unlike the other setters.
	 */
	public Subject setId(String id) {
		this.id = id;
		return this;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;

	}

	@Override
	public JSONObject toJson() throws JSONException {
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
