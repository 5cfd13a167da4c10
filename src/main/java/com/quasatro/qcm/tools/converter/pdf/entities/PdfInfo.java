/*
 * Holds a file's URI, name, modification time, size and a QSummary, and converts the whole object
 * to and from JSON with Gson. The URI is kept as text, so Gson writes it as a plain string field
 * and getUri parses it back into a Uri on each call.
 */
package com.quasatro.qcm.tools.converter.pdf.entities;

import com.google.gson.Gson;

import android.net.Uri;

import com.quasatro.core.entities.QSummary;
import com.quasatro.core.interfaces.JSONable;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PdfInfo implements JSONable {
    String name, uriString;
    long lastModified, size;
    QSummary qsummary;

    public PdfInfo(String uri, String name, long lastModified, long size, QSummary qSummary) {
        this.uriString = uri;
        this.name = name;
        this.lastModified = lastModified;
        this.size = size;
        this.qsummary = qSummary;
    }

    public PdfInfo(Uri uri, String name, long lastModified, long size, QSummary qSummary) {
        // A null Uri becomes a null uriString, and getUri then returns null instead of parsing.
        this(uri != null ? uri.toString() : null, name, lastModified, size, qSummary);
    }

    public static PdfInfo fromJson(String json) {
        // Gson matches JSON keys to the field names (name, uriString, lastModified, size,
        // qsummary), so keys written by toString read back into the same fields.
        return new Gson().fromJson(json, PdfInfo.class);
    }

    public Date getLastModifiedAt() {
        // The Date constructor reads lastModified as milliseconds since the epoch.
        return new Date(lastModified);
    }

    public String getName() {
        return name;
    }

    public QSummary getQSummary() {
        return qsummary;
    }

    public long getSize() {
        return size;
    }

    public Uri getUri() {
        return uriString != null ? Uri.parse(uriString) : null;
    }

    public String getUriString() {
        return uriString;
    }

    public long lastModified() {
        return lastModified;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // Serializes through Gson and re-parses the text, so the JSONObject keys are the Java
        // field names.
        return new JSONObject(toString());
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
