// Stand-in for Gson (renamed members kept as called): hands on to json.JsonConverter.
package json;

import com.google.gson.reflect.TypeToken;

public class JsonDeserializer extends JsonConverter {
    public <T> T fromJson(String json, TypeToken<T> type) {
        return parse(json, type);
    }

    public <T> T deserialize(Class<T> type, String json) {
        return fromJson(type, json);
    }

    public String serialize(Object value) {
        return toJson(value);
    }
}
