// Stand-in for Gson under a second renamed package, same members: hands on to json.JsonDeserializer.
package serialization;

public class JsonDeserializer extends json.JsonDeserializer {
}
