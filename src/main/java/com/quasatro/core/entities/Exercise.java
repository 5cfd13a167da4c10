package com.quasatro.core.entities;

import com.google.gson.Gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.quasatro.core.engines.Quasatro;
import com.quasatro.core.interfaces.MarksPolicy;
import com.quasatro.core.interfaces.QcmTypeHandler;
import com.quasatro.core.interfaces.RatingPolicy;
import com.quasatro.core.utils.Bundle;
import com.quasatro.core.utils.QcmUtils;
import com.quasatro.core.utils.Rating;
import com.quasatro.core.utils.ToolKits;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * Working state of one qcm: the user's answers beside an unmodifiable copy of the initial answers,
 * used to tell whether anything was changed.
 */
public class Exercise implements Parcelable {
    public static String TAG = "exercise";
    public static final String
            RATING_TYPE_FOUND_EACH = "found_each",
            RATING_TYPE_MATCH_EACH = "match_each",
            RATING_TYPE_MATCH_ALL = "match_all",
            RATING_TYPE_FOUND_ONE = "found_one",
            RATING_TYPE_FOUND_ALL = "found_all",
            EXTRA_LAST_PROSPECTED_TIME = "quasatro_last_prospected_time",
            EXTRA_ELAPSED_TIME = "quasatro_elapsed_time";

    protected String id = UUID.randomUUID().toString();
    Qcm mQcm;
    final List<Qcm.Proposition> defaultAnswers, answers;
    final String defaultAnswersSignature;
    final Bundle extras = new Bundle();
    boolean prospected = false, caseSensitive;
    String ratingType = RATING_TYPE_FOUND_EACH;
    /**
     * -1 means not yet computed; the value is cached after the first call to
     * getExpectedSuccessCount.
     */
    transient int expectedSuccessCount = -1;
    final transient List<Qcm.Proposition> correctTrueAnswers = new ArrayList<>(), correctFalseAnswers = new ArrayList<>();

    public Exercise(Qcm qcm) {
        this.mQcm = qcm;
        // computeDefaultAnswers is called before the final fields are assigned, and it also sets
        // ratingType and caseSensitive as a side effect.
        List<Qcm.Proposition> defaultAnswers = computeDefaultAnswers();
        this.defaultAnswers = Collections.unmodifiableList(defaultAnswers);
        // Answers start as copies so that editing them leaves the default answers, and so
        // isTreated, unchanged.
        this.answers = QcmUtils.copyPropositions(defaultAnswers);
        // Signature is taken once at construction and stays fixed when answers are later added or
        // removed.
        defaultAnswersSignature = ToolKits.computeCollectionContentSignature(answers);
    }

    public void addAnswer(Qcm.Proposition... answers) {
        for (Qcm.Proposition proposition : answers) this.answers.add(proposition);
    }

    public void addAnswer(int index, Qcm.Proposition answer) {
        answers.add(index, answer);
    }

    public void setAnswer(int index, Qcm.Proposition answer) {
        answers.set(index, answer);
    }

    public void setAnswer(Qcm.Proposition answer) {
        answers.clear();
        answers.add(answer);
    }

    /**
     * A null text removes all answers; otherwise only one true answer remains, reusing the first
     * proposition so its other attributes are kept.
     */
    public void setAnswer(CharSequence answerText) {
        if (answerText == null) answers.clear();
        else {
            Qcm.Proposition answer;
            if (!answers.isEmpty()) {
                answer = answers.get(0);
                answer.setTruth(true);
                answer.setLabel(answerText.toString());
            } else {
                answer = new Qcm.Proposition(answerText.toString(), true);
            }
            answers.clear();
            answers.add(answer);
        }
    }

    public String getAnswerSignature() {
        return ToolKits.computeSignature(answers);
    }

    public String getAnswerSignature(int index) {
        // Throws if index is out of range of the answers.
        return getSignature() + ":" + getAnswer(index).getSignature();
    }

    public <T> T getExtra(String key, Class<T> clazz) {
        Object value = getExtras().get(key);
        if (value == null) return null;
        if (clazz.isAssignableFrom(value.getClass())) return (T) value;
        Gson gson = new Gson();
        String c = gson.toJson(value);
        return gson.fromJson(c, clazz);
    }

    public <T> T getExtra(String key) {
        Object value = getExtras().get(key);
        return value == null ? null : (T) value;
    }


    public Rating getRating(RatingPolicy ratingPolicy) {
        return getRating(ratingPolicy, true);
    }

    /**
     * Get rating result of this exercise
     *
     * @param ratingPolicy       The ratingPolicy to use
     * @param allowNegativeScore whether the reached score may be negative
     * @return The rating of this exercise
     */
    public Rating getRating(RatingPolicy ratingPolicy, boolean allowNegativeScore) {
        // Falls back to the system default, and throws only when neither policy is set.
        if (ratingPolicy == null) {
            ratingPolicy = Quasatro.getDefaultRatingPolicy();
        }
        if (ratingPolicy == null)
            throw new IllegalArgumentException("Rating policy should be defined, neither current ratingPolicy nor system default rating policy was defined");
        Rating rating = ratingPolicy.getRating(this);
        double m = rating.getMaximumMarks();
        int e = getExpectedSuccessCount();
        // When partial success is not allowed, a treated exercise whose success count differs from
        // the expected one is re-rated with zero reached marks against the same
        // maximum; this applies only when some marks were reached.
        if (!isAllowPartialSuccess() && isTreated() && e != rating.getSuccessCount() && rating.getReachedMarks() > 0d) {
            rating = new Rating(e, m);
        }
        double r = rating.getReachedMarks();
        // Caps the reached marks at the maximum, e.g. 12 of 10 loses 2 and becomes 10.
        if (r > m) {
            rating.deduceMarks(r - m);
        }
        rating.setAllowNegativeReachedScore(allowNegativeScore);
        rating.validate(getExpectedSuccessCount());
        return rating;
    }

    public CopySheet.Sheet getSheet() {
        return getSheet(null);
    }

    public CopySheet.Sheet getSheet(RatingPolicy ratingPolicy) {
        return new CopySheet.Sheet(this, ratingPolicy);
    }

    /**
     * Add some propositions
     *
     * @param answers the propositions to append to the answers
     */
    public void addAnswers(List<Qcm.Proposition> answers) {
        this.answers.addAll(answers);
    }

    /**
     * Build the initial answers from the qcm propositions, with their truth reset.
     *
     * @return The list of default answers, or an empty list
     */
    public List<Qcm.Proposition> computeDefaultAnswers() {
        List<Qcm.Proposition> answers = new ArrayList<>();
        List<Qcm.Proposition> propositions = mQcm.getPropositions();
        // No propositions gives an empty list, and the type handler is not consulted.
        if (propositions.isEmpty()) return answers;
        else if (propositions.size() == 1) {
            // A single proposition is treated as free-text input: its label is cleared and its
            // truth set to false, and ratingType keeps its default.
            Qcm.Proposition answer = propositions.get(0).clone();
            answer.setLabel("");
            answer.setTruth(false);
            answers.add(answer);
            caseSensitive = answer.isCaseSensitive();
            return answers;
        }
        QcmTypeHandler typeHandler = Quasatro.retrieveTypeHandler(mQcm);
        ratingType = typeHandler.getRatingType(mQcm);
        for (Qcm.Proposition proposition : propositions) {
            Qcm.Proposition clone = proposition.clone();
            clone.setTruth(false);
            typeHandler.initializeDefaultState(clone);
            answers.add(clone);
            // Becomes case-sensitive if any proposition is.
            caseSensitive |= clone.isCaseSensitive();
        }
        typeHandler.prepare(answers);
        if (answers.isEmpty()) {

        }
        return answers;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Return the answer at the specified index.
     *
     * @param index the index of proposition
     */
    public Qcm.Proposition getAnswer(int index) {
        return getAnswers().get(index);
    }

    /**
     * Return the answers of this exercise
     * If its answers are empty. this compute new answers initials value and store it
     */
    public List<Qcm.Proposition> getAnswers() {
        // Refills an empty answer list from fresh defaults, so after removeAllAnswers the next
        // read puts the defaults back.
        if (answers.isEmpty()) answers.addAll(computeDefaultAnswers());
        return answers;
    }

    /**
     * Return the comment at the specified index.
     *
     * @param i the index of comment
     */
    public com.quasatro.core.entities.Qcm.Comment getComment(int i) {
        // Returns null only when there are no comments at all; an index out of range still throws.
        return mQcm.getComments() == null ? null : (Qcm.Comment) mQcm.getComments().get(i);
    }

    public List<Qcm.Comment> getComments() {
        return mQcm.getComments();
    }


    /**
     * Return the correct answer at the specified index.
     *
     * @param index the index of proposition
     */
    public Qcm.Proposition getCorrectAnswer(int index) {
        return getQcm().getProposition(index);
    }

    /**
     * Return the correct answers added to this exercise
     */
    public List<Qcm.Proposition> getCorrectAnswers() {
        return getQcm().getPropositions();
    }

    public List<Qcm.Proposition> getCorrectAnswersByTruth(boolean truth) {
        List<Qcm.Proposition> list = truth ? correctTrueAnswers : correctFalseAnswers;
        // Filled only on the first call and cached; if no proposition has that truth, the list
        // stays empty and is recomputed on every call.
        if (list != null && list.isEmpty())
            list.addAll(QcmUtils.getPropositionsWithTruth(getQcm().getPropositions(), truth));
        return list;
    }

    /**
     * Get the default answers defined to the exercise
     *
     * @return The list of default answers, or empty list
     */
    public List<Qcm.Proposition> getDefaultAnswers() {
        // defaultAnswers is unmodifiable, so an empty list is answered with freshly computed defaults.
        if (defaultAnswers.isEmpty()) return Collections.unmodifiableList(computeDefaultAnswers());
        return Collections.unmodifiableList(defaultAnswers);
    }

    /**
     * Get the default answers signature to the exercise
     * <p>
     * The signature remains the same since answer was truncated or added
     *
     * @return The default answer signature.
     */
    public String getDefaultAnswersSignature() {
        return defaultAnswersSignature;
    }

    public int getExpectedSuccessCount() {
        if (expectedSuccessCount < 0)
            expectedSuccessCount = Quasatro.retrieveRatingTypeHandler(this).getExpectedSuccessCount(this);
        return expectedSuccessCount;
    }

    /**
     * Return the list of extra in exercises
     *
     * @return The list of extra in pairs of key and value.
     */
    public Bundle getExtras() {
        return extras;
    }

    public Qcm.Comment getFirstComment() {
        return mQcm.getComments() == null || mQcm.getComments().isEmpty() ? null : (Qcm.Comment) mQcm.getComments().get(0);
    }

    /**
     * Return the id of exercise.
     */
    public String getId() {
        return id;
    }

    @Deprecated
    public Marks getMarks(com.quasatro.core.interfaces.MarksPolicy marksCompute) {
        if (marksCompute == null) {
            throw new IllegalArgumentException("Marks policy should be defined");
        }
        Marks marks = marksCompute.getMarks(this);
        if (!isAllowPartialSuccess()) {
            // When partial success is not allowed, any result below the maximum becomes 0, but a
            // negative value is kept.
            if (marks.maximum != marks.value && marks.value > 0) marks.value = 0;
        }
        return marks;
    }

    /**
     * Return the proposition at the specified index.
     * <p>
     * The truth and label was not modified.
     *
     * @param index the index of proposition
     */
    public Qcm.Proposition getProposition(int index) {
        return getQcm().getProposition(index);
    }

    public int getPropositionCount() {
        return getPropositions() != null ? getPropositions().size() : 0;
    }

    public String getPropositionSignature(int index) {
        return getSignature() + ":" + getProposition(index).getSignature();
    }

    /**
     * Return the propositions of the qcm linked to this exercise
     */
    public List<Qcm.Proposition> getPropositions() {
        return getQcm().getPropositions();
    }

    /**
     * Return the qcm linked to this exercise.
     */
    public Qcm getQcm() {
        return mQcm;
    }

    public String getQcmSignature() {
        return getQcm().getSignature();
    }

    /**
     * Return the type of qcm linked to this exercise.
     *
     * @return The value of {@link Qcm#getType()}.
     */
    public String getQcmType() {
        return getQcm().getType();
    }

    /**
     * Return the qcm question of this exercise.
     *
     * @return The value of{@link Qcm#getQuestion()} system value.
     */
    public Qcm.Question getQuestion() {
        return getQcm().getQuestion();
    }

    public String getRatingType() {
        if (ratingType == null) ratingType = RATING_TYPE_FOUND_EACH;
        return ratingType;
    }

    public Result getResult() {
        return new Result();
    }

    public String getSignature() {
        com.quasatro.core.entities.Qcm.QcmEntity question = getQuestion();
        // When there is no question, 0 stands in for its signature.
        return (question != null ? question.getSignature() : 0) + ":" + getDefaultAnswersSignature();
    }

    public String getStringExtra(String key) {
        Object value = getExtras().get(key);
        return value != null ? value.toString() : null;
    }

    public boolean hasComment() {
        return mQcm != null && mQcm.hasComment();
    }

    public boolean hasExtras() {
        return !getExtras().isEmpty();
    }


    public boolean hasProposition() {
        return getQcm() != null && getPropositions() != null && !getPropositions().isEmpty();
    }

    public boolean isAllowPartialSuccess() {
        return Quasatro.retrieveRatingTypeHandler(this).isAllowPartialSuccess(this);
    }

    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    public boolean isProspected() {
        return prospected;
    }

    public boolean isTreated() {
        // Answers added beyond the defaults count as treated. Fewer answers than defaults are
        // compared only as far as they go, and an empty list is first refilled with defaults.
        if (answers.size() > defaultAnswers.size()) return true;
        int i = 0;
        for (Qcm.Proposition answer : getAnswers()) {
            Qcm.Proposition initState = defaultAnswers.get(i);
            // Compares truth, label, image and sound against the default at the same position.
            if (answer.getTruth() != initState.getTruth() || !Objects.equals(answer.getLabel(),
                    initState.getLabel()) || !Objects.equals(answer.getImageUri(),
                    initState.getImageUri()) || !Objects.equals(answer.getSoundUri(),
                    initState.getSoundUri())) {
                return true;
            }
            i++;
        }

        return false;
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


    public void removeAllAnswers() {
        answers.clear();
    }

    /**
     * Reset this exercise to default values;
     * @see #setProspected(boolean)
     */
    public void reset() {
        // Answers are replaced with fresh copies so later edits cannot change defaultAnswers.
        prospected = false;
        answers.clear();
        answers.addAll(QcmUtils.copyPropositions(defaultAnswers));
    }

    /**
     * Set the answers of this exercise
     *
     * @param answers the answers replacing the current ones
     */
    public void setAnswers(List<Qcm.Proposition> answers) {
        List<Qcm.Proposition> copy = new ArrayList<>(answers);
        this.answers.clear();
        this.answers.addAll(copy);
    }

    /**
     * Set this exercise prospected
     *
     * @param prospected whether this exercise was prospected
     */
    public void setProspected(boolean prospected) {
        this.prospected = prospected;
    }


    public void setTruth(int index, boolean truth) {
        answers.get(index).setTruth(truth);
    }

    @Override
    public String toString() {
        return new Qcm(mQcm.question, getAnswers()).toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        // The qcm, the answers, the id, the prospected flag and the extras are written;
        // ratingType is rebuilt from the qcm on the reading side.
        dest.writeString(mQcm.toString());
        dest.writeString(QcmUtils.JSONWriter.answersToJSONObject(answers).toString());
        dest.writeString(id);
        dest.writeInt(prospected ? 1 : 0);
        dest.writeString(extras.toString());
    }

    public static final Creator<Exercise> CREATOR = new Creator<Exercise>() {
        @Override
        public Exercise createFromParcel(Parcel source) {
            Exercise exercise = new Exercise(QcmUtils.JSONReader.qcmFromJSONObject(source.readString()));
            // The constructor rebuilds the defaults from the qcm before the saved answers are
            // restored.
            exercise.setAnswers(QcmUtils.JSONReader.extractAnswers(source.readString()));
            exercise.id = source.readString();
            exercise.prospected = source.readInt() == 1;
            exercise.putExtras(Bundle.from(source.readString()));
            return exercise;
        }

        @Override
        public Exercise[] newArray(int size) {
            return new Exercise[size];
        }
    };


    /**
     * Describe operation result.,<br>
     * This provide the list of answers provided and their truth.
     * this also provide the list of
     * proposition validated by answers and object provided
     * to shown wrong answers or missed object.
     */
    public class Result {
        public final List<Qcm.Proposition> answers, success, fail;
        public final int[] successIndex, failIndex;

        /**
         * Pairs propositions and answers by position and compares their truth; if there are fewer
         * answers than propositions, get throws.
         */
        public Result() {
            List<Qcm.Proposition> propositions = getCorrectAnswers();
            this.answers = Collections.unmodifiableList(getAnswers());
            List<Qcm.Proposition> success = new ArrayList<>(), fail = new ArrayList<>();
            List<Integer> success_index = new ArrayList<>(), fail_index = new ArrayList<>();
            int _answer_index = 0;
            List<Integer> _current;
            for (Qcm.Proposition proposition : propositions) {
                _current = (proposition.getTruth() == answers.get(_answer_index).getTruth() ? success_index : fail_index);
                _current.add(_answer_index);
                if (success_index == _current) success.add(proposition);
                else fail.add(proposition);
                _answer_index++;
            }
            this.success = Collections.unmodifiableList(success);
            this.fail = Collections.unmodifiableList(fail);
            this.successIndex = new int[success_index.size()];
            this.failIndex = new int[fail_index.size()];
            for (int i = 0; i < success_index.size(); i++) this.successIndex[i] = success_index.get(i);
            for (int i = 0; i < fail_index.size(); i++) this.failIndex[i] = fail_index.get(i);
        }
    }
}
