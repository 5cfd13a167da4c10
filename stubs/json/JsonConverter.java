// Stand-in for Gson (renamed members kept as called): hands on to com.google.gson.Gson.
package json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class JsonConverter {
    final Gson gson = new Gson();

    public String toJson(Object value) {
        return gson.toJson(value);
    }

    public <T> T fromJson(Class<T> type, String json) {
        return gson.fromJson(json, type);
    }

    public <T> T parse(String json, TypeToken<T> type) {
        return gson.fromJson(json, type);
    }

    /** Reads one value of the given type from a JSON tree reader. */
    public <T> T read(stream.ZipFileWriter reader, TypeToken<T> type) {
        return gson.fromJson(reader.reader, type);
    }
}
