package com.quasatro.core.entities;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import com.google.gson.internal.Primitives;

import com.google.gson.internal.bind.JsonTreeReader;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.session.StringChecker;

import com.google.gson.reflect.TypeToken;
import com.quasatro.core.engines.Quasatro;
import com.quasatro.core.interfaces.IDHolder;
import com.quasatro.core.interfaces.JSONable;
import com.quasatro.core.interfaces.PropositionRandomizationTypeHandler;
import com.quasatro.core.interfaces.QcmTypeHandler;
import com.quasatro.core.interfaces.ResultListener;
import com.quasatro.core.io.QPackage;
import com.quasatro.core.utils.Bundle;
import com.quasatro.core.utils.Pair;
import com.quasatro.core.utils.QcmUtils;
import com.quasatro.core.utils.ToolKits;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entité de base. Créé:
 * <ul>
 * <li>
 * avec une question
 * </li>
 * <li>
 * avec une ou plusieurs propositions.
 * </li>
 * </ul>
 *
 * @see Question
 * @see Proposition
 * @see QSummary
 * @see Qcm#TYPE_AUTO indique que le QCM peut être à réponses multiples comme à réponses unique. Si plus d'une proposition est indiquée comme vraies, le QCM
 * sera considéré comme étant à réponses multiples.
 */
public class Qcm implements Parcelable, JSONable, IDHolder, Cloneable {
    public final static String EXTRA_ALLOW_SMART_INPUT = "quasatro_allow_smart_input";
    /**
     * Un QCM peut indiquer une durée maximale d'exécution propre
     */
    public final static String EXTRA_ALLOWED_TIME = "quasatro_allowed_time";
    public final static String EXTRA_CONSIDER_AS_UNSCORED = "quasatro_consider_as_unscored";
    /**
     * Conserver la langue du contenu
     */
    public final static String EXTRA_CONTENT_LANGUAGE = "quasatro_content_language";
    public final static String EXTRA_MAX_SUITABLE_PROPOSITIONS_TO_RENDER = "quasatro_max_suitable_propositions_to_render";
    public final static String EXTRA_MAX_SUITABLE_TRUE_ANSWERS_TO_RENDER = "quasatro_max_suitable_true_answers_to_render";
    public final static String EXTRA_RATING_POLICY = "quasatro_rating_policy";
    /**
     * Additional QCM params
     */
    final Bundle extras = new Bundle();
    /**
     * Nombre maximal de propositions qu'il faudrait afficher dans un exercice
     */
    int maxPropositionPerExercise = -1;
    /**
     * Nombre maximal de propositions vraies qu'il faudrait afficher dans un exercice
     */
    int maxTruePropositionPerExercise = -1;
    /**
     * Le QCM peut ne pas avoir de propositions, etre seulement d'un questionnaire ouvert.
     */
    final List<Proposition> propositions;

    String subjectId;
    String knowledgeLevelId;
    /**
     * Le type du QCM
     * <p/>
     *
     * @see Qcm#getType() pour plus d'informations
     */
    String type = TYPE_AUTO;
    String typeName = TYPE_AUTO;
    String propositionRandomizationType = PROPOSITION_RANDOMIZATION_TYPE_IF_NEEDED;
    /**
     * Tag, utile pour la lisibilité
     */
    public static final String TAG = "qcm";
    private String authorId;
    String id;
    /**
     * L'énoncé de la question
     */
    Question question;
    /**
     * Les commentaires associés à la question.
     */
    final List<Comment> comments = new ArrayList<Comment>();

    /**
     * default type must be {@link Qcm#TYPE_AUTO} to obtain a blank set of qcm without specifying the type of qcm to insert
     */
    public final static String TYPE_AUTO = "auto",
    TYPE_MULTIPLE = "multiple",
    TYPE_OPEN = "open",

    /**
     * the answer of the Qcm is to be spoken
     */
    TYPE_SPEECH_RECOGNITION = "speech_recognition",

    TYPE_SINGLE = "single",

    TYPE_MATCH_ALL_COLUMN = "match_all_column",

    TYPE_MATCH_EACH_COLUMN = "match_each_column",
    TYPE_ENUMERATE_ALL = "enumerate_all",
    TYPE_ENUMERATE_EACH = "enumerate_each",

    TYPE_SELECT_ALL = "select_all",
    TYPE_SELECT_EACH = "select_each",

    TYPE_SURROUND_ALL_RIGHT_ZONE = "surround_all_right_zone",

    TYPE_PUT_IN_ORDER = "put_in_order",

    TYPE_JUMBLED_SENTENCE = "jumbled_sentence",

    TYPE_JUMBLED_WORD = "jumbled_word",

    TYPE_FILL_IN_EACH_BLANK = "fill_in_each_blank",

    TYPE_FILL_IN_ALL_BLANK = "fill_in_all_blank";

    public static String PROPOSITION_RANDOMIZATION_TYPE_NEVER = "never", PROPOSITION_RANDOMIZATION_TYPE_IF_NEEDED = "ifNeeded",
            PROPOSITION_RANDOMIZATION_TYPE_ALWAYS = "always";

    /**
     * Constructeur vide
     */
    public Qcm() {
        propositions = new ArrayList<Proposition>();
    }

    /**
     * Transfert les information de l'entite <i>model</i> vers this
     */
    public void fillAsModel(Qcm model, boolean transferId) {
        // All flags are true, so the question, propositions and comments are shared with the model
        // rather than duplicated.
        fillAsModel(model, transferId, true, true, true);
    }

    /**
     * DelegateTo: this#fillAsModel(qcm, copyId, copyQuestion, copyPropositions, copyComments) with
     * copyQuestion=false, copyPropositions=false, copyComments=false: each entity is copied and
     * every (original, copy) pair is reported to the listener
     *
     * @param qcm
     * @param copyId
     * @param copyListener
     */
    public void fillAsModel(Qcm qcm, boolean copyId, ResultListener<Pair<QcmEntity, QcmEntity>> copyListener) {
        // All flags are false, so every question, proposition and comment is a fresh copy. The
        // listener receives each original paired with its copy, for example to remap attached
        // resources.
        fillAsModel(qcm, copyId, false, false, false, copyListener);
    }


    /**
     * Obtenir une information additionnelle du QCM
     *
     * @param key
     * @param <T>
     * @return
     */
    @SuppressWarnings("unchecked")
    public <T> T getExtra(String key) {
        // Missing keys and null values both give null. The cast is unchecked, so a type mismatch
        // only shows up at the caller's assignment.
        Object object = getExtras().get(key);
        if (object == null)
            return null;
        return (T) object;
    }


    /**
     * Le QCM peut ne pas avoir de propositions, etre seulement d'un questionnaire ouvert.
     */
    public List<Proposition> getPropositions() {
        return propositions;
    }

    /**
     * making propositions member immutable
     *
     * @param propositions
     */
    public void setPropositions(List<Proposition> propositions) {
        // The final list instance is kept and only its content is replaced, so references obtained
        // earlier through getPropositions() stay valid. A null argument leaves the list empty.
        List<Proposition> copy = propositions == null ? null : new ArrayList<>(propositions);
        this.propositions.clear();
        if (copy != null)
            this.propositions.addAll(copy);
    }

    @Override
    public Qcm clone() {
        try {
            // Object.clone is shallow: the clone shares the proposition, comment and extras
            // containers with this instance. Null is returned only if cloning is refused.
            return (Qcm) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace(System.err);
        }
        return null;
    }


    /**
     * Obtenir une information additionnelle du QCM
     *
     * @param key
     * @param <T>
     * @return
     */
    @SuppressWarnings("unchecked")
    public <T> T getExtra(String key, Class<T> clazz) {
        Object object = getExtras().get(key);
        if (object == null)
            return null;
        // When the stored value is not of the requested class, it is converted by a JSON round
        // trip. An example is a map produced by deserialization being read back as a typed object.
        if (clazz.isAssignableFrom(object.getClass()))
            return (T) object;
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(object), clazz);
    }


    public List<Proposition> getPropositions(boolean shuffledIfAppropriate) {
        return QcmUtils.getPropositionsWithTruth(this, shuffledIfAppropriate);
    }

    /**
     * Transfert les information de l'entite <i>model</i> vers this
     */
    public void fillAsModel(Qcm model, boolean transferId, boolean transferQuestion, boolean transferPropositions, boolean transferComments) {
        fillAsModel(model, transferId, transferQuestion, transferPropositions, transferComments, null);
    }

    /**
     * Sauvegarter les propositions du QCM
     *
     * @param propositions
     */
    public void setPropositions(Proposition... propositions) {
        // A single null array argument reaches Arrays.asList and throws.
        setPropositions(Arrays.asList(propositions));
    }

    /**
     * Each of the transfer flags does one of two things. When true, the model's objects are shared
     * by reference; the proposition list itself is still this instance's own list, but its
     * elements are the model's. When false, the entity is rebuilt through its copy constructor,
     * and each (original, copy) pair goes to copyListener if one is given. The scalar fields are
     * always copied. Extras are merged into the existing ones, so keys absent from the model
     * survive.
     */
    private void fillAsModel(Qcm model, boolean transferId, boolean transferQuestion, boolean transferPropositions, boolean transferComments, ResultListener<Pair<QcmEntity, QcmEntity>> copyListener) {
        if (transferId)
            id = model.id;
        // A null question in the model leaves the current question unchanged when transferQuestion
        // is false. When it is true, the current question is replaced with null.
        if (transferQuestion)
            setQuestion(model.getQuestion());
        else if (model.getQuestion() != null) {
            Question newQuestion = new Question(model.getQuestion());
            setQuestion(newQuestion);
            if (copyListener != null)
                copyListener.onResult(new Pair<QcmEntity, QcmEntity>(model.getQuestion(), newQuestion));
        }
        // Nothing is copied when the model has no proposition and transferPropositions is false,
        // so the current propositions are kept.
        if (transferPropositions)
            setPropositions(model.getPropositions());
        else if (model.hasProposition()) {
            List<Proposition> newPropositions = new ArrayList<>();
            for (Proposition oldProposition : model.getPropositions()) {
                Proposition newProposition = new Proposition(oldProposition);
                newPropositions.add(newProposition);
                if (copyListener != null)
                    copyListener.onResult(new Pair<QcmEntity, QcmEntity>(oldProposition, newProposition));

            }
            setPropositions(newPropositions);
        }

        // setComments appends, so comments already on this instance stay in front of the copied
        // ones.
        if (transferComments)
            setComments(model.getComments());
        else if (model.hasComment()) {
            List<Comment> newComments = new ArrayList<>();
            for (Comment oldComment : model.getComments()) {
                Comment newComment = new Comment(oldComment);
                newComments.add(newComment);
                if (copyListener != null)
                    copyListener.onResult(new Pair<QcmEntity, QcmEntity>(oldComment, newComment));
            }
            setComments(newComments);
        }

        authorId = model.authorId;
        subjectId = model.subjectId;
        knowledgeLevelId = model.knowledgeLevelId;
        type = model.type;
        // putAll merges, and existing extras whose keys are not in the model are kept.
        extras.putAll(model.extras);
        maxPropositionPerExercise = model.maxPropositionPerExercise;
        propositionRandomizationType = model.propositionRandomizationType;
        maxTruePropositionPerExercise = model.maxTruePropositionPerExercise;
    }

    /**
     * A Copy constructor, provide the sample {@link Qcm} to make the only internal instantiation of a qcm
     *
     * @param dolly
     */
    public Qcm(Qcm dolly) {
        this();
        fillAsModel(dolly, true);
    }

    /**
     * @param question une question
     * @see this#Qcm(Question, Proposition...)
     */
    public Qcm(Question question, List<Proposition> propositions) {
        this.question = question;
        // The caller's list is kept as is, not copied, so later changes made through either side
        // are seen by both. A null or empty list gets a new ArrayList.
        if (propositions != null && propositions.size() > 0)
            this.propositions = propositions;
        else
            this.propositions = new ArrayList<>();

    }

    /**
     * Instance construite au moins avec une question
     *
     * @param question la question
     */
    public Qcm(Question question, Proposition... propositions) {
        this.question = question;
        // The array content is copied into a new ArrayList, so addProposition, appendProposition
        // and setPropositions can change it.
        if (propositions != null && propositions.length > 0)
            this.propositions = new ArrayList<Proposition>(Arrays.asList(propositions));
        else
            this.propositions = new ArrayList<Proposition>();

    }

    /**
     * Facilite la copie d'un QCM a partir d'un autre
     *
     * @param qcm
     * @return
     */
    public static Qcm copy(Qcm qcm) {
        return new Qcm(qcm);
    }

    /**
     * A null tree gives a null Qcm. Otherwise the tree is read back as a Qcm through a tree reader.
     */
    public static Qcm fromJson(JsonElement jsonElement) {
        Gson gson = new Gson();
        TypeToken token = TypeToken.get(Qcm.class);
        Object object;
        if (jsonElement == null) {
            object = null;
        } else {
            JsonTreeReader treeReader = new JsonTreeReader(jsonElement);
            object = gson.fromJson(treeReader, token);
        }
        return (Qcm) Primitives.wrap(Qcm.class).cast(object);
    }

    /**
     * The unchecked raw cast gives the element type declared by the TypeToken.
     */
    public static List<Qcm> listFormJsonString(String jsonString) {
        return (List) new Gson().fromJson(jsonString, TypeToken.get(new TypeToken<List<Qcm>>() {
        }.getType()));
    }

    /**
     * @param comment ajouter un commentaire au QCM
     */
    public boolean addComment(Comment comment) {

        if (comment != null) {
            comments.add(comment);
            return true;
        }
        return false;
    }

    /**
     * @param proposition ajouter une proposition au QCM
     * @return
     */
    public boolean addProposition(Proposition proposition) {
        if (proposition != null) {
            propositions.add(proposition);
            return true;
        }
        return false;
    }

    /**
     * Insert component objet comment dans la liste de commentaires associes a the qcm
     *
     * @param comment une commentaire a ajouter a the qcm
     * @see Comment
     */
    public void appendComment(Comment comment) {
        getComments().add(comment);
    }

    /**
     * @param labels les commentaires à ajouter; sans label, un commentaire vide est ajouté
     * @return
     */
    public List<Comment> appendComments(String... labels) {
        if (labels == null || labels.length == 0) {
            appendComment(new Comment());
            return comments;
        }
        for (String label : labels)
            appendComment(new Comment(label));
        return comments;
    }

    /**
     * Insert a proposition to the qcm
     *
     */
    public Proposition appendProposition() {
        Proposition proposition = new Proposition();
        addProposition(proposition);
        return proposition;
    }

    public int clearComments() {
        // The legacy inline comment is nulled before getComments() runs, so nothing is migrated
        // into the list just before it is cleared. The count returned therefore covers only
        // comments already in the list.
        if (question != null)
            question.comment = null;
        List<Comment> comments = getComments();
        int count = comments == null ? 0 : comments.size();
        this.comments.clear();
        return count;
    }

    /**
     * Cette methode utilise {@link List#contains(Object)} sans implémenter {@link Object#equals(Object)}.
     * Les comparaisons ne se font donc qu'à partir de l'identité de l'objet
     *
     * @param comment commentaire recherche dans la collection des commentaires
     * @return <b>true</b> si comment <i>param1</i> se trouve dans la collection des commentaires.
     * <b>false</b> dans le cas contraire
     */
    public boolean containsComment(Comment comment) {
        // Comparison is by identity, since Comment does not override equals.
        return getComments().contains(comment);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public List<String> getAnimationUris() {
        return getResourceUriList("animations");
    }

    /**
     * Identifiant de l'auteur du QCM
     */
    public String getAuthorId() {
        return authorId;
    }

    /**
     * @param position la position du commentaire à retourner
     * @return Le commentaire à la position spécifiée
     */
    public Comment getComment(int position) {
        return getComments().get(position);
    }

    /**
     * @return Nombre de commentaires rattachés au QCM
     */
    public int getCommentCount() {
        return getComments().size();
    }

    /**
     * Les commentaires associés à the qcm.
     *
     * @return La liste des commentaires
     * @see Comment
     */
    public List<Comment> getComments() {
        // Reading comments has a side effect. While the list is empty, a legacy inline comment on
        // the question is moved into the list as a Comment and then cleared on the question. This
        // makes the migration happen once, and every accessor that goes through here sees the
        // migrated comment.
        if (comments.isEmpty()) {
            // Convert inline question comment to new Comment feature.
            if (question != null && !StringChecker.isEmpty(question.comment)) {
                comments.add(new Comment(question.comment));
                //Old code, Preserve compatibility with old Qcm. The comment will be null
                question.setComment(null);
            }
        }
        return comments;
    }

    public List<QcmEntity> getEntities() {
        List<QcmEntity> entities = new ArrayList<>();
        // A question counts whenever it is not null, so a question carrying only media or text is
        // included. The order is question, then propositions, then comments.
        if (question != null)
            entities.add(question);
        if (hasProposition())
            entities.addAll(getPropositions());
        if (hasComment())
            entities.addAll(getComments());
        return entities;
    }

    /**
     * All Quasatro Core extras
     *
     * @return
     */
    public Bundle getExtras() {
        return extras;
    }

    /**
     * Le premier commentaire du QCM
     *
     * @return Commentaire
     */
    public Comment getFirstComment() {
        // getComments() may migrate the legacy inline comment first, so this can return it as a
        // Comment.
        return hasComment() ? getComment(0) : null;
    }

    public List<String> getFontUris() {
        return getResourceUriList("fonts");
    }


    @Override
    public String getId() {
        return id;
    }

    public List<String> getImageURIList() {
        return getResourceUriList("images");
    }

    /**
     * Obtenir l identifiant du knowledge level d'une question
     */
    public String getKnowledgeLevelId() {
        return knowledgeLevelId;
    }

    /**
     * getMaxSuitablePropositionToRender
     */
    public int getMaxPropositionPerExercise() {
        return maxPropositionPerExercise;
    }

    /**
     * getMaxSuitablePropositionToRender
     */
    public int getMaxTruePropositionPerExercise() {
        return maxTruePropositionPerExercise;
    }

    /**
     * @param position
     * @return La proposition à l'index spécifié
     */
    public Proposition getProposition(int position) {
        return propositions.get(position);
    }

    /**
     * @return Nombre de propositions rattachées au QCM
     */
    public int getPropositionCount() {
        // The null check is defensive; the list field is always assigned by every constructor.
        return propositions != null ? getPropositions().size() : 0;
    }

    /**
     * Obtenir le type de randomisation du QCM
     */
    public String getPropositionRandomizationType() {
        return propositionRandomizationType;
    }

    /**
     * Obtenir une clé qui peut être utilisée pour tester la cohérence des propositions
     */
    public String getPropositionSignature() {
        // The signature covers the propositions in their current order, so reordering may change
        // it.
        return ToolKits.computeCollectionContentSignature(propositions);
    }

    /**
     * @return l'enoncé, un objet de type {@link Question}
     * @see Question
     */
    public Question getQuestion() {
        return question;
    }

    /**
     * Get all resource of the specified name or type
     *
     * @param resourceName
     * @return
     */
    public List<String> getResourceUriList(String resourceName) {
        List<String> uriList = new ArrayList<>();
        // Entities are visited in getEntities() order. Null entities and empty URIs are skipped,
        // so the list may be shorter than the entity count.
        for (QcmEntity entity : getEntities()) {
            if (entity != null) {
                String uri = entity.getResourceUri(resourceName);
                if (!StringChecker.isEmpty(uri))
                    uriList.add(uri);
            }
        }
        return uriList;
    }

    /**
     * The groups come one after another (images, videos, animations, sounds, fonts), and
     * duplicates are not removed.
     */
    public List<String> getResourceUris() {
        List<String> uris = new ArrayList<>();
        uris.addAll(getImageURIList());
        uris.addAll(getVideoUris());
        uris.addAll(getAnimationUris());
        uris.addAll(getSoundURIList());
        uris.addAll(getFontUris());
        return uris;
    }

    public String getSignature() {
        StringBuilder signature = new StringBuilder();
        QcmEntity qcmEntity = question;
        // The format is "<question signature>:<proposition signature>", with 0 in place of the
        // question part when there is no question. For example, without a question the result
        // starts with "0:".
        signature.append(qcmEntity != null ? qcmEntity.getSignature() : 0).append(":").append(getPropositionSignature());
        return signature.toString();
    }

    public List<String> getSoundURIList() {
        return getResourceUriList("sounds");
    }

    /**
     * @param key
     * @return la valeur sous forme de texte, ou null si le paramètre est absent
     */
    public String getStringExtra(String key) {
        Object extra = getExtras().get(key);
        return extra != null ? extra.toString() : null;
    }

    public String getSubjectId() {
        return subjectId;
    }

    /**
     * The qcm type determines if this {@link Qcm} is one-way answer or  multiple-answers
     * Or its allow text message or drawing answer instead.
     *
     * @return the specified type of the {@link Qcm}
     */
    public String getType() {
        return type;
    }

    /**
     * @return
     * @deprecated Use {@link Qcm#getUriMaps()} instead
     */
    @Deprecated
    public QPackage.UriMap getUriMap() {
        // The maps are merged in entity order, so a later entity overwrites a key already set by
        // an earlier one.
        QPackage.UriMap globalMap = new QPackage.UriMap();
        for (QcmEntity entity : getEntities()) {
            globalMap.putAll(entity.getUriMap());
        }
        return globalMap;
    }

    /**
     * Conserver les attach de chaque entité pour pouvoir ensuite les transférer proprement vers leur réceipiendaire approprié
     *
     * @return
     */
    public List<QPackage.UriMap> getUriMaps() {
        // There is one map per entity, in getEntities() order, so the i-th map belongs to the i-th
        // entity.
        List<QPackage.UriMap> uriMaps = new ArrayList<>();
        for (QcmEntity entity : getEntities()) {
            QPackage.UriMap uriMap = new QPackage.UriMap();
            uriMap.putAll(entity.getUriMap());
            uriMaps.add(uriMap);
        }
        return uriMaps;
    }

    public List<String> getVideoUris() {
        List<String> uriList = new ArrayList<>();
        // The question's video is added when it is not null, even if it is empty. Proposition
        // videos must be non-empty, and comment videos are not collected.
        if (question != null && question.getVideoUri() != null)
            uriList.add(question.getVideoUri());

        for (QcmEntity entity : propositions) {
            if (entity != null && !StringChecker.isEmpty(entity.getVideoUri()))
                uriList.add(entity.getVideoUri());
        }
        return uriList;
    }

    /**
     * Tester si ce QCM a subi des modifications
     * A la creation
     *
     * @return
     */
    @Deprecated
    public boolean hasBeenEdited() {
        // Same traversal as isBlank() with the result inverted.
        if (hasQuestion() && getQuestion().hasBeenEdited())
            return true;
        if (hasProposition()) {
            for (Proposition proposition : getPropositions()) {
                if (proposition.hasBeenEdited())
                    return true;
            }
        }
        return false;
    }

    /**
     * @return <b>true</b> si the qcm est associé à au moins un commentaire;
     * <b>false</b> dans le cas contraire
     * @see Comment
     */
    public boolean hasComment() {
        List<Comment> comments = getComments();
        return comments != null && !comments.isEmpty();
    }

    /**
     * Verifier si un parametre additionnel est saisi au QCM
     *
     * @param key
     * @return
     */
    public boolean hasExtra(String key) {
        return getExtras().containsKey(key);
    }

    /**
     * Verifier si le QCM possede des parametres additionnels
     *
     * @return
     */
    public boolean hasExtras() {
        return !getExtras().isEmpty();
    }

    /**
     * @return <b>true</b> si plusieurs réponses sont vraies dans le QCM
     * <b>false</b> si un seul ou aucune réponse dans le QCM
     */
    public boolean hasMultipleAnswers() {
        // This stops at the second true proposition. With truths F, T, F, T it returns true while
        // visiting the fourth one. A single true or no true gives false.
        boolean hadTrueAnswer = false;
        for (Proposition proposition : propositions) {
            if (hadTrueAnswer && proposition.getTruth()) {
                return true;
            }
            if (proposition.getTruth()) {
                hadTrueAnswer = true;
            }
        }
        return false;
    }

    /**
     * Si this qcm a au moins une proposition.
     *
     * @return <b>true</b> si this QCM est associé à au moins une proposition;
     * <b>false</b> dans le cas contraire
     * @see Proposition
     */
    public boolean hasProposition() {
        return propositions != null && !propositions.isEmpty();
    }

    /**
     * Controler si le QCM possede un enonce.
     *
     * @return <b>true</b> si this qcm contient un enonce
     * <b>false</b> dans le cas contraire
     */
    public boolean hasQuestion() {
        // A question whose label is empty counts as absent, even though the field may be non-null.
        return question != null && !StringChecker.isEmpty(question.label);
    }

    /**
     * Obtenir l'index d'un commentaire dans la collection des commentaires
     *
     * @param comment
     * @return
     */
    public int indexOfComment(Comment comment) {
        List<Comment> comments = getComments();
        // An empty list short-circuits to -1 before indexOf is called.
        return comments != null && !comments.isEmpty() ? comments.indexOf(comment) : -1;
    }

    /**
     * Obtenir l'indice d'une proposition dans le QCM si existence
     *
     * @param proposition proposition dont l'indice est demande
     * @return l'indice de la proposition si existence dans le QCM;
     * -1 si aucune existence ou this QCM ne possede aucune proposition
     * @see Proposition
     */
    public int indexOfProposition(Proposition proposition) {
        return propositions != null && !propositions.isEmpty() ? propositions.indexOf(proposition) : -1;
    }

    /**
     * La question est vierge de tout énoncé ?
     */
    public boolean isBlank() {
        // The QCM stays blank unless the question (checked only when it has a label) or some
        // proposition reports an edit. Comments are not checked.
        if (hasQuestion() && getQuestion().hasBeenEdited())
            return false;
        if (hasProposition()) {
            for (Proposition proposition : getPropositions()) {
                if (proposition.hasBeenEdited())
                    return false;
            }
        }
        return true;
    }

    public boolean isCaseSensitive() {
        // The QCM is case-sensitive as soon as one proposition is.
        for (Proposition proposition : propositions) {
            if (proposition.isCaseSensitive())
                return true;
        }
        return false;
    }


    /**
     * Le "séquenceur" de propositions peut être sollicité pour randomiser automatiquement l'affichage
     * des propositions
     *
     * @return
     */
    public boolean isPropositionRandomizable() {
        // This needs at least two propositions and a type handler that allows randomization. It is
        // true if the handler would randomize in either of the two modes it is asked about.
        QcmTypeHandler typeHandler = Quasatro.retrieveTypeHandler(this);
        if (getPropositionCount() > 1 && typeHandler.isTypeAllowPropositionRandomization()) {
            PropositionRandomizationTypeHandler randomizationHandler = Quasatro.retrievePropositionRandomizationTypeHandler(this);
            return randomizationHandler.shouldRandomize(true, this) || randomizationHandler.shouldRandomize(false, this);
        }
        return false;
    }

    /**
     * @param qcmType
     * @return
     */
    public boolean isType(String qcmType) {
        return Objects.equals(qcmType, type);
    }

    /**
     * @return
     * @see Qcm#isTypeMultiple()
     */
    public boolean isTypeMultiple() {
        if (isTypeOpen())
            return false;
        // For auto and the select types, the answer comes from the truth flags and not from the
        // declared type.
        if (TYPE_AUTO.equals(type) || TYPE_SELECT_ALL.equals(type) || TYPE_SELECT_EACH.equals(type))
            return hasMultipleAnswers();
        return TYPE_MULTIPLE.equals(type);
    }

    /**
     * le QCM identifié par this type string est un QCM ouvert
     *
     * @return
     * @see Qcm#isTypeOpen()
     */
    public boolean isTypeOpen() {
        // Any QCM with zero or one proposition counts as open whatever its declared type. Because
        // of that, isTypeSingle() returns true and isTypeMultiple() returns false for such a QCM.
        return TYPE_OPEN.equals(type) || getPropositionCount() <= 1;
    }

    /**
     * @return
     * @see #isTypeSingle()
     */
    public boolean isTypeSingle() {
        if (isTypeOpen())
            return true;
        // This mirrors isTypeMultiple(): for auto and the select types, single means at most one
        // true proposition.
        if (TYPE_AUTO.equals(type) || TYPE_SELECT_ALL.equals(type) || TYPE_SELECT_EACH.equals(type))
            return !hasMultipleAnswers();
        return TYPE_SINGLE.equals(type);
    }

    /**
     * @param position
     * @return Le commentaire à l'index spécifié, créé au besoin
     */
    public Comment optComment(int position) {
        // Empty comments are appended until the index exists. Example: with 2 comments and
        // position 4, toAdd is 2 and the loop runs 3 times, so the size becomes 5 and index 4 is
        // valid. A negative position is not handled here and fails in get().
        List<Comment> comments = getComments();
        if (position >= comments.size()) {
            int toAdd = position - comments.size();
            // The loop uses <= because one extra element is needed to reach the position itself.
            // appendComments() with no label adds exactly one empty comment.
            for (int count = 0; count <= toAdd; count++)
                appendComments();
        }
        return comments.get(position);
    }

    /**
     * @param position
     * @return La proposition à l'index spécifié, créée au besoin
     */
    public Proposition optProposition(int position) {
        // This grows the list the same way as optComment. Example: 3 propositions and position 3
        // give toAdd 0 and one new empty proposition.
        if (position >= propositions.size()) {
            int toAdd = position - propositions.size();
            for (int count = 0; count <= toAdd; count++)
                appendProposition();
        }
        return propositions.get(position);
    }

    /**
     * Save an additional parameter about the QCM.
     * <p/>
     * After that, you can retrieve it thanks to {@link #getExtra(String)} or {@link #getStringExtra(String)}
     *
     * @param key
     * @param startWriting
     */
    public void putExtra(String key, Object startWriting) {
        // A null value is stored as is. Afterwards hasExtra() is true for that key, but getExtra()
        // returns null.
        getExtras().put(key, startWriting);
    }

    /**
     * Put parameters from {@link Bundle} to {@link Qcm}
     *
     * @param namedValuePairs
     */
    public void putExtras(Bundle namedValuePairs) {
        if (namedValuePairs == null)
            return;
        extras.putAll(namedValuePairs);
    }

    public void setAuthor(Author author) {
        // A null author clears the id instead of throwing.
        authorId = author != null ? author.getId() : null;
    }

    /**
     * @param authorId identifiant de l'auteur du QCM
     */
    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    /**
     * Ajoute les commentaires en parametre a ceux du QCM.
     * Dans le cas l'instance de commentaires en parametre est null ou vide, aucun commentaire n'est ajoute.
     * <p>
     * <p>
     * Utilisez {@link Qcm#clearComments()} pour effacer tous les commentaires precedemment attaches au QCM.
     *
     * @param comments les commentaires a ajouter a the question
     */
    public void setComments(List<Comment> comments) {
        // The legacy inline comment is dropped first so that a later getComments() cannot migrate
        // it on top of the comments given here. The given comments are appended and do not replace
        // existing ones; a null or empty list adds nothing.
        if (question != null)
            question.comment = null;

        if (comments != null && !comments.isEmpty())
            this.comments.addAll(comments);
    }

    /**
     * Set qcm once id has been generated by an external system
     *
     * @param id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Définir le knowledge level ou obtenir un identifiant
     *
     * @param knowledgeLevel
     */
    public void setKnowledgeLevel(KnowledgeLevel knowledgeLevel) {
        knowledgeLevelId = knowledgeLevel != null ? knowledgeLevel.getId() : null;
    }

    /**
     * @param knowledgeLevelId
     */
    public void setKnowledgeLevelId(String knowledgeLevelId) {
        this.knowledgeLevelId = knowledgeLevelId;
    }


    /**
     * this number, if is positive, restrict the number of proposition to be selected for an exercise
     *
     * @param maxSuitablePropositionToRender
     */
    public void setMaxPropositionPerExercise(int maxSuitablePropositionToRender) {
        // Changing the limit may make the QCM non-randomizable. In that case the randomization
        // type falls back to the "ifNeeded" default.
        this.maxPropositionPerExercise = maxSuitablePropositionToRender;
        if (!isPropositionRandomizable())
            this.propositionRandomizationType = PROPOSITION_RANDOMIZATION_TYPE_IF_NEEDED;
    }

    /**
     * this number, if is positive, restrict the number of true proposition to be selected for an exercise
     *
     * @param maxTruePropositionToRender
     */
    public void setMaxTruePropositionPerExercise(int maxTruePropositionToRender) {
        // Same fallback as the overall limit: a non-randomizable QCM gets the "ifNeeded"
        // randomization type.
        this.maxTruePropositionPerExercise = maxTruePropositionToRender;
        if (!isPropositionRandomizable()) {
            this.propositionRandomizationType = PROPOSITION_RANDOMIZATION_TYPE_IF_NEEDED;
        }
    }

    /**
     * Set the custom ordering type; the per-exercise limits are reset to 0 unless {@link #isPropositionRandomizable()}
     *
     * @param randomizationType
     */
    public void setPropositionRandomizationType(String randomizationType) {
        // The new type is stored before the check, because isPropositionRandomizable() reads it
        // through the randomization handler. If the result is false, both per-exercise limits are
        // forced to 0.
        this.propositionRandomizationType = randomizationType;
        if (!isPropositionRandomizable()) {
            this.maxPropositionPerExercise = this.maxTruePropositionPerExercise = 0;
        }
    }

    /**
     * Remplace l'enonce du QCM par l'instance de Question en parametre.
     * Inserer un enonce null act comme une insertion null;
     * en d'autres termes, l'emplacement de l'enonce est vide
     *
     * @param question l'enonce concerne le QCM
     * @see Qcm#getQuestion()
     */
    public void setQuestion(Question question) {
        this.question = question;
    }

    /**
     * @param subject
     */
    public void setSubject(Subject subject) {
        subjectId = subject != null ? subject.getId() : null;
    }

    /**
     * The subjectId serves only to categorize this QCM
     *
     * @param subjectId
     */
    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    /**
     * Definit le type du QCM
     * Le type peut etre multiple, unique, inconnu (auto) ou encore a edition ouverte
     *
     * @param type
     * @see Qcm#TYPE_AUTO
     * @see Qcm#TYPE_MULTIPLE
     * @see Qcm#TYPE_OPEN
     * @see Qcm#TYPE_SINGLE
     */
    public void setType(String type) {
        // Null or empty types are normalised to auto. typeName and type are set to the same value.
        if (StringChecker.isEmpty(type))
            type = TYPE_AUTO;
        this.typeName = type;
        this.type = type;
    }

    /**
     * Indique si les propositions doivent toujours etre randomisees
     *
     * @return
     */
    public boolean shouldAlwaysRandomizePropositions() {
        // This has the same preconditions as isPropositionRandomizable(), but both handler modes
        // must answer true.
        QcmTypeHandler typeHandler = Quasatro.retrieveTypeHandler(this);
        if (getPropositionCount() > 1 && typeHandler.isTypeAllowPropositionRandomization()) {
            PropositionRandomizationTypeHandler randomizationHandler = Quasatro.retrievePropositionRandomizationTypeHandler(this);
            return randomizationHandler.shouldRandomize(true, this) && randomizationHandler.shouldRandomize(false, this);
        }
        return false;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // Built from toString(), so the JSON object holds whatever Gson serializes.
        return new JSONObject(toString());
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    /**
     * QCM root Entity
     * A qcm is identified by its content and some added context elements.
     */
    static public abstract class QcmEntity {

        /**
         * similaire à la {@linktourl http://developer.android.com/intl/fr/reference/android/widget/ImageView.html}
         */
        public static final String TEXT_SCALE_TYPE_CENTER = "CENTER", TEXT_SCALE_TYPE_MATRIX = "MATRIX", TEXT_SCALE_TYPE_CENTER_CROP = "CENTER_CROP", TEXT_SCALE_TYPE_FIT_CENTER = "FIT_CENTER", TEXT_SCALE_TYPE_FIT_XY = "FIT_XY", TEXT_SCALE_TYPE_FIT_START = "FIT_START", TEXT_SCALE_TYPE_FIT_END = "FIT_END", TEXT_SCALE_TYPE_CENTER_INSIDE = "CENTER_INSIDE";

        public static final String TEXT_ENGINE_DEFAULT_EXTRAS = "default";
        public static final String TEXT_ENGINE_PLAIN_TEXT_EXTRAS = "plain";
        public static final String TEXT_ENGINE_HTML_EXTRAS = "html";
        public static final String TEXT_ENGINE_MARKDOWN_EXTRAS = "md";
        public static final String TEXT_ENGINE_MATH_FORMULA_LATEX_EXTRAS = "LaTex";
        public static final String TEXT_ENGINE_MATH_FORMULA_KATEX_EXTRAS = "KaTex";
        public static final String EXTRA_RESOURCE_CONTENT_TYPE_OF_PREFIX = "quasatro_resource_content_type_of_";
        public static final String EXTRA_TEXT_ENGINE = "quasatro_text_engine";
        public static final String EXTRA_CONTENT_LANGUAGE = "quasatro_content_language";
        public static final String EXTRA_TEXT_SIZE = "quasatro_text_size";
        public static final String EXTRA_IMAGE_SCALE_TYPE = "quasatro_image_scale_type";
        final QPackage.UriMap uriMap = new QPackage.UriMap();
        final Bundle extras = new Bundle();
        String createdAt, updatedAt;
        String label, text;

        public QcmEntity() {
            // Both timestamps start at the same formatted "now". notifyUpdated() moves only
            // updatedAt.
            createdAt = ToolKits.dateNowFormatted();
            updatedAt = createdAt;
        }

        /**
         * Only the URI map (merged), label and text are copied onto the target. Timestamps and
         * extras are left as they were.
         */
        public QcmEntity clone(QcmEntity entity) {
            entity.uriMap.putAll(uriMap);
            entity.label = label;
            entity.text = text;
            return entity;
        }

        @Override
        public Object clone() {
            try {
                return super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace(System.err);
            }
            return null;
        }

        public QcmEntity(String label) {
            this();
            this.label = label;
        }

        public static Proposition copy(Proposition dummy) {
            Proposition entity = new Proposition();
            entity.fillAsModel(dummy);
            return entity;
        }

        public int clearUriMap() {
            if (uriMap != null) {
                // Returns how many URIs were removed, or 0 when the map was already empty.
                int  s = uriMap.size();
                uriMap.clear();
                return s;
            }
            return 0;
        }

        /**
         * Fill with data from model
         *
         * @param dummy
         */
        public void fillAsModel(QcmEntity dummy) {
            // Timestamps are copied too, so the copy keeps the model's creation and update dates.
            // The URI map and extras are merged, not replaced.
            this.createdAt = dummy.createdAt;
            this.updatedAt = dummy.updatedAt;
            this.label = dummy.label;
            this.text = dummy.text;
            this.uriMap.putAll(dummy.getUriMap());
            this.extras.putAll(dummy.getExtras());
        }

        public String getAnimationUri() {
            return uriMap.getAnimationUri();
        }

        public String getCreatedAt() {
            return createdAt;
        }

        /**
         * Returns -1 when createdAt is null or does not parse with the shared date format.
         */
        public long getCreatedAtTimeStamp() {
            try {
                return QSummary.DATE_FORMAT.parse(createdAt).getTime();
            } catch (Exception ignored) {
            }
            return -1;
        }

        public Bundle getExtras() {
            return extras;
        }

        public String getFontUri() {
            return uriMap.getFontUri();
        }

        public String getImageUri() {
            return uriMap.getImageUri();
        }

        /**
         * Obtenir le label de l'entité
         *
         * @return
         */
        public String getLabel() {
            // An empty label is reported as null, so callers only ever need a null check.
            return StringChecker.isEmpty(label) ? null : label;
        }

        public String getResourceUri(String uriType) {
            return uriMap.get(uriType);
        }

        /**
         * Names missing from the map are skipped, not stored as null.
         */
        public QPackage.UriMap getResourceUris(String... resourceNames) {
            QPackage.UriMap resourceMap = new QPackage.UriMap();
            for (String name : resourceNames)
                if (getUriMap().containsKey(name))
                    resourceMap.put(name, getUriMap().get(name));
            return resourceMap;
        }

        /**
         * Obtenir la signature de l'entité
         *
         * @return
         */
        public String getSignature() {
            return ToolKits.computeSignature(this);
        }

        public String getSoundUri() {
            return uriMap.getSoundUri();
        }

        /**
         * Text falls back to the label only when it is null. An empty text gives null without the
         * fallback.
         */
        public String getText() {
            if (text != null) {
                return StringChecker.isEmpty(text) ? null : text;
            } else {
                return getLabel();
            }
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public long getUpdatedAtTimeStamp() {
            // Returns -1 on any parse failure, like the creation timestamp.
            try {
                return QSummary.DATE_FORMAT.parse(updatedAt).getTime();
            } catch (Exception ignored) {
            }
            return -1;
        }

        public QPackage.UriMap getUriMap() {
            return uriMap;
        }

        public List<String> getUris() {
            if (uriMap == null || uriMap.isEmpty())
                return new ArrayList<>();
            List<String> uris = new ArrayList<>();
            for (String uri : uriMap.values())
                if (!StringChecker.isEmpty(uri))
                    uris.add(uri);
            return uris;
        }

        public String getVideoUri() {
            return uriMap.getVideoUri();
        }

        /**
         * Obtenir l'uri de tout support visualisable
         *
         * @return
         */
        public String getVisualUri() {
            // The priority is video, then animation, then image. An empty video URI still wins
            // because the check is only against null.
            if (uriMap.getVideoUri() != null) return uriMap.getVideoUri();
            if (uriMap.getAnimationUri() != null) return uriMap.getAnimationUri();
            return uriMap.getImageUri();
        }

        @Deprecated
        public abstract boolean hasBeenEdited();

        /**
         * This instance may not use question text to render its content but a dedicated text instead
         *
         * @return
         */
        public boolean hasDedicatedText() {
            // Returns true when text is neither null nor empty.
            return !StringChecker.isEmpty(text);
        }

        /**
         * Verifier si un parametre additionnel est saisi
         *
         * @return
         */
        public boolean hasExtra() {
            return !getExtras().isEmpty();
        }

        /**
         * The question or the proposition is blank (doesn't contain any instructions)
         *
         * @return
         */
        public abstract boolean isBlank();

        public boolean isUriMapEmpty() {
            return uriMap == null || uriMap.isEmpty();
        }

        /**
         * Mettre a jour la date de derniere mise a jour
         */
        public void notifyUpdated() {
            this.updatedAt = ToolKits.dateNowFormatted();
        }

        /**
         * Ajouter une information additionnelle
         */
        public void putExtra(String key, Object value) {
            getExtras().put(key, value);
        }

        public void putExtras(Bundle params) {
            if (params == null)
                return;
            extras.putAll(params);
        }

        /**
         * @param animationUri
         */
        public void setAnimationUri(String animationUri) {
            uriMap.setAnimationUri(animationUri);
        }

        /**
         * @param fontUri
         */
        public void setFontUri(String fontUri) {
            uriMap.setFontUri(fontUri);
        }

        /**
         * @param imageUri
         */
        public void setImageUri(String imageUri) {
            uriMap.setImageUri(imageUri);
        }

        /**
         * Modify the label
         *
         * @param label
         */
        public void setLabel(String label) {
            this.label = label;
        }

        /**
         * @param soundUri
         */
        public void setSoundUri(String soundUri) {
            uriMap.setSoundUri(soundUri);
        }

        /**
         * Definir le texte
         *
         * @param text
         */
        public void setText(String text) {
            this.text = text;
        }

        /**
         * @param videoUri
         */
        public void setVideoUri(String videoUri) {
            uriMap.setVideoUri(videoUri);
        }

        /**
         * Modifier la source visuel : vidéo, image, gif (animation_url)
         *
         * @param uri
         * @param resourceType
         */
        public void setVisualUri(String uri, String resourceType) {
            // Only "images", "videos" and "animations" are recognised, and other types are
            // ignored. A null resourceType throws NullPointerException.
            if (resourceType.equals("images"))
                setImageUri(uri);
            if (resourceType.equals("videos"))
                setVideoUri(uri);
            if (resourceType.equals("animations"))
                setAnimationUri(uri);
        }

        public void setXUri(String mediaType, String uri) {
            // The prefix check is case-insensitive, so "X-chart" and "x-chart" are both accepted.
            // The key is stored with its original case.
            if (!mediaType.toLowerCase().startsWith("x-"))
                throw new IllegalArgumentException("custom Xuri have to start with prefix X-{name_type}");
            uriMap.put(mediaType, uri);
        }
    }

    /**
     * <p>
     * <b>TAG: </b> Question
     */
    static public class Question extends QcmEntity {

        public static final String TAG = "question";


        public Question() {

        }

        public Question(Question model) {
            // This copies through QcmEntity.fillAsModel, so the legacy comment of the model is not
            // carried over.
            fillAsModel(model);
        }

        @Override
        public Question clone() {
            Question clone = (Question) clone(new Question());
            clone.comment = comment;
            return clone;
        }

        public Question(String label) {
            this.label = label;
        }

        public void fillAsModel(Question model) {
            super.fillAsModel(model);
            // An empty legacy comment in the model leaves this question's comment unchanged.
            if (!StringChecker.isEmpty(model.comment))
                comment = model.comment;
        }

        @Deprecated
        public String getComment() {
            return comment;
        }

        @Override
        @Deprecated
        public boolean hasBeenEdited() {
            // The comparison is against the JSON of a fresh question with the same timestamps. Any
            // other field that differs, including extras or URIs, counts as an edit.
            Question copy = new Question();
            copy.createdAt = createdAt;
            copy.updatedAt = this.updatedAt;
            return !copy.toString().equals(toString());
        }

        @Override
        public boolean isBlank() {
            // Empty label and text are copied onto the reference so that "" and null do not count
            // as content. Any other serialized difference makes the entity non-blank.
            Question norm = new Question();
            norm.createdAt = createdAt;
            norm.updatedAt = updatedAt;
            if (StringChecker.isEmpty(label))
                norm.label = label;
            if (StringChecker.isEmpty(text))
                norm.text = text;
            return norm.toString().equals(toString());
        }

        @Deprecated
        public void setComment(String comment) {
            this.comment = comment;
        }

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }

        @Deprecated
        String comment;
    }

    static public class Proposition extends QcmEntity implements Cloneable {

        public static final String TAG = "proposition";
        /**
         * Types d'evaluation d'une proposition
         *
         * @see Proposition#getEvalType()
         */
        public static final String EVAL_TYPE_EQUALS = "equals", EVAL_TYPE_MATH_LABEL_EQUALS = "math_label_equals", EVAL_TYPE_LABEL_EQUALS = "label_equals", EVAL_TYPE_LABEL_CONTAINS = "label_contains", EVAL_TYPE_LABEL_MATCH_PATTERN = "label_match_pattern", EVAL_TYPE_LABEL_LEVENSHTEIN_DISTANCE = "label_levenshtein_distance";
        public static final String INPUT_TYPE_DEFAULT = "default", INPUT_TYPE_VOICE_RECOGNITION_EXTRA = "voice_recognition", INPUT_TYPE_DRAWING = "drawing", INPUT_TYPE_KEYBOARD = "keyboard";
        public static final String EXTRA_SUCCESSFUL_ANSWER_EXAMPLE = "quasatro_successful_answer_example";
        public static final String EXTRA_CLUE_TEXT = "quasatro_clue_text",
                EXTRA_MOST_SUITABLE_ANSWER = "quasatro_most_suitable",
                /**
                 * Parametre utile pour une modele reponses à saisir
                 */
                EXTRA_LABEL_INPUT_METHOD = "quasatro_input_method", EXTRA_EXPECTED_LABEL_MINIMUM_LEVENSHTEIN_DISTANCE = "quasatro_expected_label_minimum_levenshtein_distance", EXTRA_LABEL_INPUT_MASK = "quasatro_input_mask", EXTRA_POINTS = "quasatro_points", EXTRA_OPTIONAL = "quasatro_optional";
        boolean truth = false;

        boolean caseSensitive;
        String evalType;

        public Proposition() {

        }

        public boolean sameAs(Proposition other) {
            // Comparison is case-sensitive when either proposition asks for it.
            return sameAs(other, other.isCaseSensitive() || isCaseSensitive());
        }

        @Override
        public Proposition clone() {
            // This goes through QcmEntity.clone(), which returns null if cloning is refused.
            return (Proposition) super.clone();
        }

        public boolean sameAs(Proposition proposition, boolean caseSensitive) {
            return QcmUtils.isEquals(this, proposition, caseSensitive);
        }

        /**
         * Constructeur par recopie <tt>copy constructor</tt>, delegue a {@link #fillAsModel(Proposition)}
         *
         * @param copyOf
         */
        public Proposition(Proposition copyOf) {
            fillAsModel(copyOf);
        }

        /**
         * Instance construite au moins avec un label
         *
         * @param label label de the field
         */
        public Proposition(String label) {
            this();
            this.label = label;
        }

        /**
         * Instance construite au moins avec un label et la vérité
         *
         * @param label label de the field
         */
        public Proposition(String label, boolean truth) {
            this(label);
            this.truth = truth;
        }

        /**
         * Remplir cette instance des données de l'entité dummy
         *
         * @param dummy
         */
        public void fillAsModel(Proposition dummy) {
            // Truth, case sensitivity and evaluation type are copied along with the shared fields.
            // URIs and extras are merged into what is already there.
            this.truth = dummy.truth;
            this.caseSensitive = dummy.caseSensitive;
            this.evalType = dummy.evalType;
            this.label = dummy.label;
            this.text = dummy.text;
            this.createdAt = dummy.createdAt;
            this.updatedAt = dummy.updatedAt;
            this.uriMap.putAll(dummy.uriMap);
            this.putExtras(dummy.getExtras());
        }

        /**
         * Type d'evaluation de la proposition
         */
        public String getEvalType() {
            return evalType;
        }

        /**
         * @return
         */
        @Override
        public String getSignature() {
            // The signature is computed on a copy with truth forced to false. This lets two
            // propositions with the same content but different truth flags get the same signature,
            // and the proposition itself is not modified.
            Proposition copy = copy(this);
            copy.setTruth(false);//<=== Re-checking only the label/uri part
            return ToolKits.computeSignature(copy);
        }

        /**
         * Obtenir la verite de la field
         *
         * @return <b>true</b> si this proposition est marquee vrai <br />
         * <b>false</b> si this proposition est marquee faux
         */
        public boolean getTruth() {
            return truth;
        }

        /**
         * Tester si la proposition a ete modifiee
         *
         * @return
         */
        @Override
        @Deprecated
        public boolean hasBeenEdited() {
            Proposition copy = new Proposition();
            copy.createdAt = createdAt;
            copy.updatedAt = this.updatedAt;
            // As with isBlank, empty label and text are ignored, so a proposition holding only ""
            // is not seen as edited.
            if (StringChecker.isEmpty(label))
                copy.label = label;
            if (StringChecker.isEmpty(text))
                copy.text = text;
            return !copy.toString().equals(toString());
        }

        @Override
        public boolean isBlank() {
            Proposition norm = new Proposition();
            norm.createdAt = createdAt;
            norm.updatedAt = updatedAt;
            if (StringChecker.isEmpty(label))
                norm.label = label;
            if (StringChecker.isEmpty(text))
                norm.text = text;
            return Objects.equals(norm.toString(), toString());
        }

        /**
         * @return the caseSensitive
         */
        public boolean isCaseSensitive() {
            return caseSensitive;
        }

        /**
         * @param caseSensitive the caseSensitive to set
         */
        public void setCaseSensitive(boolean caseSensitive) {
            this.caseSensitive = caseSensitive;
        }

        /**
         * Specifier le type d'evaluation de la proposition
         *
         * @param evalType
         */
        public void setEvalType(String evalType) {
            this.evalType = evalType;
        }

        /**
         * Definir la verite la valeur de verite de la proposition
         *
         * @param truth
         */
        public void setTruth(boolean truth) {
            this.truth = truth;
        }

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }

    }

    /**
     * Une classe adaptee aux besoins de commentaires associés au QCM
     *
     * @see Qcm
     */
    static public class Comment extends QcmEntity implements Cloneable {
        public Comment() {
            super();
        }

        public Comment(Comment dummy) {
            fillAsModel(dummy);
        }

        @Override
        public Comment clone() {
            return (Comment) super.clone();
        }

        public Comment(String label) {
            super(label);
        }

        /**
         * Fill the instance data entirely with the model data
         *
         * @param comment
         */
        public void fillAsModel(Comment comment) {
            // This copies the same fields as QcmEntity.fillAsModel, with URIs and extras merged.
            this.label = comment.label;
            this.text = comment.text;
            this.createdAt = comment.createdAt;
            this.updatedAt = comment.updatedAt;
            this.uriMap.putAll(comment.uriMap);
            this.putExtras(comment.getExtras());
        }

        @Override
        @Deprecated
        public boolean hasBeenEdited() {
            Comment copy = new Comment();
            copy.createdAt = createdAt;
            copy.updatedAt = this.updatedAt;
            if (StringChecker.isEmpty(label))
                copy.label = label;
            if (StringChecker.isEmpty(text))
                copy.text = text;
            return !copy.toString().equals(toString());
        }

        @Override
        public boolean isBlank() {
            Comment norm = new Comment();
            norm.createdAt = createdAt;
            norm.updatedAt = updatedAt;
            if (StringChecker.isEmpty(label))
                norm.label = label;
            if (StringChecker.isEmpty(text))
                norm.text = text;
            return Objects.equals(norm.toString(), toString());
        }

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole QCM is parcelled as its JSON text. CREATOR reads the same single string back,
        // so both sides have to stay in step.
        dest.writeString(toString());
    }
    public static final Parcelable.Creator<Qcm> CREATOR = new Parcelable.Creator<Qcm>() {
        @Override
        public Qcm createFromParcel(Parcel source) {
            // Parsing uses the same Gson format that toString() writes.
            return new Gson().fromJson(source.readString(), Qcm.class);
        }

        @Override
        public Qcm[] newArray(int size) {
            return new Qcm[size];
        }
    };
}
