/*
 * Serializes the implementing object into an org.json JSONObject, which may throw JSONException.
 */
package com.quasatro.core.interfaces;

import org.json.JSONException;
import org.json.JSONObject;

public interface JSONable {

   JSONObject toJson() throws JSONException;

}
