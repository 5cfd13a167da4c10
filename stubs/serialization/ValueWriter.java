// Stand-in for Gson's JsonWriter (renamed members kept as called): hands on to com.google.gson.stream.JsonWriter.
package serialization;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Writer;

public class ValueWriter extends JsonWriter {
    public ValueWriter(Writer out) {
        super(out);
    }

    public ValueWriter writeValue(String value) throws IOException {
        value(value);
        return this;
    }
}
