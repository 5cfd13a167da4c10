/*
 * Replaces placeholders of the form ${name} in a string with values from the decoder. Each match
 * has its "${" and "}" stripped, the inner name is decoded, and every occurrence of that
 * placeholder is replaced.
 */
package app.ui;

import codec.ValueDecoder;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PlaceholderResolver {

    public ArrayList<UriHandler> handlers;

    public ValueDecoder decoder;

    public HashMap mappings;

    public final String resolve(String holdersOnly) {

        // With no decoder, or null or empty input, the text is returned unchanged.
        if (decoder == null || TextUtils.isEmpty(holdersOnly)) {
            return holdersOnly;
        }

        // Names may contain only word characters and dots, so "${user.name}" matches and "${a-b}"
        // does not.
        final Matcher matcher = Pattern.compile("\\$\\{[\\w\\.]*\\}").matcher(holdersOnly);
        while (matcher.find()) {
            String holder = matcher.group();
            try {
                Object value = decoder.decode(holder.replaceAll("^(\\$\\{)|(\\}$)", ""));
                // A value that is not a CharSequence, or a decode failure, lands in the catch and
                // leaves that placeholder in the text.
                holdersOnly = holdersOnly.replace(holder, (CharSequence) value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return holdersOnly;
    }

}
