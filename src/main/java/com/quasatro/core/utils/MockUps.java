package com.quasatro.core.utils;

import tools.IntUtils;

import com.quasatro.core.engines.QSystem;
import com.quasatro.core.engines.Quasatro;
import com.quasatro.core.entities.Author;
import com.quasatro.core.entities.CopySheet;
import com.quasatro.core.entities.Exercise;
import com.quasatro.core.entities.KnowledgeLevel;
import com.quasatro.core.entities.QSummary;
import com.quasatro.core.entities.Qcm;
import com.quasatro.core.entities.Questionnaire;
import com.quasatro.core.entities.Subject;
import com.quasatro.core.entities.Test;
import com.quasatro.core.io.QPackage;
import com.quasatro.core.io.QcmFile;

import text.Messages;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Cette classe fourni methode pour generer des questionnaire, question ou reponse aléatoire pour test et bac a sable.
 */
public final class MockUps {

    static int MAX_QCM_ANSWER = 10, MAX_QCM_QUETION = 50;
    static final String[] knowledgeLevel = {"Primaire CP1", "Primaire CP2", "Primaire CE1", "Primaire CE2", "Primaire CM1", "Primaire CM2", "Collège 6e", "Collège 5e", "Collège 4e", "Collège 3e", "Lycée 2e", "Lycée 1e", "Lycée Tle", "Licence 1", "Licence 2", "Licence 3", "Master 1", "Master 2", "Doctora"};
    static final String[] subjects = {"Anatomie", "Biologie", "Physique Mécanique", "Electronique", "Cardiologie", "Neurologie", "Techtonique des plaque"};

    /**
     * Renvoi un questionnaire composé d'un nombre aleatoire de questions (au moins 4).
     *
     * @return unqestionnaire mockup
     */
    public static Questionnaire questionnaire() {
        List<String> keywords = new ArrayList<>();
        Author author = new Author("1", "QLAB");
        QSummary.Config config = new QSummary.Config(false).setLanguage("FR").setDuration(60000L).setTotalQuestionCount(8);
        QPackage.UriMap uriMap = new QPackage.UriMap();
        uriMap.setImageUri("https://unsplash.it/300/200/?random");
        uriMap.setSoundUri("qcmSoundUri");
        uriMap.put("qcmbin", "binaryUri");

        // nextInt(50) gives 0 to 49. Draws below 4 are raised to 4, so the count is always between
        // 4 and 49.
        int max = new Random().nextInt(MAX_QCM_QUETION);
        if (max < 4) max = 4;
        for (int i = 0; i < max; i++) {
            keywords.add("KeyWord::" + Math.random());
        }
        Questionnaire questionnaire = new Questionnaire("1", "QTitle", "2014/03/12 21:07:09", "2014/12/06 06:17:09", config);
        questionnaire.setDescription("desciption");
        questionnaire.setKeyWords(keywords);
        questionnaire.setAuthor(author);
        questionnaire.setUriMap(uriMap);
        questionnaire.setSubject(subject());
        // The question count is drawn separately from the keyword count, so the two rarely match.
        // Like the keywords, it is always between 4 and 49.
        int size = new Random().nextInt(MAX_QCM_QUETION);
        if (size < 4) size = 4;
        for (int i = 0; i < size; i++) questionnaire.addQcm(qcm());
        // sync() is called after all Qcms are added, so it sees the final question list.
        questionnaire.sync();
        return questionnaire;
    }

    /**
     * Renvoi un Qcm
     *
     * @param label     texte de la question
     * @param _answers  les proposition
     */
    public static Qcm basicQcm(String label, Qcm.Proposition... _answers) {
        return basicQcm(label, null, _answers);
    }

    /**
     * Renvoi un Qcm
     *
     * @param question  texte de la question
     * @param comment   commentaire de la question
     * @param answers   les proposition
     */
    public static Qcm basicQcm(String question, String comment, Qcm.Proposition... answers) {
        Qcm.Question question1 = basicQuestion(question);
        question1.setComment(comment);
        Qcm qcm = new Qcm(question1);
        for (Qcm.Proposition propositions : answers) qcm.addProposition(propositions);
        // The id is the hash code of the question label when that label passes the check, and the
        // hash of qcm.toString() otherwise. Two Qcms with the same label therefore get the same
        // id.
        qcm.setId(((qcm.getQuestion() != null && !android.support.v4.media.session.a_2.p(question1.getLabel())) ? qcm.getQuestion().getLabel() : qcm.toString()).hashCode() + "");
        return qcm;
    }

    /**
     * Renvoi une feuille de copie completemenent remplie, prete a l'impression.
     *
     * @param questionnaire le questionnaire parent
     * @return la nouvelle CopySheet
     */
    public static CopySheet copySheet(Questionnaire questionnaire) {
        // This passes -1, so the state drawn at random inside test() is kept.
        return copySheet(questionnaire, false, -1);
    }

    /**
     * Renvoi une feuille de copie completemenent remplie, prete a l'impression.
     *
     * @param questionnaire  le questionnaire parent
     * @param consumeStartId vrai pour repondre a toutes les questions.
     * @param status         etat de la copySheet. Mettre a -1 si on
     *                       veut suivre l'etat du test.
     * @return la nouvelle CopySheet
     */
    public static CopySheet copySheet(Questionnaire questionnaire, boolean consumeStartId, int status) {
        // The whole Test is built, with its time left, state and answers, but only its CopySheet
        // is returned.
        return test(questionnaire, consumeStartId, status).getCopySheet();
    }

    /**
     * Fabrique un QPackage de questionnaire a partir d'un URI.
     *
     * @param uri l'uri du futur packege
     */
    public static QPackage qPackage(String uri) {
        // The QSystem is resolved from the URI itself, so the URI must be one that Quasatro can map
        // to a system.
        return qPackage(uri, Quasatro.resolveQSystem(uri));
    }

    /**
     * Fabrique un QPackage de questionnaire a partir d'un URI et un extension par defaut.
     *
     * @param uri l'uri du futur packege
     */
    public static QPackage qPackage7(String uri) {
        return qPackage7(uri, Quasatro.resolveQSystem(uri));
    }

    /**
     * Fabrique un QPackage de questionnaire mockup en memoire.
     *
     * @param uri    l'uri du nouveau packageq
     * @param system le system cible
     */
    public static QPackage qPackage(String uri, QSystem system) {
        QPackage.Builder builder = system.packageBuilder();
        builder.setQuestionnaire(questionnaire()).setUri(uri);
        return builder.create();
    }

    /**
     * Fabrique un QPackage de questionnaire mockup7 en memoire.
     *
     * @param uri    l'uri du nouveau packageq
     * @param system le system cible
     */
    public static QPackage qPackage7(String uri, QSystem system) {
        QPackage.Builder builder = system.packageBuilder();
        builder.setQuestionnaire(questionnaire7()).setUri(uri);
        return builder.create();
    }

    /**
     * Fabrique un QPackage de questionnaire mockup en memoire.
     *
     * @param system le system cible
     * @param uri    l'uri du nouveau packageq
     */
    @Deprecated
    public static QPackage qPackage(QSystem system, String uri) {
        // The arguments are passed in reverse order to the overload that takes the URI first.
        return qPackage(uri, system);
    }

    /**
     * Fabrique un QPackage de questionnaire mockup en memoire.
     *
     * @param system le system cible
     * @param uri    l'uri du nouveau packageq
     * @param type   extension du questionnaire
     */
    public static QPackage qPackage7(QSystem system, String uri, String type) {
        QPackage.Builder b = system.packageBuilder();
        // The type is set before the URI on the builder, and the result depends on
        // packageBuilder() of the given system.
        b.setQuestionnaire(questionnaire7()).setType(type).setUri(uri);
        QPackage qcmFile = b.create();
        return qcmFile;
    }

    /**
     * Renvoi un Qcm
     */
    public static Qcm qcm() {
        Random random = new Random();
        String ts = "" + Math.random();
        // The random double is turned into a token, and every text and URI of the question gets
        // that suffix.
        ts = IntUtils.toToken(ts);
        return qcm(ts);
    }

    /**
     * Renvoi le questionnaire mockup7 avec un nombre maximal de questions par session.
     *
     * @param maxQuestionCountPerSession max question count to use
     * @return Questionnaire
     */
    public static Questionnaire questionnaire(int maxQuestionCountPerSession) {
        Questionnaire questionnaire = questionnaire7();
        // The per-session limit is set on the config of the questionnaire7() copy. A fresh random
        // id and sync() follow, so the change is applied to that new object.
        questionnaire.getConfig().setMaxQuestionCountPerSession(maxQuestionCountPerSession);
        // The id is a random double turned into text, so successive calls almost never share an
        // id.
        questionnaire.setId(Math.random() + "");
        questionnaire.sync();
        return questionnaire;
    }

    /**
     * Renvoi une question aleatoire.
     */
    public static Qcm.Question QuestionInstance() {
        String ts = "" + Math.random();
        ts = IntUtils.toToken(ts);
        Qcm.Question question = new Qcm.Question();
        question.setAnimationUri("anim" + ts);
        question.setComment("bibliography" + ts);
        question.setFontUri("font" + ts);
        question.setImageUri("https://unsplash.it/200/200/?random&" + ts);
        question.setLabel("Qlabel::" + ts);
        question.setSoundUri("sound" + ts);
        question.setVideoUri("video" + ts);
        return question;
    }

    /**
     * Renvoi un auteur aleatoire.
     */
    public static Author author() {
        String[] lastName = new String[]{"Doe", "Dupont", "MARTIN"};
        String[] firstName = new String[]{"Jean", "Marie", "Paul"};
        int rand = new Random().nextInt(firstName.length);
        // The same index picks both the last and first name, so only three fixed pairs can come
        // out, never a mix.
        Author author = new Author(androidx.recyclerview.widget.c_2.e(rand, "id"), lastName[rand], firstName[rand]);
        author.bibliography = "Ceci est la bibliographie de " + author.getDisplayName() + " qui explique qui il est.et ce qu'il fait.";
        author.photoUri = androidx.recyclerview.widget.c_2.e(rand, "https://unsplash.it/200/200/?random&");
        return author;
    }

    /**
     * Renvoi une liste d'auteur.
     */
    public static List<Author> authors(int count) {
        List<Author> authors = new ArrayList<>();
        for (int i = 0; i < count; i++)
            authors.add(author());
        return authors;
    }

    /**
     * Renvoi une proposition explicte dont le texte est {@code label}
     * et la valeur est {@code value}
     *
     * @return proposition
     */
    public static Qcm.Proposition basicPropositionInstance(String label, boolean value) {
        Qcm.Proposition propositionInstance = new Qcm.Proposition();
        propositionInstance.setTruth(value);
        propositionInstance.setLabel(label);
        // The image URI ends with the label's hash code, so propositions that share a label share
        // an image. A null label throws here.
        propositionInstance.setImageUri("https://unsplash.it/110/110/?random&" + label.hashCode());
        propositionInstance.setSoundUri("https://www.animaux-nature.com/_media/elephant-3.wav");
        return propositionInstance;
    }

    /**
     * Renvoi une question dont le label est {@code label}.
     *
     * @param label la question
     * @return question
     */
    public static Qcm.Question basicQuestion(String label) {
        Qcm.Question question = new Qcm.Question();
        question.setLabel(label);
        return question;
    }

    /**
     * Renvoi un nombre compris entre {@code min} et la borne {@code _max}.
     *
     * @param min l'entier plancher
     * @param _max le plafond du touver
     * @return le random
     */
    private static int count(int min, int _max) {
        Random random = new Random();
        // This loop only ends once a draw is at least min, so it needs 0 <= min < _max. Otherwise
        // it never returns, and nextInt throws when _max <= 0. The result lies in [min, _max).
        int max;
        while ((max = random.nextInt(_max)) < min) ;
        return max;
    }

    /**
     * Renvoi une niveau dedeteude arbitraire.
     *
     * @return niveau d'etude
     */
    public static KnowledgeLevel knowledgeLevel() {
        Random random = new Random();
        String[] input = knowledgeLevel;
        //le difficulte est un chiffre croissant que l'indice du tableau . ainsi le chiffre 0 corespond au niveau le moins difficile
        int difficulty = random.nextInt(input.length);
        // The difficulty is the array index: 0 is the easiest level and 18 the hardest.
        KnowledgeLevel level = new KnowledgeLevel(androidx.recyclerview.widget.c_2.e(difficulty, ""), difficulty);
        level.setTitle(input[difficulty]);
        level.setDescription("Ceci est une bonne petite description de mon study level: " + level.getTitle());
        return level;
    }

    /**
     * Renvoi la liste de tout les niveau d'etude arbitraire.
     *
     * @return niveau d'etude list
     */
    public static List<KnowledgeLevel> knowledgeLevels() {
        ArrayList<KnowledgeLevel> list = new ArrayList<>();
        String input[] = knowledgeLevel;
        int i = 0;
        for (String s : input) {
            KnowledgeLevel kl = new KnowledgeLevel();
            kl.setId(i + "");
            // Unlike knowledgeLevel(), every level in this list has difficulty -1. Only the id
            // carries the position, from "0" to "18".
            kl.setDifficulty(-1);
            kl.setTitle(s);
            kl.setDescription("Ceci est une bonne petite description de mon study level: " + kl.getTitle());
            list.add(kl);
            i++;
        }
        return list;
    }

    /**
     * Renvoi une proposition aleatoire.
     *
     * @return proposition
     */
    public static Qcm.Proposition propositionInstance() {
        Random random = new Random();
        String ts = "" + Math.random();
        ts = IntUtils.toToken(ts);
        Qcm.Proposition proposition = new Qcm.Proposition();
        proposition.setAnimationUri("anim" + ts);
        proposition.setTruth(random.nextBoolean());
        proposition.setFontUri("font" + ts);
        proposition.setImageUri("https://unsplash.it/200/200/?random&" + ts);
        proposition.setLabel("label::" + ts);
        proposition.setSoundUri("sound" + ts);
        proposition.setVideoUri("video" + ts);
        return proposition;
    }

    /**
     * Renvoi un Qcm dont les textes et uri de la question sont suffixes par {@code idQcm}.
     *
     * @param idQcm suffixe pour la question du qcm
     * @return Qcm
     */
    public static Qcm qcm(String idQcm) {
        Random random = new Random();
        Qcm.Question question = new Qcm.Question();
        question.setAnimationUri("anim" + idQcm);
        question.setComment("bibliography" + idQcm);
        question.setFontUri("font" + idQcm);
        question.setImageUri("https://unsplash.it/200/200/?random&" + idQcm);
        question.setLabel("Qlabel::" + idQcm);
        question.setSoundUri("sound" + idQcm);
        question.setVideoUri("video" + idQcm);

        // nextInt(10) gives 0 to 9. A zero is raised to 1, so every Qcm has between 1 and 9
        // propositions and 1 is twice as likely as the other counts.
        int max = random.nextInt(MAX_QCM_ANSWER);
        if (max == 0) max++;
        Qcm qcm = new Qcm(question);
        for (int i = 0; i < max; i++)
            qcm.addProposition(propositionInstance());
        return qcm;
    }

    public static QPackage qPackageAllQuestionType() {
        try {
            // Each call builds its own in-memory QSystem, so packages from separate calls share no
            // storage.
            QSystem system = new QSystem(new MemoryIoInterface());
            QcmFile qcmFile = system.newFile("mockup:///virtual/memory/all-question-type.qcm");
            qcmFile.setQuestionnaire(questionnaireAllType());
            qcmFile.setTitle("All-type");
            return qcmFile;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static QPackage qPackageEditLocked() {
        try {
            QSystem system = new QSystem(new MemoryIoInterface());
            QPackage pack = qPackage7("mockup:///virtual/memory/mockupQuiz.qcm", system);
            pack.getQuestionnaire().setTitle("Mockup");
            pack.getQuestionnaire().setAuthor(author());
            // The permission is set on the config after the package has been built. It therefore
            // changes the questionnaire held in memory, not anything created earlier.
            pack.getQuestionnaire().getConfig().setUpPermission("qlabkey", 0);
            return pack;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Creer une liste de {@code count} repetion du memes questionnaire mockup2.
     *
     * @param system le system cible
     * @param folder le dossier racine des package
     * @param count  le nombre de questionnaire a renvoyer.
     */
    public static List<QPackage> qPackages(QSystem system, String folder, int count) {
        List<QPackage> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(qPackage7(system, "file:///" + folder + "/qpackage" + count, folder));
        }
        return list;
    }

    /**
     * Renvoi une liste de {@link #qSummary()}
     *
     * @param count le nombre de question a remplir.
     */
    public static List<QSummary> qSummaries(int count) {
        List<QSummary> list = new ArrayList<>();
        for (int i = 0; i < count; i++)
            list.add(qSummary());
        return list;
    }

    /**
     * Renvoi un Resume de questionnaire de mockup dynamique a la volet.
     *
     * @return nouveau QSummary
     */
    public static QSummary qSummary() {
        double randomToken = Math.random();
        List<String> keywords = new ArrayList<>();
        // One random value is reused for the author, title, id and URIs, so the fields of one
        // summary share the same suffix.
        Author author = new Author("id:" + randomToken, "QLAB:" + randomToken);
        QSummary.Config config = new QSummary.Config(false).setLanguage("FR").setDuration(60000L).setTotalQuestionCount(8);
        QPackage.UriMap uriMap = new QPackage.UriMap();
        uriMap.setImageUri("qcmIconUri" + randomToken);
        uriMap.setSoundUri("qcmSoundUri" + randomToken);

        int max = new Random().nextInt(MAX_QCM_QUETION);
        if (max < 4) max = 4;
        for (int i = 0; i < max; i++) {
            keywords.add("KeyWord::" + Math.random());
        }
        QSummary questionnaire = new QSummary("id:" + randomToken, "QTitle:" + randomToken, "2014/03/12 21:07:09", "2014/12/06 06:17:09", config);
        questionnaire.setDescription("Ceci est une bonne petite description de mon questionnaire mockup.\n\nJe donne alors les bon côte de mon article afin de le promouvoir et amener le client a la choisir, a l'aimer et a l'acheter.\n\nje peut parler de sa composition et de sa qualité.");
        questionnaire.setKeyWords(keywords);
        questionnaire.setAuthor(author);
        questionnaire.setUriMap(uriMap);
        questionnaire.setSubject(subject());
        questionnaire.setKnowledgeLevel(knowledgeLevel());
        return questionnaire;
    }

    /**
     * Renvoi un questionnaire d'une seule question.
     */
    public static Questionnaire questionnaire1() {
        List<String> keywords = new ArrayList<>();
        Author author = new Author("1", "QLAB");
        QSummary.Config config = new QSummary.Config(false).setLanguage("FR").setDuration(60000L).setTotalQuestionCount(8).setSmartChoiceEnable(true);
        QPackage.UriMap uriMap = new QPackage.UriMap();
        uriMap.setImageUri("qcmIconUri");
        uriMap.setSoundUri("qcmSoundUri");
        int max = new Random().nextInt(MAX_QCM_QUETION);
        if (max < 4) max = 4;
        for (int i = 0; i < max; i++) {
            keywords.add("KeyWord::" + Math.random());
        }
        Questionnaire questionnaire = new Questionnaire("com.qlab.qcm.test.1", "QTitle", "2014/03/12 21:07:09", "2014/12/06 06:17:09", config);
        questionnaire.setDescription("desciption");
        questionnaire.setKeyWords(keywords);
        questionnaire.setAuthor(author);
        questionnaire.setUriMap(uriMap);
        questionnaire.setSubject(subject());
        questionnaire.setKnowledgeLevel(knowledgeLevel());
        questionnaire.setIconUri("https://unsplash.it/300/200/?random");
        questionnaire.setSoundUri("http://www.opensound.com/sound.mp3");
        // Two of the three propositions here are true, so this question has more than one right
        // answer.
        questionnaire.setQcms(new ArrayList<Qcm>() {{
            add(MockUps.basicQcm("Quel est la capital du cameroun", basicPropositionInstance("Yaoundé", true), basicPropositionInstance("Douala", true), basicPropositionInstance("Abidjan", false)));
        }});
        questionnaire.sync();
        return questionnaire;
    }

    /**
     * Renvoi un nouveau Questionnaire dont le config.randomEnable est choisi aleatoirement.
     *
     * @return un Questionnaire
     */
    public static Questionnaire questionnaire5() {
        Random random = new Random();
        List<String> keywords = new ArrayList<>();
        Author author = author();
        QSummary.Config config = new QSummary.Config(false).setLanguage("FR").setDuration(60000L).setTotalQuestionCount(8).setSmartChoiceEnable(true);
        // The same flag sets randomEnable and, further down, gates the limit on questions per
        // session.
        boolean r = random.nextBoolean();
        config.setRandomEnable(r);
        QPackage.UriMap uriMap = new QPackage.UriMap();
        uriMap.setImageUri("https://unsplash.it/300/200/?random");
        uriMap.setSoundUri("qcmSoundUri");
        int max = new Random().nextInt(MAX_QCM_QUETION);
        if (max < 4) max = 4;
        for (int i = 0; i < max; i++) {
            keywords.add("KeyWord::" + Math.random());
        }
        // Ids come from only 30 values, so two calls can return questionnaires with the same id.
        Questionnaire questionnaire = new Questionnaire("package:" + random.nextInt(30), "QTitle " + Math.random(), "2014/03/12 21:07:09", "2014/12/06 06:17:09", config);
        String[] description = {"", "Ici j'ajoute des description extra afn d'alonger la taille de la description. dans l'espoire de voir apparaitre le bouton lire plus"};
        questionnaire.setDescription("Je décri mon Questionnaire afin d'expliquer exactement sur quoi il porte et les raison pour lequel un utilisateur l'executerai. " + description[random.nextInt(2)]);
        questionnaire.setKeyWords(keywords);
        questionnaire.setAuthor(author);
        questionnaire.setUriMap(uriMap);
        questionnaire.setSubject(subject());
        questionnaire.setKnowledgeLevel(knowledgeLevel());
        // getId() is read after construction, so the icon URI carries the "package:N" id chosen
        // above.
        questionnaire.setIconUri("https://unsplash.it/300/200/?random&" + questionnaire.getId());
        questionnaire.setSoundUri("http://www.opensound.com/sound.mp3");
        List<Qcm> list = new ArrayList<Qcm>() {{
            add(MockUps.basicQcm("Quel est la capital du cameroun", basicPropositionInstance("Yaoundé", true), basicPropositionInstance("Douala", true), basicPropositionInstance("Abidjan", false)));
            add(MockUps.basicQcm("Quel est la capital de la Cote d'ivoire", basicPropositionInstance("Bata", false), basicPropositionInstance("Paris", false), basicPropositionInstance("Abidjan", true)));
            add(MockUps.basicQcm("La voiture a", basicPropositionInstance("4 roue", true), basicPropositionInstance("1 volan", true), basicPropositionInstance("6 toiture", false)));
            // This Qcm has a single proposition, and that proposition is true.
            add(MockUps.basicQcm("1+2", basicPropositionInstance("3", true)));
            add(MockUps.basicQcm("Cocody est situé a", basicPropositionInstance("Abidjan", true), basicPropositionInstance("San pedro", false), basicPropositionInstance("Yolacity", false)));
        }};
        questionnaire.setQcms(list);
        // The limit is set only when random mode is on and a second coin toss succeeds, so about
        // one call in four. nextInt(size + 1) gives 0 to 5 for the five questions here, and 0 is a
        // possible value.
        if (r && random.nextBoolean()) {
            // The list size is read before sync(), so the bound counts the five Qcms built just
            // above.
            config.setMaxQuestionCountPerSession(random.nextInt(list.size() + 1));
        }
        questionnaire.sync();
        return questionnaire;
    }

    /**
     * Renvoi un nouveau Questionnaire dont le config.randomEnable n'est pas modifie.
     *
     * @return un Questionnaire
     */
    public static Questionnaire questionnaire5NotRandom() {
        Random random = new Random();
        List<String> keywords = new ArrayList<>();
        Author author = author();
        QSummary.Config config = new QSummary.Config(false).setLanguage("FR").setDuration(60000L).setTotalQuestionCount(8).setSmartChoiceEnable(true);
        QPackage.UriMap uriMap = new QPackage.UriMap();
        uriMap.setImageUri("https://unsplash.it/300/200/?random");
        uriMap.setSoundUri("qcmSoundUri");
        int max = new Random().nextInt(MAX_QCM_QUETION);
        if (max < 4) max = 4;
        for (int i = 0; i < max; i++) {
            keywords.add("KeyWord::" + Math.random());
        }
        Questionnaire questionnaire = new Questionnaire("package:" + random.nextInt(30), "QTitle " + Math.random(), "2014/03/12 21:07:09", "2014/12/06 06:17:09", config);
        String[] description = {"", "Ici j'ajoute des description extra afn d'alonger la taille de la description. dans l'espoire de voir apparaitre le bouton lire plus"};
        questionnaire.setDescription("Je décri mon Questionnaire afin d'expliquer exactement sur quoi il porte et les raison pour lequel un utilisateur l'executerai. " + description[random.nextInt(2)]);
        questionnaire.setKeyWords(keywords);
        questionnaire.setAuthor(author);
        questionnaire.setUriMap(uriMap);
        questionnaire.setSubject(subject());
        questionnaire.setKnowledgeLevel(knowledgeLevel());
        questionnaire.setIconUri("https://unsplash.it/300/200/?random&" + questionnaire.getId());
        questionnaire.setSoundUri("http://www.opensound.com/sound.mp3");
        questionnaire.setQcms(new ArrayList<Qcm>() {{
            add(MockUps.basicQcm("Quel est la capital du cameroun", basicPropositionInstance("Yaoundé", true), basicPropositionInstance("Douala", true), basicPropositionInstance("Abidjan", false)));
            add(MockUps.basicQcm("Quel est la capital de la Cote d'ivoire", basicPropositionInstance("Bata", false), basicPropositionInstance("Paris", false), basicPropositionInstance("Abidjan", true)));
            add(MockUps.basicQcm("La voiture a", basicPropositionInstance("4 roue", true), basicPropositionInstance("1 volan", true), basicPropositionInstance("6 toiture", false)));
            add(MockUps.basicQcm("1+2", basicPropositionInstance("3", true)));
            add(MockUps.basicQcm("Cocody est situé a", basicPropositionInstance("Abidjan", true), basicPropositionInstance("San pedro", false), basicPropositionInstance("Yolacity", false)));
        }});
        questionnaire.sync();
        return questionnaire;
    }

    /**
     * Renvoi le questionnaire de {@link #questionnaire5()} avec une question de plus en tete.
     *
     * @return un Questionnaire
     */
    public static Questionnaire questionnaire6() {
        Questionnaire questionnaire = questionnaire5();
        // Inserting at index 0 puts this question in front of the ones from questionnaire5().
        // sync() runs again so the questionnaire sees the new question.
        questionnaire.addQcm(0, basicQcm("Quel est la couleur du cheval blanc de Napoleon?", basicPropositionInstance("blanc", true)));
        questionnaire.sync();
        return questionnaire;
    }

    /**
     * Renvoi le questionnaire de {@link #questionnaire6()} avec en tete une question ayant un commentaire.
     *
     * @return un Questionnaire
     */
    public static Questionnaire questionnaire7() {
        Questionnaire questionnaire = questionnaire6();
        // This question goes in front of the one that questionnaire6() inserted, so it ends up
        // first. It is the only built-in Qcm with a comment.
        questionnaire.addQcm(0, basicQcm("Quel est le plus long mot français?", "En effet le plus long mot frances est anti constitutionnellement", basicPropositionInstance("anticonstitutionnellement", true)));
        questionnaire.sync();
        return questionnaire;
    }

    public static Questionnaire questionnaireAllType() {
        // Each addQcm(0, ...) below pushes earlier questions back. The final order is
        // fill_in_each_blank, enumerate_each, open, match_each_column, put_in_order, and then the
        // questionnaire7() questions.
        Questionnaire q = questionnaire7();
        Qcm qcm = new Qcm();
        qcm.setQuestion(basicQuestion("Mettre en ordre les chiffre suivant"));
        qcm.setPropositions(basicPropositionInstance("1", true), basicPropositionInstance("2", true), basicPropositionInstance("3", true), basicPropositionInstance("4", true));
        qcm.setType("put_in_order");
        q.addQcm(0, qcm);
        qcm = new Qcm();
        qcm.setQuestion(basicQuestion("Faire correspondre"));
        // The propositions alternate as country and capital pairs, and every one is marked true.
        qcm.setPropositions(basicPropositionInstance("Cameroun", true), basicPropositionInstance("yaoundé", true), basicPropositionInstance("Côte d'ivoire", true), basicPropositionInstance("Abidjan", true), basicPropositionInstance("France", true), basicPropositionInstance("Paris", true), basicPropositionInstance("USA", true), basicPropositionInstance("Washington", true));
        qcm.setType("match_each_column");
        q.addQcm(0, qcm);

        qcm = new Qcm();
        qcm.setQuestion(basicQuestion("Donner le nom d'un outil permettant d'écrire"));
        qcm.setPropositions(basicPropositionInstance("papier", true), basicPropositionInstance("feuille", true), basicPropositionInstance("charbon", true), basicPropositionInstance("crayon", true), basicPropositionInstance("stylo", true));
        qcm.setType("open");
        q.addQcm(0, qcm);

        qcm = new Qcm();
        qcm.setQuestion(basicQuestion("Listez les nom des partie de l'estomac des herbivore."));
        qcm.setPropositions(basicPropositionInstance("pense", true), basicPropositionInstance("bonnet", true), basicPropositionInstance("caillet", true), basicPropositionInstance("feuillet", true));
        qcm.setType("enumerate_each");
        q.addQcm(0, qcm);

        qcm = new Qcm();
        qcm.setQuestion(basicQuestion("Celle qui donne naissance est la_____, celui qui la féconde et s'occupe de l'enfant est le_____"));
        qcm.setPropositions(basicPropositionInstance("maman", true), basicPropositionInstance("papa", true));
        qcm.setType("fill_in_each_blank");
        q.addQcm(0, qcm);

        q.sync();
        return q;
    }

    /**
     * Renvoi un des elemement choisi de mannier aleatoire.
     *
     * @param args les possibilite.
     * @param <T>  la type  d'objet a renvoyer.
     * @return l'un des arguments.
     */
    public static <T> T randomSelect(T... args) {
        // A null or empty argument list returns null rather than throwing.
        if (args == null || args.length <= 0)
            return null;
        // A single argument is returned without creating a Random.
        if (args.length == 1)
            return args[0];
        Random r = new Random();
        // Each argument has the same chance of being picked: nextInt(length) is uniform over the
        // indices.
        return args[r.nextInt(args.length)];
    }

    /**
     * Renvoi un sujet des ceux de la listes.
     */
    public static Subject subject() {
        Random random = new Random();
        // The subject id and the image URI are both derived from the subject name, so equal names
        // give equal ids.
        String s = subjects[random.nextInt(subjects.length)], token = Messages.concat("id:", s);
        return new Subject(token, s, Messages.concat("https://unsplash.it/110/110/?random&", s), "Ceci est une description de ce sujet de questionnaire.");
    }

    /**
     * Creer et renvoi la liste de tout les sujet mockup en memoire
     *
     * @return liste de Subject
     */
    public static List<Subject> subjects() {
        ArrayList<Subject> list = new ArrayList<>();
        int i = 0;
        for (String s : subjects) {
            // The ids follow array order from position 0. The constructor title and description
            // are then replaced by the setters below.
            Subject knowledgeLevel = new Subject(androidx.recyclerview.widget.c_2.e(i, "id:"), subjects[i], null, "Ceci est une description de ce sujet de questionnaire.");
            knowledgeLevel.setTitle(s);
            knowledgeLevel.setDescription("Ceci est une bonne petite description de mon study level: " + knowledgeLevel.getTitle());
            list.add(knowledgeLevel);
            i++;
        }
        return list;
    }

    /**
     * Fabrique et renvoi un test complet remplie de valeur aleatoire.
     *
     * @param questionnaire  le questionnaire parent
     * @param toban          vrai pour repondre a toutes les questions
     * @param consumeStartId etat impose au test; ignore s'il est negatif.
     * @return nouveau Test
     */
    public static Test test(Questionnaire questionnaire, boolean toban, int consumeStartId) {
        Test test = new Test(questionnaire);
        Random random = new Random();
        // The duration is narrowed to int before drawing, so timeLeft falls in [0, duration); with
        // the 60000 ms duration set by these mockups that is 0 to 59999. A draw of 0 sets timeLeft
        // to 4 and leaves the state untouched; any other draw picks the state from 2, 6, 8 or 1.
        // nextInt throws if the narrowed duration is zero or negative.
        if ((test.timeLeft = random.nextInt((int) questionnaire.getConfig().getDuration())) <= 0)
            test.timeLeft = 4;
        else test.state = (Integer) randomSelect(2, 6, 8, 1);
        // A non-negative value here always overrides whichever state was picked above, so -1 means
        // "keep the random state".
        if (consumeStartId >= 0) test.state = consumeStartId;
        int i = 0;
        // The index i follows the order of getQcms(), so exercise i is assumed to belong to the
        // same Qcm as the loop variable.
        for (Qcm qcm : test.getQuestionnaire().getQcms()) {
            Exercise exercise = test.getExercise(i);
            // When toban is true every exercise receives all the propositions of its Qcm as
            // answers. Otherwise each exercise has a one-in-two chance of that.
            if (toban || random.nextBoolean()) {
                exercise.setAnswers(qcm.getPropositions());
                exercise.setProspected(true);
            } else {
                // This partial answer applies only to the select_all, select_each and auto types
                // and only with more than one proposition. It is skipped at random, so some
                // exercises stay unprospected.
                if (random.nextBoolean() && ("select_all".equals(exercise.getQcmType()) || "select_each".equals(exercise.getQcmType()) || "auto".equals(exercise.getQcmType())) && exercise.getPropositionCount() > 1) {
                    // The bound is count - 1, so the last proposition is never the one marked
                    // true. With 3 propositions only index 0 or 1 can be picked.
                    exercise.getAnswer(random.nextInt(exercise.getPropositionCount() - 1)).setTruth(true);
                    exercise.setProspected(true);
                }
            }
            i++;
        }
        return test;
    }

}
