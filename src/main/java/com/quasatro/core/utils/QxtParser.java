package com.quasatro.core.utils;

import app.util.StreamUtils;

import com.quasatro.core.entities.Qcm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A qcm text format base parser that return a list of qcm parsed from the
 * text.
 */
public class QxtParser {

    /** The extra value wrote to the `input_by` extra entry of the parsed {@link Qcm}. */
    public static final String EXTRA_VALUE_QCM_INPUT_BY_QXT = "qxt-parser";

    /**
     * Parse a text file or input stream as a list of qcms.
     * @see QxtParser
     *
     * @param fileContent The text content to parse: it has to have a [qxt](quasatro text) format to be parsed.
     */
    public static List<Qcm> parse(String fileContent) {
        return parse(fileContent, null);
    }

    /**
     * Parse a text file or input stream as a list of qcms.
     * @see QxtParser
     *
     * @param fileContent The text file to parse: it has to have a [qxt](quasatro text) format to be parsed.
     * @param interceptor The parsing interceptor.
     */
    public static List<Qcm> parse(String fileContent, ParsingInterceptor interceptor) {
        return new QxtParser().parseQcmList(fileContent, interceptor);
    }

    /**
     * Parse a text file or input stream as a list of qcms.
     * @see QxtParser
     *
     * @param file The text file to parse: it has to have a [qxt](quasatro text) format to be parsed.
     */
    public static List<Qcm> parse(File file) throws FileNotFoundException {
        return parse(new FileInputStream(file), null, null);
    }

    /**
     * Parse a text file or input stream as a list of qcms.
     * @see QxtParser
     *
     * @param file The text file to parse: it has to have a [qxt](quasatro text) format to be parsed.
     * @param interceptor The parsing interceptor.
     */
    public static List<Qcm> parse(File file, ParsingInterceptor interceptor) throws FileNotFoundException {
        return parse(new FileInputStream(file), null, interceptor);
    }

    /**
     * Parse a text file or input stream as a list of qcms.
     * @see QxtParser
     *
     * @param inStream The text file or text stream to parse: it has to have a [qxt](quasatro text) format to be parsed.
     */
    public static List<Qcm> parse(InputStream inStream) {
        return parse(inStream, null, null);
    }

    public static List<Qcm> parse(InputStream inStream, String encoding) {
        return parse(inStream, encoding, null);
    }

    public static List<Qcm> parse(InputStream inStream, String encoding, ParsingInterceptor interceptor) {
        // When no encoding is given, the stream is read through the default readString path.
        return encoding != null ? parse(StreamUtils.readStringWithEncoding(inStream, encoding), interceptor) : parse(StreamUtils.readAsString(inStream), interceptor);
    }

    public static String trimContent(File file) throws FileNotFoundException {
        return trimContent(file, null);
    }

    public static String trimContent(File file, String encoding) throws FileNotFoundException {
        return trimContent(new FileInputStream(file), encoding);
    }

    public static String trimContent(InputStream inStream, String encoding) {
        return encoding != null ? trimContent(StreamUtils.readStringWithEncoding(inStream, encoding)) : trimContent(StreamUtils.readAsString(inStream));
    }

    private static String trimContent(String content) {
        // CRLF line endings are normalised first, so the blank-line rule only has to match "\n".
        return content
                .replaceAll("\r\n", "\n")
                .replaceAll("\n[\\s\\p{Blank}]+", "\n\n");
    }

    /**
     * A QXT parsing interceptor.
     */
    public interface ParsingInterceptor {

        /**
         * Implement to be aware at track parsing result.
         *
         * @param qcmFragment The raw [qxt](quasatro text) qcm.
         * @param parsedQcm The parsed {@link Qcm}
         */
        void onQcmParsed(String qcmFragment, Qcm parsedQcm);
    }

    /**
     * Only six proposition positions are indexed, a to f and 1 to 6.
     */
    static List<String> ALPHABET_INDEX = new ArrayList<String>(){
        {
            add("a"); add("b"); add("c"); add("d");
            add("e"); add("f");
        }
    };

    static List<String> NUMERICAL_INDEX = new ArrayList<String>(){
        {
            add("1"); add("2"); add("3"); add("4");
            add("5"); add("6");
        }
    };

    private QxtParser() {
        // Useless constructor
    }

    private void applyPropositionTruth(Qcm qcm, String truthValue){
        // A question with more than six propositions only has its first six
        // checked against the answer line.
        for(int i = 0; i< qcm.getPropositions().size() && i < ALPHABET_INDEX.size(); i++) {
            // Matching uses contains, so the answer line "ac" or "1,3" marks the first and third
            // propositions. Any letter or digit in the text counts, wherever it appears.
            if (truthValue.toLowerCase().contains(ALPHABET_INDEX.get(i))
                || truthValue.toLowerCase().contains(NUMERICAL_INDEX.get(i))) {
                qcm.getProposition(i).setTruth(true);
            }
        }
    }

    private Qcm parseQcm(String rawQcmStr) {
        String questionEntry = null;
        String propositionEntry = null;

        // The mode
        String mode = null;
        // Trailing newlines are removed so the wrapper check below can see the closing "\n}".
        rawQcmStr =  rawQcmStr.trim().replaceAll("(\n)*$", "");
        if (rawQcmStr.startsWith("$html{\n") && rawQcmStr.endsWith("\n}")) {
            mode = "html";
            // The 7 strips "$html{\n" and the 2 strips "\n}", leaving only the wrapped body.
            rawQcmStr = rawQcmStr.substring(7, rawQcmStr.length()-2);
        }else if (rawQcmStr.startsWith("$md{\n") && rawQcmStr.endsWith("\n}")) {
            mode = "md";
            rawQcmStr = rawQcmStr.substring(5, rawQcmStr.length()-2);
        }

        // Each marker at the start of a line is doubled so the split below, which consumes one
        // marker character, leaves the other one. That remaining character is what tells the kind
        // of each block. Every "*", ">" and ":" line is doubled, but only the first "-" line is.
        String concatenation = rawQcmStr
                .replaceAll("\n(\\*)", "\n**")
                .replaceFirst("\n(-)", "\n--")
                .replaceAll("\n(>)", "\n>>")
                .replaceAll("\n(:)", "\n::");

        Qcm qcm = new Qcm();
        qcm.putExtra("input_by", EXTRA_VALUE_QCM_INPUT_BY_QXT);

        Qcm.Question question = new Qcm.Question();
        question.putExtra("input_by", EXTRA_VALUE_QCM_INPUT_BY_QXT);
        if (mode != null)
            question.putExtra("quasatro_text_engine", mode);
        qcm.setQuestion(question);
        // The text before the first marker line is the question label; each later block is a
        // comment, an answer line or a proposition.
        String[] blocks = concatenation.split("\n(\\*|-|>|:)");
        questionEntry = blocks[0];
        if(questionEntry != null)
            question.setLabel(questionEntry.trim());
        List propositions = new ArrayList<>();

        for (int i = 1; i < blocks.length; i++) {
            String content =  blocks[i].replaceFirst("^(\\*|-|>|:)", "").trim();
            // The pattern also matches across newlines, so a multi-line comment stays whole.
            if (blocks[i].matches("^>(.|[\n\r])*$")) {
                Qcm.Comment comment = new Qcm.Comment(content);
                comment.putExtra("input_by", EXTRA_VALUE_QCM_INPUT_BY_QXT);
                // Comments and propositions get the same engine tag as the question.
                if (mode != null)
                    comment.putExtra("quasatro_text_engine", mode);
                qcm.addComment(comment);
            } else if (blocks[i].matches("^:(.|[\n\r])*$")) {
                // If several ":" lines appear, only the last one is used.
                propositionEntry = content;
            } else {
                // A proposition is true when its block kept a leading "*". An answer line can
                // later mark more propositions true, but it never clears this flag.
                Qcm.QcmEntity entity = new Qcm.Proposition(content, blocks[i].startsWith("*"));
                entity.putExtra("input_by", EXTRA_VALUE_QCM_INPUT_BY_QXT);
                if (mode != null)
                    entity.putExtra("quasatro_text_engine", mode);
                propositions.add(entity);
            }
        }

        qcm.setPropositions(propositions);

        if(!android.support.v4.media.session.TextChecks.isNullOrEmpty(propositionEntry))
            applyPropositionTruth(qcm, propositionEntry);

        return qcm;
    }

    private List<Qcm> parseQcmList(String fileContent, ParsingInterceptor interceptor) {
        // Blocks are separated by two or more newlines, and whitespace-only blocks are skipped, so
        // each remaining block becomes exactly one question.
        String[] blocks = trimContent(fileContent).split("\n{2,}");
        List<Qcm> qcms = new ArrayList<>();
        for (String block : blocks) {
            // Each block contains only one Qcm
            if (block == null || block.trim().isEmpty()) continue;
            Qcm qcm = parseQcm(block);
            // The interceptor receives the raw block before the question is added to the result.
            if (interceptor != null) interceptor.onQcmParsed(block, qcm);
            qcms.add(qcm);
        }
        return qcms;
    }

}
