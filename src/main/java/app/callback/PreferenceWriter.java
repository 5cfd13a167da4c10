// Stand-in for Firebase SharedPreferencesQueue (renamed, members kept as called).
package app.callback;

/**
 * Four untyped public fields declared on one line, with no behavior.
 */
public class PreferenceWriter {
    public Object pending, preferences, key, separator;
}
