// Stand-in for Gson (renamed members kept as called): hands on to com.google.gson.Gson.
package json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class JsonDeserializer {
    final Gson gson = new Gson();

    public <T> T fromJson(Class<T> type, String json) {
        return gson.fromJson(json, type);
    }

    public <T> T fromJson(String json, TypeToken<T> type) {
        return gson.fromJson(json, type);
    }

    public <T> T deserialize(Class<T> type, String json) {
        return gson.fromJson(json, type);
    }

    public String toJson(Object value) {
        return gson.toJson(value);
    }

    public String serialize(Object value) {
        return gson.toJson(value);
    }
}
