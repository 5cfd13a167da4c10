package com.quasatro.core.utils;

import com.quasatro.core.entities.Author;
import com.quasatro.core.entities.QSummary;
import com.quasatro.core.entities.Qcm;
import com.quasatro.core.entities.Questionnaire;
import com.quasatro.core.interfaces.QcmHolder;
import com.quasatro.core.io.QPackage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class QuestionnaireUtils {
    /**
     * The entry point to utilize to randomize any {@link Questionnaire} passed.</br>
     * By default, the maximum number of questions per session is used.
     * @param questionnaire The questionnaire to shuffle.
     * @return The questionnaire shuffled according questionnaire characteristics.
     * @see Questionnaire#isRandomEnable()
     * @see Questionnaire#getRandomMode()
     * @see QuestionnaireConfig#getMaxQuestionCountPerSession()
     */
    public static Questionnaire executeShuffler(Questionnaire questionnaire) {
        return executeShuffler(questionnaire, false, questionnaire.getConfig().getMaxQuestionCountPerSession());
    }

    /**
     * The entry point to utilize to make any {@link Questionnaire} passed alive.</br>
     * @param questionnaire The questionnaire to make alive.
     * @return The questionnaire alive according questionnaire characteristics.
     * @see Questionnaire#isRandomEnable()
     * @see QuestionnaireConfig#getMaxQuestionCountPerSession()
     */
    public static Questionnaire makeAlive(Questionnaire questionnaire) {
        return makeAlive(questionnaire, true);
    }

    /**
     * The entry point to utilize to randomize any {@link Questionnaire} passed.
     * @param questionnaire The questionnaire to shuffle.
     * @param randomEnable <code>true</code> to force the randomisation mode.
     * @return The questionnaire shuffled according questionnaire characteristics.
     * @see Questionnaire#isRandomEnable()
     * @see Questionnaire#getRandomMode()
     * @see QuestionnaireConfig#getMaxQuestionCountPerSession()
     */
    public static Questionnaire executeShuffler(Questionnaire questionnaire, boolean randomEnable) {
        return executeShuffler(questionnaire, randomEnable, questionnaire.getConfig().getMaxQuestionCountPerSession());
    }

    /**
     * The entry point to utilize to randomize any {@link Questionnaire} passed.
     * @param questionnaire The questionnaire to shuffle.
     * @param randomEnable <code>true</code> to work on a copy of the question list.
     * @return The questionnaire alive according questionnaire characteristics.
     * @see Questionnaire#isRandomEnable()
     * @see QuestionnaireConfig#getMaxQuestionCountPerSession()
     */
    public static Questionnaire makeAlive(Questionnaire questionnaire, boolean randomEnable) {
        // When randomEnable is false the shuffle and the sublist act on the questionnaire's own
        // list, so the caller's list is reordered in place and the session list stays a view over
        // it.
        List<Qcm> questionList = randomEnable ? new ArrayList<>(questionnaire.getQcms()) : questionnaire.getQcms();
        int maxQuestionCount = questionnaire.getConfig().getMaxQuestionCountPerSession();
        if (questionnaire.isRandomEnable()) {
            // Only the questionnaire's own random flag decides the shuffle here; the randomEnable
            // parameter controls copying, not shuffling.
            Collections.shuffle(questionList, new Random());
            int questionCount = questionList.size();
            // The session list keeps at most maxQuestionCount questions, for example 20 questions
            // with a maximum of 10 keeps the first 10 after the shuffle. A negative maximum makes
            // subList throw.
            questionList = questionList.subList(0, Math.min(questionCount, maxQuestionCount));
        }
        // Every question kept is made alive, whether or not it was shuffled, and this runs before
        // the list is stored back.
        for (Qcm qcm : questionList) QcmUtils.makeAlive(questionnaire, qcm);
        questionnaire.setQcms(questionList);
        return questionnaire;
    }

    /**
     * The entry point to utilize to randomize any {@link Questionnaire} passed.</br>
     * @param questionnaire The questionnaire to shuffle.
     * @param randomEnable <code>true</code> to force the randomisation mode.
     * @param maxQuestionCount The maximum number of questions per session.
     * @return The questionnaire shuffled according questionnaire characteristics.
     * @see Questionnaire#isRandomEnable()
     * @see Questionnaire#getRandomMode()
     */
    public static Questionnaire executeShuffler(Questionnaire questionnaire, boolean randomEnable, int maxQuestionCount) {
        List<Qcm> questionList = questionnaire.getQcms();
        // Either the questionnaire's own flag or the caller's flag triggers randomisation. When
        // neither is set, the questionnaire is returned untouched.
        if (questionnaire.isRandomEnable() || randomEnable) {
            // This shuffles the list returned by getQcms in place, so the questionnaire's stored
            // order changes even before setQcms runs.
            Collections.shuffle(questionList);
            int questionCount = questionList.size();
            // The kept list is a subList view of the shuffled list, so a later structural change
            // to that backing list would invalidate it.
            questionList = questionList.subList(0, Math.min(questionCount, maxQuestionCount));
            // Propositions are shuffled only for the questions that were kept.
            for (Qcm qcm : questionList) QcmUtils.shuffleQcmPropositions(qcm);
            questionnaire.setQcms(questionList);
        }
        return questionnaire;
    }

    /**
     * @deprecated This function has a poor structure. Use {@link QuestionnaireUtils#executeShuffler(Questionnaire, boolean)} to handle randomisation.
     * @param source The concept source
     * @param questionHolders The list o holders to gather questions
     * @param shuffle If set to false then the questions will not be shuffled
     * @param shufflePropositions If set to <code>false</code> then the questions choices or propositions will not be shuffled for each question
     * @param maxQuestionCount The maximum number of question question to gather
     * @param minPropositionCount The minimum number of choices the question should have to be included into the questionnaire
     * @param maxPropositionCount The maximum number of choices to display per question
     * @param minTruthPropositionCount The minimum number of true choices the question should have to be included into the questionnaire
     * @param maxTruthPropositionCount The maximum number of true choices to display for each questions
     * @return `source` customised according to the parameters passed if the later is satisfied during the treatment.
     */
    @Deprecated
    public static Questionnaire customiseQuestionnaire(QSummary source, QcmHolder[] questionHolders, boolean shuffle, boolean shufflePropositions, int maxQuestionCount, int minPropositionCount, int maxPropositionCount, int minTruthPropositionCount, int maxTruthPropositionCount) {
        Questionnaire questionnaire = new Questionnaire(source);
        // Questions are gathered in holder order before any filtering or shuffling.
        for (QcmHolder holder : questionHolders) questionnaire.addQcmList(holder.getQcms());

        return customiseQuestionnaire(questionnaire, shuffle, shufflePropositions, maxQuestionCount, minPropositionCount, maxPropositionCount, minTruthPropositionCount, maxTruthPropositionCount);
    }

    /**
     * @deprecated This function has a poor structure. Use {@link QuestionnaireUtils#executeShuffler(Questionnaire, boolean)} to handle randomisation.
     * @param source The questionnaire to process
     * @param shuffle If set to `false` the questions will not be shuffled
     * @param shufflePropositions If set to <code>false</code> the questions choices or propositions will not be shuffled for each question
     * @param maxQuestionCount The maximum number of question question to gather
     * @param minPropositionCount The minimum number of choices the question should have to be included into the questionnaire
     * @param maxPropositionCount The maximum number of choices to display per question
     * @param minTruthPropositionCount The minimum number of true choices the question should have to be included into the questionnaire
     * @param maxTruthPropositionCount The maximum number of true choices to display for each questions
     * @return `source` customised according to the parameters passed if the later is satisfied during the treatment.
     */
    @Deprecated
    public static Questionnaire customiseQuestionnaire(Questionnaire source, boolean shuffle, boolean shufflePropositions, int maxQuestionCount, int minPropositionCount, int maxPropositionCount, int minTruthPropositionCount, int maxTruthPropositionCount) {
        List<Qcm> questionList = source.getQcms();
        if (shuffle) {
            // The session maximum is stored on the config only when shuffling, and only for a
            // value of zero or more.
            if (maxQuestionCount >= 0) source.getConfig().setMaxQuestionCountPerSession(maxQuestionCount);
            Collections.shuffle(questionList);
        }

        int questionCount = questionList.size();
        // A maximum of zero or less means no limit, so every question is kept; otherwise the
        // maximum is capped at the list size.
        if (maxQuestionCount <=0) maxQuestionCount = questionCount;
        maxQuestionCount = (questionCount > maxQuestionCount) ? maxQuestionCount : questionCount;

        List<Qcm> treatedQuestionList = new ArrayList<>();
        for (Qcm q : questionList) {
            // A negative minPropositionCount rejects every question, not just the short ones.
            if (q.getPropositions().size() >= minPropositionCount && minPropositionCount >= 0) {
                List<Qcm.Proposition> choices = QcmUtils.getPropositionsWithTruth(q, true);
                // A question needs at least minTruthPropositionCount true choices and at least one
                // false choice. A single-proposition question is the exception and is accepted
                // even when its only choice is true.
                if (choices.size() >= minTruthPropositionCount && minTruthPropositionCount >= 0 && (q.getPropositions().size() == 1 || choices.size() < q.getPropositions().size()))
                    treatedQuestionList.add(QcmUtils.customiseQcm(q, shufflePropositions, maxPropositionCount, maxTruthPropositionCount));
            }
        }

        // The limit is applied after filtering, so rejected questions do not use up slots: with 10
        // questions, 3 rejected and a maximum of 5, the first 5 of the remaining 7 are kept.
        questionList = ((treatedQuestionList.size() > 0) ? (maxQuestionCount < treatedQuestionList.size() ? treatedQuestionList.subList(0, maxQuestionCount): treatedQuestionList) : treatedQuestionList);
        source.setQcms(questionList);

        return source;
    }

    /**
     * Authoring content contribution metrics for a collaborative work.
     * The returned map is currently always empty.
     * @param questionnaire The questionnaire modeling the collaborative work.
     * @return The resultant percentage indicators
     */
    public static LinkedHashMap<Author, Integer> getAuthoringPercentageContributionMetrics(Questionnaire questionnaire) {
        LinkedHashMap<Author, Integer> percentages = new LinkedHashMap<>();

        // These calls are made and their results thrown away, so the returned map stays empty.
        questionnaire.getContributors();
        questionnaire.getQuestionCount();

        return percentages;
    }

    /**
     * Authoring edition contribution metrics for a collaborative work.
     * The returned map is currently always empty.
     *
     * @param questionnaire The questionnaire modeling the collaborative work.
     * @return The resultant percentage indicators
     */
    public static LinkedHashMap<Author, Float> getAuthoringQcmEditionContributionMetrics(Questionnaire questionnaire) {
        LinkedHashMap<Author, Float> percentages = new LinkedHashMap<>();

        questionnaire.getContributors();
        questionnaire.getQuestionCount();

        return percentages;
    }

    public static List<Qcm> getQcmByAuthorId(List<Qcm> qcmList, String userId)
    {
        ArrayList<Qcm> result = new ArrayList<>();
        if (qcmList != null)
        {
            for (Qcm o : qcmList)
            {
                // A question with no author id never matches, even when userId is null. A null
                // qcmList gives an empty list rather than null.
                if (o.getAuthorId() != null && o.getAuthorId().equals(userId))
                {
                    result.add(o);
                }
            }
        }
        return result;
    }

    public static Questionnaire mergeQuestionnaires(Questionnaire... questionnaires) {
        if (questionnaires.length <= 0)
            return null;
        // The first questionnaire is changed in place and returned; no new questionnaire is
        // created.
        Questionnaire merged = questionnaires[0];
        for (int i=1; i < questionnaires.length; ++i) {
            // Questionnaires without questions are skipped entirely, so their authors are not
            // added as contributors.
            if (!questionnaires[i].hasQcms())
                continue;

            merged.addQcmList(questionnaires[i].getQcms());
            if (questionnaires[i].getAuthor() != null)
            merged.putContributor(questionnaires[i].getAuthor());
        }
        return merged;
    }

    /**
     * Marks the map as a qcmbin archive and makes its resource URIs relative to the archive.
     * @param uriMap The {@link QPackage.UriMap} object to fix type.
     */
    public static void regularize(QPackage.UriMap uriMap) {
        // The archive type marker is set before the resource URIs are rewritten.
        uriMap.put("qcmbin", "qcmbin");

        // Every resource kind, animations, videos and fonts included, goes through the same images
        // relative-URI helper.
        uriMap.setAnimationUri(ToolKits.optRelativeQcmArchiveImagesResURI(uriMap.getAnimationUri()));
        uriMap.setImageUri(ToolKits.optRelativeQcmArchiveImagesResURI(uriMap.getImageUri()));
        uriMap.setVideoUri(ToolKits.optRelativeQcmArchiveImagesResURI(uriMap.getVideoUri()));
        uriMap.setFontUri(ToolKits.optRelativeQcmArchiveImagesResURI(uriMap.getFontUri()));
    }

    private QuestionnaireUtils() {}

    public static class JSONReader {
        /**
         * @deprecated Use {@link Questionnaire#fromJson(String)} instead
         *
         * @param obj The json object
         * @return The transformed object
         */
        @Deprecated
        public static Questionnaire questionnaireFromJSONObject(JSONObject obj) {
            // The JSON object is serialised back to text and parsed again by the string-based
            // reader.
            return Questionnaire.fromJson(obj.toString());
        }

        /**
         * @param qcmJson The json string to parse
         * @return The transformed object
         */
        public static Questionnaire questionnaireFromJSONObject(String qcmJson) {
            return Questionnaire.fromJson(qcmJson);
        }
    }
}
