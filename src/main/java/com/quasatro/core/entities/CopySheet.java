/*
 * Turns a finished Test into a serializable record of its results. from(Test, Author) copies the
 * test's rating, timing, finalization state, questionnaire identity and extras. It then turns each
 * Exercise into a Sheet, whose Inputs keep each answer's signature, truth and label, and counts
 * composed and prospected exercises along the way. The isExercisesFully checks compare those
 * counts with the number of sheets. The object round-trips through Gson: toString writes it,
 * toJson reparses that text with org.json, and from(String) rebuilds it.
 */
package com.quasatro.core.entities;

import com.google.gson.Gson;

import com.quasatro.core.interfaces.IDHolder;
import com.quasatro.core.interfaces.JSONable;
import com.quasatro.core.interfaces.RatingPolicy;
import com.quasatro.core.utils.Bundle;
import com.quasatro.core.utils.Rating;
import com.quasatro.core.utils.ToolKits;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class CopySheet implements JSONable, Serializable, IDHolder {
    public static String TAG = "copy_sheet";

    /**
     * Instances come from the static from factories, including Gson in from(String).
     */
    private CopySheet() {
    }

    Author author;
    String id;
    int questionnaireCodeVersion;
    String questionnaireSignature, title, testExerciseSubmissionStrategy;
    Rating rating;
    String questionnaireId;
    List<Sheet> sheets = new ArrayList<>();
    int composedExerciseCount;
    int prospectedExerciseCount;
    /**
     * Stamped when the object is built; getCreatedAtMillisec parses it with QSummary.DATE_FORMAT
     * and returns -1 if the two formats disagree.
     */
    protected String createdAt = ToolKits.dateNowFormatted();
    long timeLeftMillisec, elapsedTimeMillisec;
    int finalizationState;
    final Bundle extras = new Bundle();
    boolean autoCorrected = false;

    public <T> T getExtra(String key) {
        Object value = getExtras().get(key);
        // Unchecked cast: a wrong T surfaces as a ClassCastException where the caller assigns the
        // result, not here.
        return value == null ? null : (T) value;
    }

    public <T> T getExtra(String key, Class<T> clazz) {
        Object value = getExtras().get(key);
        if (value == null) return null;
        // A value already of the requested type is returned as is; anything else, such as a map
        // from earlier JSON parsing, is converted by a Gson write-then-read round trip.
        if (clazz.isAssignableFrom(value.getClass())) return (T) value;
        Gson gson = new Gson();
        String c = gson.toJson(value);
        return gson.fromJson(c, clazz);
    }

    public static final CopySheet from(Test test) {
        return from(test, null);
    }


    public long getAllowedTimeMillisec() {
        // Remaining plus elapsed time, e.g. 30000 left and 90000 elapsed give 120000 allowed.
        return timeLeftMillisec + elapsedTimeMillisec;
    }

    public Author getAuthor() {
        return author;
    }

    public int getComposedExerciseCount() {
        return composedExerciseCount;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public long getCreatedAtMillisec() {
        try {
            // A null or unparsable createdAt falls into the catch and yields -1.
            return QSummary.DATE_FORMAT.parse(createdAt).getTime();
        } catch (Exception e) {
            return -1;
        }
    }

    public long getElapsedTimeMillisec() {
        return elapsedTimeMillisec;
    }


    public Bundle getExtras() {
        return extras;
    }

    public int getFinalizationState() {
        return finalizationState;
    }

    @Override
    public String getId() {
        return id;
    }

    public Marks getMarks() {
        // Truncates both doubles toward zero and keeps negative reached marks, e.g. 7.5 of 10
        // gives 7/10 and -2.0 stays -2; needs a non-null rating.
        return new Marks((int) rating.getReachedMarks(), (int) rating.getMaximumMarks());
    }

    public int getProspectedExerciseCount() {
        return prospectedExerciseCount;
    }

    public int getQuestionnaireCodeVersion() {
        return questionnaireCodeVersion;
    }

    public String getQuestionnaireId() {
        return questionnaireId;
    }

    public Rating getRating() {
        return rating;
    }

    public Marks getScore() {
        // Same as getMarks, but negative reached marks are clamped to 0, so -2.0 of 10 gives 0/10.
        return new Marks((int) (rating.getReachedMarks() > 0d ? rating.getReachedMarks() : 0d), (int) rating.getMaximumMarks());
    }

    public Sheet getSheet(int i) {
        return sheets.get(i);
    }

    public Sheet getSheetByQcmSignature(String signature) {
        // Returns the first match; sheets without a qcm signature are skipped, and a null argument
        // finds nothing.
        for (Sheet s : sheets)
            if (s.qcmSignature != null && s.qcmSignature.equals(signature)) return s;
        return null;
    }

    public int getSheetCount() {
        // A null list counts as zero sheets.
        return sheets != null ? sheets.size() : 0;
    }

    public List<Sheet> getSheets() {
        return sheets;
    }

    public String getStringExtra(String key) {
        Object value = getExtras().get(key);
        return value != null ? value.toString() : null;
    }

    public long getTimeLeftMillisec() {
        return timeLeftMillisec;
    }

    public String getTitle() {
        return title;
    }

    public boolean hasAuthor() {
        return author != null;
    }

    public boolean hasExtras() {
        Bundle extras = getExtras();
        return !extras.isEmpty();
    }

    public boolean isAutoCorrected() {
        return autoCorrected;
    }


    public boolean isExercisesFlawless() {
        return rating != null && rating.isTotal();
    }


    public boolean isExercisesFullyComposed() {
        // With zero sheets this is true, as is the prospected check below.
        return composedExerciseCount >= getSheetCount();
    }

    public boolean isExercisesFullyProspected() {
        return prospectedExerciseCount >= getSheetCount();
    }

    /**
     * Insert an extra's value.
     * See {@link #getStringExtra}, {@link #getExtra}, {@link #getExtra(String, Class)}
     *
     * @param key   The extra key.
     * @param value the content related to key provided.
     */
    public void putExtra(String key, Object value) {
        getExtras().put(key, value);
    }

    public void putExtras(Bundle bundle) {
        if (bundle == null) return;
        extras.putAll(bundle);
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public JSONObject toJson() {
        try {
            // Reparses the Gson text; on failure it prints the trace and returns an empty object,
            // unlike Sheet.toJson, which returns null.
            return new JSONObject(toString());
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static final CopySheet from(Test test, Author author) {
        com.quasatro.core.entities.Questionnaire questionnaire = test.getQuestionnaire();
        Rating rating = test.getRating();
        RatingPolicy ratingPolicy = test.getRatingPolicy();
        CopySheet sheet = new CopySheet();
        // Keeps the enum constant's name, or null when the test has no submission type.
        sheet.testExerciseSubmissionStrategy = test.getExerciseSubmissionType() != null ? test.getExerciseSubmissionType().name() : null;
        sheet.rating = rating;
        sheet.questionnaireCodeVersion = questionnaire.getConfig().getCodeVersion();
        sheet.questionnaireSignature = questionnaire.getLastComputedSignature();
        sheet.timeLeftMillisec = test.timeLeft;
        sheet.elapsedTimeMillisec = test.getElapsedTime();
        sheet.finalizationState = test.state;
        sheet.title = questionnaire.getTitle();
        sheet.questionnaireId = questionnaire.getId();
        sheet.extras.putAll(test.getExtras());
        sheet.autoCorrected = questionnaire.getConfig().isAutoCorrectionEnable();
        sheet.author = author;
        // Generated from the author argument, which is null when called through from(Test).
        sheet.id = ToolKits.generateID(author);
        // One Sheet per exercise, rated with the test's policy. The copy counts prospected only
        // from exercise.isProspected, while Sheet also treats composed as prospected, so a
        // composed but unprospected exercise raises composedExerciseCount only.
        for (Exercise exercise : test.getExercises()) {
            sheet.sheets.add(new Sheet(exercise, ratingPolicy));
            if (exercise.isTreated()) sheet.composedExerciseCount++;

            if (exercise.isProspected()) sheet.prospectedExerciseCount++;

        }
        return sheet;
    }

    public static final CopySheet from(String string) {
        // The transient Sheet.signature is not part of the JSON and is recomputed lazily by
        // getSignature.
        return new Gson().fromJson(string, CopySheet.class);
    }

    @Deprecated
    public static final String EXTRA_FAILED_COUNT = "quasatro_result_failed_count";

    /**
     * Per-exercise snapshot: its rating, the answered inputs, the extras, and the composed and
     * prospected flags fixed at construction.
     */
    public static class Sheet implements Serializable {
        @Deprecated
        public static final String EXTRA_PROPOSITION_TRUTH = "quasatro_result_proposition_truth";
        Rating rating;
        long elapsedTime;
        final List<Input> inputs = new ArrayList<>();
        final Bundle extras = new Bundle();
        final boolean prospected, composed;
        /**
         * Transient, so Gson and Java serialization skip it; getSignature fills it on demand.
         */
        transient String signature;
        final String qcmSignature;

        public boolean containsPropositionInput(String signature) {
            for (Input input : inputs) {
                if (Objects.equals(input.getPropositionSignature(), signature)) return true;
            }
            return false;
        }

        public long getElapsedTimeMillisec() {
            return elapsedTime;
        }


        public Bundle getExtras() {
            return extras;
        }


        public Input getInput(int i) {
            // An index past the end gives null, but a negative index still throws.
            return inputs.size() > i ? inputs.get(i) : null;
        }

        public int getInputCount() {
            return inputs.size();
        }

        public List<Input> getInputs() {
            return inputs;
        }

        public String getQcmSignature() {
            return qcmSignature;
        }

        public Rating getRating() {
            return rating;
        }

        public String getSignature() {
            if (signature == null) {
                // Computed once and cached; later changes to inputs or extras are not reflected.
                signature = ToolKits.computeSignature(this);
            }
            return signature;
        }

        public boolean isComposed() {
            return composed;
        }

        public boolean isProspected() {
            return prospected;
        }

        public JSONObject toJson() {
            try {
                return new JSONObject(toString());
            } catch (JSONException e) {
                // Returns null on parse failure, unlike CopySheet.toJson.
                return null;
            }
        }

        @Override
        public String toString() {
            Gson gson = new Gson();
            return gson.toJson(this);
        }

        public Sheet(Exercise exercise, RatingPolicy ratingPolicy) {
            // The policy may be null; Exercise.getRating then falls back to the default policy or
            // throws if there is none.
            this(exercise, exercise.getRating(ratingPolicy));
        }

        public Sheet(Exercise exercise, Rating rating) {
            this.rating = rating;
            inputs.addAll(Input.list(exercise));
            composed = exercise.isTreated();
            // Composed implies prospected, so a treated exercise always counts as prospected here.
            prospected = exercise.isProspected() || composed;
            extras.putAll(exercise.getExtras());
            qcmSignature = exercise.getQcmSignature();
            // Runs last, so the cached signature covers the rating, inputs, extras and
            // qcmSignature already set.
            signature = getSignature();
        }
    }

    public static class Input implements Serializable {
        String propositionSignature;
        boolean truth;
        String label;

        public Input() {
        }

        public Input(Qcm.Proposition proposition) {
            this(proposition.getSignature(), proposition);
        }

        public static List<Input> list(Exercise exercise) {
            List<Input> inputs = new ArrayList<>();
            // getAnswers refills empty answers with defaults, so a cleared exercise still yields
            // default inputs.
            for (Qcm.Proposition proposition : exercise.getAnswers()) {
                inputs.add(new Input(proposition));
            }
            return inputs;
        }

        public Input(String signature, Qcm.Proposition proposition) {
            // The stored signature is the one passed in, which the single-argument constructor
            // takes from the proposition itself.
            this.propositionSignature = signature;
            truth = proposition.getTruth();
            label = proposition.getLabel();
        }

        public String getLabel() {
            return label;
        }

        public String getPropositionSignature() {
            return propositionSignature;
        }

        public boolean getTruth() {
            return truth;
        }
    }
}
