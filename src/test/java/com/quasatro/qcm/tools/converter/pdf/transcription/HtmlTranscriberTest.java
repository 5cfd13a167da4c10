/*
 * Checks HtmlTranscriber against the app's raw template. The transcriber is built from the
 * template text before each test, and each test appends questions to a new quiz file. The output
 * is parsed with Jsoup to check titles, question labels, proposition markers, comments and image
 * sources. The quiz title contains "&" and "$1", which HTML escaping and Java regex replacement
 * treat specially, and the title check expects it unchanged.
 */
package com.quasatro.qcm.tools.converter.pdf.transcription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.quasatro.core.engines.Quasatro;
import com.quasatro.core.entities.Qcm;
import com.quasatro.core.io.QcmFile;
import com.quasatro.qcm.tools.converter.pdf.FreshProcess;
import com.quasatro.qcm.tools.converter.pdf.R;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import app.util.StreamUtils;

/** HtmlTranscriber's rules, on the app's own template (res/raw/template_to_pdf.html) as PdfManager hands it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HtmlTranscriberTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    HtmlTranscriber transcriber;
    QcmFile quiz;

    @Before
    public void setUp() throws Exception {
        // Must come before getApplication, which creates the lazy Application on the next line.
        FreshProcess.reset();
        transcriber = new HtmlTranscriber(StreamUtils.readAsString(RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.template_to_pdf)));
        // The quiz lives in a file URI under the per-test temporary folder.
        quiz = Quasatro.newQcmFile(Uri.fromFile(new File(tmp.getRoot(), "quiz.qcm")).toString(), null, "Sums & $1 costs");
    }

    /**
     * Propositions keep their given order. The type is set only when one is given, so null keeps
     * the default type. The Qcm is returned so a test can add comments or an image.
     */
    Qcm add(String type, String question, String... propositions) {
        Qcm qcm = new Qcm(new Qcm.Question(question));
        for (String label : propositions) qcm.addProposition(new Qcm.Proposition(label));
        if (type != null) qcm.setType(type);
        quiz.append(qcm);
        return qcm;
    }

    /** The n-th question's section of the transcription. */
    Element section(Document html, int n) {
        // Sections are the direct .mcq children of #mcq_container, in the order the questions were
        // appended.
        return html.select("#mcq_container > .mcq").get(n);
    }

    @Test
    public void questionLabelsAreRegularizedAndEscapedAndTheTitleFilled() {
        // The label is trimmed, and a "?" is added when it has no ending punctuation. "  what is 2
        // < 3  " becomes "What is 2 < 3?", "Name the river." stays as it is, and "x" becomes "x?".
        add(null, "  what is 2 < 3  ", "yes", "no");
        add(null, "Name the river.", "Nile");
        add(null, "x", "y", "z");
        String out = transcriber.transcript(quiz);
        Document html = Jsoup.parse(out);

        assertEquals("Sums & $1 costs", html.head().attr("title"));
        assertEquals(3, html.select("#mcq_container > .mcq").size());
        assertEquals("What is 2 < 3?", section(html, 0).selectFirst(".question").text());
        assertEquals(1, section(html, 0).select(".question").size());
        assertEquals("Name the river.", section(html, 1).selectFirst(".question").text());
        assertEquals("x?", section(html, 2).selectFirst(".question").text());
        // In the raw output "<" is escaped as &lt;; Jsoup's text() above shows it decoded.
        assertTrue(out, out.contains("What is 2 &lt; 3?"));
        assertFalse(out, out.contains("{{"));
    }

    @Test
    public void propositionsAreIndexedAsTheQuestionTypeWants() {
        // With the default type, propositions get letters ("A. ", "B. "), and "<b>" in a label
        // shows as text.
        add(null, "Capital of Italy?", "Rome", "Milan <b>");
        add("select_all", "Pick the primes.", "2", "4");
        add("match_each_column", "Match them.", "cat", "dog");
        add("enumerate_all", "Name two seas.", "Red", "Black");
        add(null, "Explain why.", "Because");
        Document html = Jsoup.parse(transcriber.transcript(quiz));

        assertEquals(Arrays.asList("A. Rome", "B. Milan <b>"), answers(html, 0));
        // select_all marks each proposition with an empty ballot box, match_each_column gives
        // lettered labels followed by dots, and enumerate_all gives numbered dotted lines without
        // the labels.
        assertEquals(Arrays.asList("\u2610 2", "\u2610 4"), answers(html, 1));
        assertEquals(Arrays.asList("a) cat ..........", "b) dog .........."), answers(html, 2));
        assertEquals(Arrays.asList("1. ..............................", "2. .............................."), answers(html, 3));
        // A question with one proposition is open-ended: a line to write on, the proposition not shown.
        assertEquals(Arrays.asList(".............................................."), answers(html, 4));
    }

    List<String> answers(Document html, int n) {
        return section(html, n).select("#answers > div").eachText();
    }

    @Test
    public void commentsArePrintedUnlessEmptyOrCorrectionIsOff() {
        add(null, "No comment?", "a", "b");
        add(null, "Empty comment?", "a", "b").appendComments("");
        add(null, "Two comments?", "a", "b").appendComments("First & best.", "Second.");
        Document html = Jsoup.parse(transcriber.transcript(quiz));

        // With no comments there is no #comments block at all. An empty comment leaves no .comment
        // element.
        assertTrue(section(html, 0).select("#comments").isEmpty());
        assertTrue(section(html, 1).select(".comment").isEmpty());
        assertEquals(Arrays.asList("First & best.", "Second."), section(html, 2).select(".comment").eachText());

        // With correction printing off, no comment appears for any question.
        transcriber.setPrintCorrection(false);
        assertTrue(Jsoup.parse(transcriber.transcript(quiz)).select(".comment").isEmpty());
    }

    @Test
    public void imagesArePlacedOnlyWhenTheirUriResolves() {
        Qcm web = add(null, "Web image?", "a", "b");
        web.getQuestion().setImageUri("https://example.org/web.png");
        add(null, "Packaged image?", "a", "b").getQuestion().setImageUri("res/images/map.png");
        add(null, "No image?", "a", "b");

        Document html = Jsoup.parse(transcriber.transcript(quiz));
        // The image element's id is "image_" followed by the question's signature.
        assertEquals("https://example.org/web.png", section(html, 0).selectFirst("#image_" + web.getQuestion().getSignature()).attr("src"));
        // Without a decoder a packaged image has no address, and the image stays empty like a question without one.
        assertEquals("", section(html, 1).selectFirst("img").attr("src"));
        assertEquals("", section(html, 2).selectFirst("img").attr("src"));

        transcriber.setResourceUriDecoder(uri -> {
            if (uri.startsWith("http")) throw new IllegalStateException("offline");
            return "file:///cache/" + uri;
        });
        html = Jsoup.parse(transcriber.transcript(quiz));
        assertEquals("https://example.org/web.png", section(html, 0).selectFirst("img").attr("src"));
        assertEquals("file:///cache/res/images/map.png", section(html, 1).selectFirst("img").attr("src"));
        // Forced through the decoder, a web image that fails to decode is left out.
        transcriber.setForceDecodeHttpUri(true);
        assertEquals("", section(Jsoup.parse(transcriber.transcript(quiz)), 0).selectFirst("img").attr("src"));
    }
}
