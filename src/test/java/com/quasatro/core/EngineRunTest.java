/*
 * Drives the engine's quiz flow. QxtParser turns a plain-text format into questions, a package
 * built from parsed text is saved to a temporary file, and QRunner prepares, starts, seeks through
 * and stops a test over it. A state listener appends each runner event to a shared list so the
 * order of callbacks can be checked. Ratings are compared per exercise and in total. A test's copy
 * sheet is turned into text, parsed back and used to prepare a restored test with the same answers
 * and rating.
 */
package com.quasatro.core;

import static org.junit.Assert.*;

import com.quasatro.core.engines.QRunner;
import com.quasatro.core.engines.Quasatro;
import com.quasatro.core.entities.CopySheet;
import com.quasatro.core.entities.Exercise;
import com.quasatro.core.entities.Qcm;
import com.quasatro.core.entities.Test;
import com.quasatro.core.io.QPackage;
import com.quasatro.core.io.QcmFile;
import com.quasatro.core.utils.QxtParser;
import com.quasatro.core.utils.Rating;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Quiz jobs of the engine: parse a qxt text, run a test of a package through QRunner and rate
 * it, keep its copy sheet and restore the test from it.
 */
public class EngineRunTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Shared between the listener that runner() registers and the assertions; JUnit builds a new
     * instance per test, so each test starts with an empty list.
     */
    final List<String> events = new ArrayList<>();

    String makePackage() throws Exception {
        String uri = "file://" + new File(tmp.getRoot(), "quiz.qcm").getAbsolutePath();
        QcmFile file = Quasatro.newQcmFile(uri);
        // In qxt text a blank line separates questions, a leading * marks a right proposition and
        // - a wrong one. The third question has two right answers, which is why it rates out of 2
        // below.
        file.appendAll(QxtParser.parse("2+2?\n*4\n-5\n-3\n\nCapital of France?\n*Paris\n-Rome\n-Berlin\n\nPrimes?\n*2\n*3\n-4"));
        Quasatro.save(file);
        return uri;
    }

    static void answer(Exercise e, String label) {
        // Only sets truth to true on the proposition whose label is exactly equal, and never
        // clears another, so two calls tick two answers.
        for (Qcm.Proposition p : e.getAnswers())
            if (label.equals(p.getLabel()))
                p.setTruth(true);
    }

    static String answers(Test test) {
        StringBuilder b = new StringBuilder();
        // Builds one line such as "[x]4 [ ]5 [ ]3" across all exercises, used to compare the
        // answers of two tests.
        for (Exercise e : test.getExercises())
            for (Qcm.Proposition p : e.getAnswers())
                b.append(p.getTruth() ? "[x]" : "[ ]").append(p.getLabel()).append(' ');
        return b.toString().trim();
    }

    QRunner runner() {
        QRunner runner = new QRunner();
        runner.registerStateListener(new QRunner.DefaultStateListener() {
            // Records success or the error of preparation; like every callback here, it returns
            // false.
            public boolean onRunnerPrepared(QRunner.PrepareResult r) { events.add(r.hasSucceed() ? "prepared" : "error " + r.getError()); return false; }
            public boolean onStartRunning(QPackage p, Test t) { events.add("start"); return false; }
            public boolean onRunningExerciseChanged(QPackage p, Test t, Exercise e, int i) { events.add("exercise " + i); return false; }
            public boolean onFinishRunning(QPackage p, Test t) { events.add("finish"); return false; }
        });
        return runner;
    }

    @org.junit.Test
    public void parsesQxtText() {
        // The second question uses CRLF endings and no * marks; its ": b" line makes the second
        // proposition right, as the expected +Jupiter shows, and the ">" line becomes a comment.
        List<Qcm> qcms = QxtParser.parse("Which are fruits?\n*apple\n-carrot\n*pear\n> carrot is a root\n\n"
                + "Largest planet?\r\n-Mars\r\n-Jupiter\r\n-Venus\r\n: b\r\n");
        StringBuilder b = new StringBuilder();
        for (Qcm qcm : qcms) {
            b.append(qcm.getQuestion().getLabel()).append(':');
            for (Qcm.Proposition p : qcm.getPropositions())
                b.append(' ').append(p.getTruth() ? '+' : '-').append(p.getLabel());
            for (Qcm.Comment c : qcm.getComments())
                b.append(" (").append(c.getLabel()).append(')');
            b.append(" | ");
        }
        System.out.println("QXT: " + b);
        assertEquals("Which are fruits?: +apple -carrot +pear (carrot is a root) | Largest planet?: -Mars +Jupiter -Venus | ", b.toString());
        // every comment line of a question stays a comment
        assertEquals(2, QxtParser.parse("Which are roots?\n*carrot\n-pear\n> a carrot is a root\n> a pear is a fruit\n").get(0).getComments().size());
        // a question in the markdown block has its propositions and comments in markdown too
        Qcm md = QxtParser.parse("$md{\nSure?\n*yes\n-no\n> it is\n}").get(0);
        // The $md{ ... } block tags the question, the propositions and the comments with the text
        // engine "md" in their extras.
        assertEquals("md md md", md.getQuestion().getExtras().getString("quasatro_text_engine") + " "
                + md.getPropositions().get(1).getExtras().getString("quasatro_text_engine") + " "
                + md.getComments().get(0).getExtras().getString("quasatro_text_engine"));
    }

    @org.junit.Test
    public void runsTestAndRatesAnswers() throws Exception {
        QRunner runner = runner();
        // With ALL_AT_ONCE, start fires "start" and "exercise 0", each seekTo fires the next
        // exercise, and stop fires "finish", which gives the event order asserted below.
        runner.prepare(makePackage(), null, Test.ExerciseSubmissionType.ALL_AT_ONCE);
        assertTrue(runner.isPrepared());
        assertTrue(runner.start());
        Test test = runner.getTestManager().getCurrentTest();
        answer(test.getExercise(0), "4");
        runner.seekTo(1);
        answer(test.getExercise(1), "Rome");
        runner.seekTo(2);
        // Stopping finishes the test, so the ratings read next are final.
        assertTrue(runner.stop());
        assertTrue(test.isFinished());
        Rating right = test.getExercise(0).getRating(test.getRatingPolicy());
        Rating wrong = test.getExercise(1).getRating(test.getRatingPolicy());
        Rating blank = test.getExercise(2).getRating(test.getRatingPolicy());
        System.out.println("RUN events=" + events + " right=" + right + " wrong=" + wrong + " blank=" + blank + " total=" + test.getRating());
        assertEquals("[prepared, start, exercise 0, exercise 1, exercise 2, finish]", events.toString());
        assertTrue(right.getReachedMarks() > wrong.getReachedMarks());
        // Ratings print as reached/total: a right answer gives 1.0/1.0, a wrong one 0.0/1.0 and
        // the untouched two-answer question 0.0/2.0, and the total 1.0/4.0 sums them.
        assertEquals("1.0/1.0 0.0/1.0 0.0/2.0 1.0/4.0", right + " " + wrong + " " + blank + " " + test.getRating());
    }

    @org.junit.Test
    public void restoresTestFromCopySheet() throws Exception {
        QRunner runner = runner();
        runner.prepare(makePackage(), null, Test.ExerciseSubmissionType.ALL_AT_ONCE);
        runner.start();
        Test test = runner.getTestManager().getCurrentTest();
        answer(test.getExercise(0), "5");
        answer(test.getExercise(2), "2");
        answer(test.getExercise(2), "3");
        runner.stop();
        // The copy sheet goes through its text form and is parsed back, so the restore uses only
        // what the text holds.
        CopySheet sheet = CopySheet.from(test.getCopySheet().toString());
        // Preparing the last package with a copy sheet in place of a submission type builds a new
        // test that carries the recorded answers and the finished state.
        runner.prepare(runner.getLastRunQPackage(), null, sheet);
        Test restored = runner.getTestManager().getCurrentTest();
        System.out.println("COPY SHEET sheets=" + sheet.getSheetCount() + " answers=" + answers(test) + " restored=" + answers(restored)
                + " rating=" + test.getRating() + " restored rating=" + restored.getRating());
        assertNotSame(test, restored);
        assertEquals(answers(test), answers(restored));
        assertTrue(restored.isFinished());
        assertEquals(test.getRating().toString(), restored.getRating().toString());
    }
}
