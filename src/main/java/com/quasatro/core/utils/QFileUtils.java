/*
 * Static helpers for building and inspecting URIs of questionnaire packages and for reading
 * questionnaires from streams. createURI escapes space, '|' and newline before URI.create and can
 * append a URL-encoded fragment. getFileName, isIoFileUri and getIOFile interpret the result,
 * treating scheme-less or file: URIs as local files. uriEncode percent-encodes anything outside
 * the unreserved set plus an optional list of extra allowed characters. The stream readers parse a
 * StreamReader's text into a Questionnaire, decrypting it first when a method name is given.
 */
package com.quasatro.core.utils;

import com.quasatro.core.entities.QSummary;
import com.quasatro.core.entities.Questionnaire;
import com.quasatro.core.interfaces.StreamReader;
import com.quasatro.core.io.QPackage;
import com.quasatro.core.security.SecurityManager;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;

import text.Messages;

public class QFileUtils {

    /** The default encoding. */
    private static final String DEFAULT_ENCODING = "UTF-8";

    /** Value indicating the position was not yet calculated. */
    private static final int NOT_CALCULATED = -2;

    /** Value indicating the character or substring was not found. */
    private static final int NOT_FOUND = -1;

    /** Error message indicating that method was called for a non-hierarchical URI. */
    private static final String NOT_HIERARCHICAL = "This isn't a hierarchical URI.";

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    private static boolean isAllowed(char c, String allow) {
        // ASCII letters, digits and _-!.~'()* always pass. Characters in allow also pass, so
        // uriEncode leaves them unescaped.
        return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || "_-!.~'()*".indexOf(c) != -1 || (allow != null && allow.indexOf(c) != -1);
    }

    public static String getFileName(String uri) {

        return getFileName(createURI(uri));
    }
    public static String getFileName(URI uri) {

        // Takes the last path segment via File.getName, so "file:/a/b/q.qcm" gives "q.qcm". A
        // fragment or query is never part of the result.
        return new File(uri.getPath()).getName();
    }

    public static URI createQpackageURI(QPackage qp)
    {
        return createURI(qp.getUriString());
    }

    public static boolean isIoFileUri(URI uri)
    {
        // A scheme-less uri such as "/sdcard/q.qcm" also counts as a file uri, and the scheme test
        // ignores case.
        return uri.getScheme() == null || "file".equalsIgnoreCase(uri.getScheme());
    }

    public static boolean isIOFileUri(String uri)
    {
        return isIoFileUri(createURI(uri));
    }

    public static Questionnaire readQuestionnaireStream(InputStream in, StreamReader streamReader)
    {
        return QuestionnaireUtils.JSONReader.questionnaireFromJSONObject(streamReader.readStream(in));
    }

    public static QSummary readSummaryStream(InputStream in, StreamReader streamReader)
    {
        // The whole stream is parsed into a Questionnaire and returned as its QSummary.
        return readQuestionnaireStream(in, streamReader);
    }


    public static String regularizeUri(String uri)
    {
        if(uri == null)
            return null;
        // Only space, '|' and newline are escaped, so any other character that URI.create rejects
        // still makes it throw IllegalArgumentException.
        return uri.replace(" ", "%20")
                .replace("|", "%7C").replace("\n","%0A");
    }

    public static URI createURI(String uri, String qid) {
         // Without a qid, the uri goes to URI.create unescaped, unlike in the one-argument
         // createURI.
         if (qid == null || qid.length() ==0)
            return URI.create(uri);
        String uriQid = uri+ "#" + qid;
        try {
            // Example: uri "a b.qcm" with qid "q 1/x" gives "a%20b.qcm#q%201/x". URLEncoder turns
            // the space into '+', which is rewritten to %20, and the encoded slash is restored.
            uriQid = uri.replace(" ", "%20")
                    .replace("|", "%7C").replace("\n","%0A")+ "#" + URLEncoder.encode(qid, "UTF-8").replace("+", "%20").replaceAll("%2F", "/");
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, uriQid keeps the unescaped uri#qid built above.
            e.printStackTrace();
        }
        return URI.create(uriQid);
    }

    public static URI createURI(String uri) {
        return URI.create(regularizeUri(uri));
    }

    public static String getRelativePath(String path, String basePath) {
        if(android.support.v4.media.session.StringUtils.isEmpty(path))
            return "";

        // Local paths with more than one segment are rewritten through Messages.concat from
        // "res/images/" and their last segment. http(s) urls and single-segment paths pass through
        // unchanged.
        if (!(path.startsWith("http://") || path.startsWith("https://"))) {
            String[] p = path.split("/");

            if (p.length>1)
                path = Messages.concat("res/images/", p[p.length-1]);
        }
        return path;
    }

    public static String uriEncode(String source) {
        return uriEncode(source, null);
    }

    public static String makeUriAbsolute(String rootId, String childId)
    {
        // A childId without a scheme becomes a fragment of rootId, so ("file:/q.qcm", "item3")
        // gives "file:/q.qcm#item3". A child with its own scheme is returned unchanged.
        if(createURI(childId).getScheme() == null)
            return rootId+"#"+childId;
        return childId;
    }

    public static String uriEncode(String source, String encodedChars) {
        StringBuilder sb = null;

        if (source == null) return null;
        int length = source.length();

        int offset = 0;
        // Alternates between a run of allowed characters, copied as is, and a run of disallowed
        // ones, percent-encoded byte by byte.
        while (offset < length) {
            int validStart = offset;

            while (offset < length) {

                if (!isAllowed(source.charAt(offset), encodedChars)) {
                    break;
                }

                offset++;
            }

            if (offset == length) {
                // When the whole source is allowed it is returned without allocating. Otherwise sb
                // already exists here, because an earlier pass met a disallowed run.
                if(validStart == 0)
                    return source;
                sb.append(source, validStart, offset);

                break;
            }

            // Escaping illegal characters
            sb = (sb == null) ? new StringBuilder() : sb; // Init
            if (offset > validStart)
                sb.append(source, validStart, offset);


            validStart = offset;
            while (offset < length) {

                if (isAllowed(source.charAt(offset), encodedChars)) {
                    break;
                }

                offset++;
            }

            String n = source.substring(validStart, offset);
            try {
                // Each UTF-8 byte becomes %XX in upper-case hex. Example: "é" is two bytes and
                // becomes "%C3%A9", and a space becomes "%20".
                byte[] rawBytes = n.getBytes(DEFAULT_ENCODING);
                for (byte b : rawBytes) {
                    sb.append('%');
                    sb.append(HEX_DIGITS[(b & 0xf0) >> 4]);
                    sb.append(HEX_DIGITS[b & 0xf]);
                }
            } catch (UnsupportedEncodingException e) {
                // should never happen
                throw new AssertionError(e);
            }
        }

        return sb != null ? sb.toString() : source;
    }

    public static File getIOFile(String uri) {
        // Returns null for other schemes such as http. getPath is decoded, so "%20" in the uri is
        // a space in the file name.
        if(isIOFileUri(uri)) {
            URI pfile = createURI(uri);
            return new File(pfile.getPath());
        }
        return null;
    }

    public static URI getURI(QPackage qPackage) {
        return createURI(qPackage.getUriString());
    }

    public static String getFileName(QPackage qp) {
        return getFileName(qp.getUriString());
    }

    private QFileUtils(){

    }


    public static Questionnaire readQuestionnaireStream(String method, String mode, InputStream in, StreamReader streamReader) throws UnsupportedEncodingException {
        String rawStr = streamReader.readStream(in);

        // With a non-empty method, the raw text is decrypted by SecurityManager using method and
        // mode and decoded as UTF-8 before parsing. Otherwise the text is parsed as read.
        if(!android.support.v4.media.session.StringUtils.isEmpty(method))
        {
            byte[] bytes = SecurityManager.decrypt(method, mode, rawStr);
            rawStr = new String(bytes, "UTF-8");
        }


        return QuestionnaireUtils.JSONReader.questionnaireFromJSONObject(rawStr);
    }
}
