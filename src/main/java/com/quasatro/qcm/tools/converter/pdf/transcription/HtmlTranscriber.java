/*
 * Builds an HTML string from a QPackage by filling a template. transcript parses the template into
 * a jsoup Document, clones it as the output and drops "mcq_canvas" from that clone. The untouched
 * original then serves as the source canvas: it is cloned once per Qcm, filled with the question
 * label, the answer propositions and the comments, and appended into the output's "mcq_container".
 * Placeholders such as {{label}} are replaced as text in each clone's inner HTML, which is then
 * parsed back in. The option fields are read during each transcript call, so they must be set
 * before it.
 */
package com.quasatro.qcm.tools.converter.pdf.transcription;

import static android.support.v4.media.session.a_2.p;

import codec.ValueDecoder;

import com.quasatro.core.entities.QSummary;
import com.quasatro.core.entities.Qcm;
import com.quasatro.core.entities.Questionnaire;
import com.quasatro.core.io.QPackage;

import java.io.StringReader;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;

import u6.A_2;

/**
 * Holds one template fixed at construction plus mutable options, so one instance can transcribe
 * many packages, but each call sees the options as they stand at that moment.
 */
public class HtmlTranscriber implements Transcriber<String>{

    public static class Configuration {
        String htmlTemplate;
        IndexType questionIndexType;
        IndexType answerProposalIndexType;
        CorrectionDisplayType correctionDisplayType;

        public String getHtmlTemplate() {
            return htmlTemplate;
        }

        public static class Builder {
        }
    }


    public enum IndexType {
        NUMERIC, ALPHABETIC_LOWER_CASE, ALPHABETIC_UPPER_CASE;
    }

    public enum CorrectionDisplayType {
        ;
    }

    /**
     * Decodes image URIs that do not start with "http", or all of them when forceDecodeHttpUri is
     * set; while it is null, such URIs are dropped and the template's "image" element is left as
     * it is.
     */
    ValueDecoder<String, String> resourceUriDecoder;
    boolean includePicture = true;
    boolean includeComment = true;
    /**
     * When set, question labels are trimmed, get an upper-case first character, and end with "?"
     * if they lack closing punctuation.
     */
    boolean automaticallyRegularizeQuestionLabel = true;
    boolean printCorrection = true;
    boolean forceDecodeHttpUri = false;

    /**
     * The template must contain an element with id "mcq_container" that holds one with id
     * "mcq_canvas"; both lookups run without null checks, so transcript throws if either is
     * missing.
     */
    final String htmlCanvas;

    @Override
    public String transcript(QPackage tp) {

        String htmlTemplate = htmlCanvas;
        u6.a_2 treeParser = new u6.a_2();
        treeParser.n(new StringReader(htmlTemplate), "", new A_2());
        treeParser.H();
        Document document = treeParser.c;
        // The original keeps "mcq_canvas" as the unchanged source for the per-question copies,
        // while the clone becomes the output, so filling a copy never alters the source.
        final Document clone = document.clone();

        // With the canvas gone, the container holds only filled copies, each appended after the
        // container's existing children.
        clone.getElementById("mcq_canvas").remove();

        translateQuestionnaire(document, tp.getQuestionnaire(), clone);

        // Set Title
        String title = clone.head().attributes().get("title");

        // quoteReplacement keeps "$" and "\" in the title literal; without it, a title such as
        // "Quiz $1" would be read as a group reference and throw when the placeholder is present.
        title = title.replaceAll("\\{\\{title\\}\\}", Matcher.quoteReplacement(tp.getSummary().getTitle()));
        clone.head().attr("title", title);

        return clone.outerHtml();
    }


    public HtmlTranscriber(String htmlCanvas) {
        this.htmlCanvas = htmlCanvas;
    }

    /**
     * When a URI results, it is written to the first descendant with id "image", which is renamed
     * to "image_" plus the signature so that copies in the output get distinct ids.
     */
    private void applyQcmEntityImageUri(Element itemElement, Qcm.QcmEntity entity) {
        if (!includePicture) return;
        String uri = entity.getImageUri();

        if (p(uri)) {
            uri = null;
        } else {
            // Http uris are used as they are unless decoding is forced.
            if (!uri.startsWith("http") || forceDecodeHttpUri) {
                // A missing decoder, or one that throws, clears the URI, so the template's image
                // placeholder stays as it is.
                if (resourceUriDecoder != null) {
                    try {
                        uri = resourceUriDecoder.decode(entity.getImageUri());
                    } catch (Exception e) {
                        e.printStackTrace();
                        uri = null;
                    }
                } else {
                    uri = null;
                }
            }
        }

        if (!p(uri)) {
            final Node image = itemElement.getElementById("image");

            if (image != null) {
                image.attr("src", uri);
                image.attr("id", "image_" + entity.getSignature());
            }
        }
    }



    /**
     * The image is applied first, and html is read afterwards, so the image changes survive the
     * rebuild below.
     */
    private void translateQuestion(Element question, Qcm.Question section, int sectionIndex) {
        applyQcmEntityImageUri(question, section);

        if (!p(section.getLabel())) {

            String html = question.html();
            String labelText = section.getLabel();

            // For example, "  what is 2+2 " is trimmed to "what is 2+2", capitalized to "What is
            // 2+2", and gets "?" because it ends in a digit, while "Define x." is left unchanged.
            // Newlines are turned into spaces before the end check because "." in the pattern does
            // not match them, so a multi-line label would otherwise always get "?".
            if (automaticallyRegularizeQuestionLabel && !p(labelText)) {
                labelText = labelText == null ? null : labelText.trim();

                try {

                    // Only labels longer than one character are capitalized, and the default
                    // locale is used, so the result can differ between devices.
                    if (labelText.length() > 1)
                        labelText = labelText.substring(0, 1).toUpperCase(Locale.getDefault()) + labelText.substring(1);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A label without closing punctuation gets a question mark.
                if (!labelText.replaceAll("\n", " ").matches("((.*)(\\p{Punct}))$"))
                    labelText = labelText.concat("?");
            }

            html = html.replaceAll("\\{\\{label\\}\\}", Matcher.quoteReplacement(escapeHtml(labelText)));

            // Emptying and appending re-parses the substituted text as the element's children
            // while keeping the element's own attributes, including its id.
            question.empty();
            question.append(html);

        }

    }

    /**
     * A null or "auto" type is resolved by proposition count: more than one keeps "auto", which
     * falls to the default "answers_canvas", and one or none gives "open". So a typeless Qcm with
     * a single proposition uses "open_ended_answers_canvas".
     */
    private String getTemplateCanvasIdForQcm(Qcm qcm) {
        String qcmType = qcm.getType();

        if ("auto".equals(qcmType) || qcmType == null)
            qcmType = qcm.getPropositionCount() > 1 ? "auto" : "open";

        return getTemplateCanvasIdForQcmType(qcmType);
    }

    /**
     * Each all/each pair shares one canvas id, and any unlisted type maps to "answers_canvas"; the
     * caller never passes null, which a string switch would reject with a NullPointerException.
     */
    private String getTemplateCanvasIdForQcmType(String qcmType) {

        switch (qcmType) {
            case "fill_in_all_blank":
            case "fill_in_each_blank": {
                return "fill_in_blank_answers_canvas";
            }
            case "select_each":
            case "select_all": {
                return "selection_answers_canvas";
            }
            case "match_all_column":
            case "match_each_column": {
                return "match_column_answers_canvas";
            }
            case "enumerate_all":
            case "enumerate_each": {
                return "enumeration_answers_canvas";
            }
            case "open": {
                return "open_ended_answers_canvas";
            }
            case "put_in_order": {
                return "put_in_order_answers_canvas";
            }

            default:
                return "answers_canvas";
        }
    }


    private String interpretHtmlWithQcmVariable(String html, Qcm section, int questionIndex) {
        return html.replace("{{index}}", (questionIndex + 1) + "");
    }

    /**
     * Replaces {{label}} with the escaped label (nothing when p holds for it) and {{index}} with
     * the 1-based index. The alpha placeholders get 'A' plus the index, so index 2 gives "c" and
     * "C". Letters hold only for indexes 0 to 25; index 26 yields '['.
     */
    private String interpretHtmlWithQcmEntityVariable(String indexHtml, Qcm.QcmEntity proposalAnswer, int proposalIndex) {
        String label = proposalAnswer.getLabel();
        String html = indexHtml.replaceAll("\\{\\{label\\}\\}", p(label) ? "" : Matcher.quoteReplacement(escapeHtml(label)))
                .replaceAll("\\{\\{index\\}\\}", (proposalIndex + 1) + "");

        char alphaIndex = (char) (65 + proposalIndex);
        html = html.replaceAll("\\{\\{alpha_index\\}\\}", ("" + alphaIndex).toLowerCase())
                .replaceAll("\\{\\{ALPHA_INDEX\\}\\}", "" + alphaIndex);

        return html;
    }

    /**
     * Escapes the five characters that could start markup or end an attribute value, so "a<b"
     * becomes "a&lt;b" and label text cannot add elements when the HTML is re-parsed.
     */
    private static String escapeHtml(String text) {
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': builder.append("&amp;"); break;
                case '<': builder.append("&lt;"); break;
                case '>': builder.append("&gt;"); break;
                case '"': builder.append("&quot;"); break;
                case '\'': builder.append("&#39;"); break;
                default: builder.append(c);
            }
        }
        return builder.toString();
    }

    private Element appendPropositionElement(Element answerElement, Qcm.Proposition proposition, int qcmIndex, int propositionIndex) {

        answerElement.attr("id", proposition.getSignature());

        String html = interpretHtmlWithQcmEntityVariable(answerElement.html(), proposition, propositionIndex);

        answerElement.empty();
        answerElement.append(html);

        // The image is applied after the rebuild, because emptying and appending replaces the
        // children and would discard an image src set before it.
        applyQcmEntityImageUri(answerElement, proposition);

        return answerElement;
    }

    private Element appendCommentElement(Element commentElement, Qcm.Comment comment, int qcmIndex, int commentIndex) {

        commentElement.attr("id", comment.getSignature());

        String html = interpretHtmlWithQcmEntityVariable(commentElement.html(), comment, commentIndex);

        commentElement.empty();
        commentElement.append(html);

        applyQcmEntityImageUri(commentElement, comment);

        return commentElement;
    }

    /**
     * Picks the canvas for the Qcm's type, falling back to "answers_canvas" and then to
     * "default_answers_canvas"; if none exists and there are propositions, the clone call throws.
     */
    private void translateAnswerProposals(Element answerSectionElement, Qcm qcm, List<Qcm.Proposition> propositions, int qcmIndex) {

        Element defaultAnswerCanvas = answerSectionElement.getElementById("answers_canvas");
        if (defaultAnswerCanvas == null)
            defaultAnswerCanvas = answerSectionElement.getElementById("default_answers_canvas");

        // Every known canvas is looked up before any is removed, since getElementById searches
        // only attached descendants; the detached chosen canvas is still cloned afterwards.
        Node selectionAnswersCanvas = answerSectionElement.getElementById("selection_answers_canvas");
        Node openAnswerCanvas = answerSectionElement.getElementById("open_ended_answers_canvas");
        Node enumerationAnswersCanvas = answerSectionElement.getElementById("enumeration_answers_canvas");
        Node fillInBlankAnswersCanvas = answerSectionElement.getElementById("fill_in_blank_answers_canvas");
        Node putInOrderAnswersCanvas = answerSectionElement.getElementById("put_in_order_answers_canvas");
        Node matchColumnAnswersCanvas = answerSectionElement.getElementById("match_column_answers_canvas");

        Element answerCanvas = answerSectionElement.getElementById(getTemplateCanvasIdForQcm(qcm));
        if (answerCanvas == null)
            answerCanvas = defaultAnswerCanvas;

        // All canvases leave the section, so only filled copies remain: each proposition gets a
        // fresh clone, appended at the end with its 0-based index.
        if (defaultAnswerCanvas != null) defaultAnswerCanvas.remove();
        if (selectionAnswersCanvas != null) selectionAnswersCanvas.remove();
        if (enumerationAnswersCanvas != null) enumerationAnswersCanvas.remove();
        if (fillInBlankAnswersCanvas != null) fillInBlankAnswersCanvas.remove();
        if (putInOrderAnswersCanvas != null) putInOrderAnswersCanvas.remove();
        if (matchColumnAnswersCanvas != null) matchColumnAnswersCanvas.remove();
        if (openAnswerCanvas != null) openAnswerCanvas.remove();

        int index = 0;
        for (Qcm.Proposition prop : propositions) {
            Element proposition = appendPropositionElement(answerCanvas.clone(), prop, qcmIndex, index);
            String propositionHtml = proposition.outerHtml();

            answerSectionElement.append(propositionHtml);
            index++;
        }
    }

    private void translateAnswerSection(Element answerSection, Qcm qcm, int qcmIndex) {

      translateAnswerProposals(answerSection, qcm, qcm.getPropositions(), qcmIndex);

    }

    /**
     * A null or empty list, which includeComment false produces, removes the whole comments
     * element. Otherwise comments are written only when printCorrection is set and the list is not
     * a single comment whose label satisfies p. In that other case only "comment_canvas" is
     * removed, and the element's remaining template text keeps its placeholders.
     */
    private void translateCommentSection(Element commentElement, List<Qcm.Comment> comments, int qcmIndex) {
        if (comments == null || comments.isEmpty()) {
            commentElement.remove();
            return;
        }

        Element commentCanvas = commentElement.getElementById("comment_canvas");

        if (!comments.isEmpty()) {

            if ((comments.size() != 1 || !p(comments.get(0).getLabel())) && printCorrection) {
                // Without a comment canvas, the comments element itself is filled from the first
                // comment alone, so any further comments do not appear.
                if (commentCanvas == null) {
                    commentElement.attr("id", comments.get(0).getSignature());
                    String html = interpretHtmlWithQcmEntityVariable(commentElement.html(), comments.get(0), 0);

                    commentElement.empty();
                    commentElement.append(html);
                }
                else {
                    commentCanvas.remove();

                    int index = 0;
                    for (Qcm.Comment comment : comments) {
                        Element commentElt = appendCommentElement(commentCanvas.clone(), comment, qcmIndex, index);
                        String commentElementHtml = commentElt.outerHtml();

                        commentElement.append(commentElementHtml);
                        index++;

                    }
                }

                return;
            }

        }

        if (commentCanvas != null)
            commentCanvas.remove();

    }


    /**
     * Fills a clone so the canvas stays unchanged for the next Qcm. The clone must contain an
     * element with id "question"; answers are filled only when the Qcm has propositions, otherwise
     * its answer canvases stay as in the template.
     */
    private Element appendQcmSectionElement(Element qcmCanvas, Qcm qcm, int qcmIndex) {
        final Element clone = qcmCanvas.clone();

        Element question = clone.getElementById("question");
        Element answers = clone.getElementById("answers");
        Element comments = clone.getElementById("comments");

        translateQuestion(question, qcm.getQuestion(), qcmIndex);
        if (answers != null && qcm.hasProposition())
            translateAnswerSection(answers, qcm, qcmIndex);
        if (comments != null)
            translateCommentSection(comments, includeComment ? qcm.getComments() : null, qcmIndex);

        return clone;
    }

    private void translateQcmList(Document document, List<Qcm> qcmList, Document clone) {
        // The canvas is taken from the original document because the clone's copy was removed; the
        // indexes passed down are 0-based.
        Element qcmCanvas = document.getElementById("mcq_container").getElementById("mcq_canvas");
        Element qcmsContainer = clone.getElementById("mcq_container");

        int index = 0;
        for (Qcm qcm : qcmList) {
            final Element section = appendQcmSectionElement(qcmCanvas, qcm, index);
            String htmlSection = section.outerHtml();

            qcmsContainer.append(htmlSection);
            index++;
        }
    }

    private void translateInfo(Document document, Questionnaire questionnaire, Document clone) {

    }

    private void translateConfig(Document document, QSummary.Config config, Document clone) {

    }


    private void translateQuestionnaire(Document document, Questionnaire questionnaire, Document clone) {
        final List<Qcm> qcms = questionnaire.getQcms();

        translateInfo(document, questionnaire, clone);
        translateConfig(document, questionnaire.getConfig(), clone);
        translateQcmList(document, qcms, clone);
    }

    public void setConfiguration(HtmlTranscriber.Configuration template) {
    }

    public void setIncludePicture(boolean includePicture) {
        this.includePicture = includePicture;
    }

    public void setIncludeComment(boolean includeComment) {
        this.includeComment = includeComment;
    }

    public void setResourceUriDecoder(ValueDecoder<String, String> resourceUriDecoder) {
        this.resourceUriDecoder = resourceUriDecoder;
    }

    public void setPrintCorrection(boolean correction) {
        this.printCorrection = correction;
    }

    public void setForceDecodeHttpUri(boolean forceDecodeHttpUri) {
        this.forceDecodeHttpUri = forceDecodeHttpUri;
    }
}
