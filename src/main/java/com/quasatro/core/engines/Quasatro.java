package com.quasatro.core.engines;

import com.quasatro.core.entities.Author;
import com.quasatro.core.entities.Exercise;
import com.quasatro.core.entities.QSummary;
import com.quasatro.core.entities.Qcm;
import com.quasatro.core.interfaces.Callback;
import com.quasatro.core.interfaces.Evaluator;
import com.quasatro.core.interfaces.PropositionRandomizationTypeHandler;
import com.quasatro.core.interfaces.QSystemProvider;
import com.quasatro.core.interfaces.QcmTypeHandler;
import com.quasatro.core.interfaces.RatingPolicy;
import com.quasatro.core.interfaces.RatingTypeHandler;
import com.quasatro.core.interfaces.RunnableDispatcher;
import com.quasatro.core.io.IOInterface;
import com.quasatro.core.io.QException;
import com.quasatro.core.io.QPackage;
import com.quasatro.core.io.QProject;
import com.quasatro.core.io.QcmFile;
import com.quasatro.core.utils.Bundle;
import com.quasatro.core.utils.PropositionEvaluators;
import com.quasatro.core.utils.QFileUtils;
import com.quasatro.core.utils.RatingPolicyCompat;
import com.quasatro.core.utils.SimpleRatingPolicy;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Static facade over the library: it holds the registries of rating, evaluation, question type,
 * randomization and rating policy handlers, the ordered list of QSystemProviders, and entry points
 * that route a uri to the first provider able to handle it.
 */
public final class Quasatro {
    /**
     * Runs the command on the calling thread, blocking the caller for the delay first; cancel and
     * release do nothing because nothing is ever queued.
     */
    public static final RunnableDispatcher DEFAULT_RUNNABLE_DISPATCHER = new RunnableDispatcher() {
        @Override
        public void dispatch(Runnable command, int delay) {
            // A null command is ignored rather than reported.
            if(command != null){
                if(delay > 0){
                    try {
                        // An interrupt ends the wait early; the command still runs, and the
                        // interrupt flag is not restored.
                        Thread.sleep(delay);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                command.run();
            }
        }

        @Override
        public void cancel(Runnable command) {

        }

        @Override
        public void release() {

        }
    };
    /**
     * Compared against by configurations that force syncing to the latest build tool version.
     */
    public static final float BUILD_TOOLS_VERSION = 9.3f;

    static RatingPolicy defaultRatingPolicy = RatingPolicy.DEFAULT;
    static final QSystemProvider DEFAULT_QSYSTEM_PROVIDER = new DefaultQSystemProvider();
    /**
     * Starts with the default provider only; providers added later at index 0 are consulted before
     * it, so they can take over uris it would otherwise claim.
     */
    static final List<QSystemProvider> qSystemProviders = Collections.synchronizedList(new ArrayList<QSystemProvider>(){{

        add(DEFAULT_QSYSTEM_PROVIDER);
    }});
    static RunnableDispatcher defaultRunnableDispatcher = DEFAULT_RUNNABLE_DISPATCHER;



    /**
     * These registries are plain HashMaps with no locking, so registering or unregistering while
     * other threads look up handlers is not guarded.
     */
    static final HashMap<String, RatingTypeHandler> nameRatingTypeHandles = new HashMap<>();
    static final HashMap<String, Evaluator<Qcm.Proposition>> namePropositionEvaluators = new HashMap<>();
    static final HashMap<String, QcmTypeHandler> qcmTypeHandlers = new HashMap<>();
    static final HashMap<String, PropositionRandomizationTypeHandler> propositionRandomizationTypes = new HashMap<>();
    static final HashMap<String, RatingPolicy.Factory> RatingPolicyFactories = new HashMap<>();
    static Configuration configuration;

    static {
        /**
         * Register default RatingType handles
         */
        registerRatingTypeHandler("found_all", RatingTypeHandler.FOUND_ALL);
        // Keys here are the names stored in exercises; renaming one stops already saved content
        // from resolving its handler.
        registerRatingTypeHandler("found_each", RatingTypeHandler.FOUND_EACH);
        registerRatingTypeHandler("found_one", RatingTypeHandler.FOUND_ONE);
        registerRatingTypeHandler("match_all", RatingTypeHandler.MATCH_ALL);
        registerRatingTypeHandler("match_each", RatingTypeHandler.MATCH_EACH);
        /**
         * Register default proposition Evaluator
         */
        registerPropositionEvaluator("equals", PropositionEvaluators.EQUALS);
        registerPropositionEvaluator("math_label_equals", PropositionEvaluators.LABEL_MATH_EQUALS);
        registerPropositionEvaluator("label_equals", PropositionEvaluators.LABEL_EQUALS);
        registerPropositionEvaluator("label_contains", PropositionEvaluators.LABEL_CONTAINS);
        registerPropositionEvaluator("label_levenshtein_distance", PropositionEvaluators.LABEL_LEVENSHTEIN_DISTANCE);
        registerPropositionEvaluator("label_match_pattern", PropositionEvaluators.LABEL_MATCH);

        /**
         * register default QcmTypeHandlers
         */
        registerQcmTypeHandler("auto", QcmTypeHandler.DEFAULT);
        // "auto" is also the name under which QcmTypeHandler.DEFAULT is registered, while a null
        // type resolves to DEFAULT without any lookup.
        registerQcmTypeHandler("select_each", QcmTypeHandler.SELECT_EACH);
        registerQcmTypeHandler("select_all", QcmTypeHandler.SELECT_ALL);
        registerQcmTypeHandler("open", QcmTypeHandler.OPEN_ENDED);
        registerQcmTypeHandler("put_in_order", QcmTypeHandler.PUT_IN_ORDER);
        registerQcmTypeHandler("match_each_column", QcmTypeHandler.TYPE_MATCH_EACH_COLUMN);
        registerQcmTypeHandler("match_all_column", QcmTypeHandler.TYPE_MATCH_ALL_COLUMN);
        registerQcmTypeHandler("fill_in_each_blank", QcmTypeHandler.FILL_IN_EACH_BLANK);
        registerQcmTypeHandler("fill_in_all_blank", QcmTypeHandler.FILL_IN_ALL_BLANK);
        registerQcmTypeHandler("enumerate_each", QcmTypeHandler.ENUMERATE_EACH);
        registerQcmTypeHandler("enumerate_all", QcmTypeHandler.ENUMERATE_ALL);

        /**
         * register default PropositionRandomizationTypeHandler
         */
        registerPropositionRandomizationType(Qcm.PROPOSITION_RANDOMIZATION_TYPE_NEVER, PropositionRandomizationTypeHandler.NEVER);
        registerPropositionRandomizationType(Qcm.PROPOSITION_RANDOMIZATION_TYPE_ALWAYS, PropositionRandomizationTypeHandler.ALWAYS);
        registerPropositionRandomizationType(Qcm.PROPOSITION_RANDOMIZATION_TYPE_IF_NEEDED, PropositionRandomizationTypeHandler.IF_NEEDED);

        /**
         * register default Rating Policy Factory
         */
        registerRatingPolicyFactory("marks_policy_compat", RatingPolicyCompat.FACTORY_COMPAT_V2);
        // Both the compat factory and the simple policy factory are reachable by name, so content
        // saved with either policy keeps resolving.
        registerRatingPolicyFactory(SimpleRatingPolicy.TYPE_NAME, SimpleRatingPolicy.FACTORY);
    }

    /**
     * <p>Register a base RatingTypeHandler.</p>
     * @param type string type of the base rating know by this rating type handler.
     * @param handler non null rating type handler to perform rating.
     * @return the RatingTypeHandler previously registered for this type, or null
     */
    public static RatingTypeHandler registerRatingTypeHandler(String type, RatingTypeHandler handler){
        // Unlike the other register methods, which silently return null, this one throws on bad
        // input.
        if(handler == null || type == null || type.isEmpty())
            throw new IllegalArgumentException("neither type, nor handler can be null");
        return nameRatingTypeHandles.put(type, handler);
    }

    /**
     * unregister a RatingTypeHandler by its type
     * @param type base rating type
     * @return the unregistered RatingTypeHandler or null
     */
    public static RatingTypeHandler unregisterRatingTypeHandler(String type){
        return nameRatingTypeHandles.remove(type);
    }

    /**
     * Retrieve a RatingTypeHandler for the given rating type
     * @param bType base rating type
     * @param defVal default {@link RatingTypeHandler} to use when no {@link RatingTypeHandler}
     *               was found.
     * @return {@link RatingTypeHandler} registered or defVal.
     */
    public static RatingTypeHandler retrieveRatingTypeHandler(String bType, RatingTypeHandler defVal){
        final RatingTypeHandler ratingTypeHandler = nameRatingTypeHandles.get(bType);
        return ratingTypeHandler == null ? defVal : ratingTypeHandler;
    }

    /**
     * Retrieve a RatingTypeHandler for the given rating type, if no RatingTypeHandler registered for this type
     * an {@link TypeNotSupportedException} is thrown.
     * @param bType base rating type
     * @return {@link RatingTypeHandler} was previously registered to handle this specific rating type or raise {@link TypeNotSupportedException}.
     */
    public static RatingTypeHandler retrieveRatingTypeHandler(String bType){
        RatingTypeHandler handler;
        // The null check comes first because a null key would reach HashMap.get and could only
        // miss, so the message names the null type directly.
        if(bType == null || (handler = retrieveRatingTypeHandler(bType, null)) == null)
            throw new TypeNotSupportedException("The exercise rating type with name =" + bType + " is not yet supported and is not a default QcmTypeHandler, you should first create a QcmTypeHandler implementation with this name and register it using Quasatro.registerQcmTypeHandler");
        return handler;
    }

    /**
     * <p>Retrieve the RatingTypeHandler registered to handle the base rating type  associated to the given Exercise.</p>
     * @param exercise exercise
     * @return {@link RatingTypeHandler} was previously registered to handle this specific rating type or raise {@link TypeNotSupportedException}.
     */
    public static RatingTypeHandler retrieveRatingTypeHandler(Exercise exercise){
        // The exercise must not be null; a null rating type throws TypeNotSupportedException.
        return retrieveRatingTypeHandler(exercise.getRatingType());
    }

    public static RatingTypeHandler retrieveRatingTypeHandler(Exercise exercise, RatingTypeHandler defVal){
        return retrieveRatingTypeHandler(exercise.getRatingType(), defVal);
    }

    /**
     * <p>Register a rating policy factory.</p>
     * <p>A rating policy factory is use to created a RatingPolicy which handle raw rating value from {@link QcmTypeHandler#rate(Qcm, String)} and convert
     * the raw value to a nice rating representation.</p>
     * @param rpfName rating policy factory name
     * @param factory rating policy factory
     * @return the previous factory registered with this name or null if no previous was registered.
     */
    public static RatingPolicy.Factory registerRatingPolicyFactory(String rpfName, RatingPolicy.Factory factory){
        // Invalid input is ignored and returns null, which cannot be told apart from a first
        // registration.
        if(factory == null || rpfName == null || rpfName.isEmpty())
            return null;
        return RatingPolicyFactories.put(rpfName, factory);
    }

    /**
     * Unregister rating polixy factory
     * @param rpfName rating policy factory name
     * @return the previous factory registered with this name or null if no previous was registered.
     */
    public static RatingPolicy.Factory unregisterRatingPolicyFactory(String rpfName){
        return RatingPolicyFactories.remove(rpfName);
    }

    /**
     * Retrieve rating policy factory registered with this name, if no rating policy factory with this name is
     * registered, than fallback to default.
     *
     * @param rpfName rating policy factory name
     * @param defVal default value to fallback to
     * @return rating policy factory registered with this name or fallback to default.
     */
    public static RatingPolicy.Factory retrieveRatingPolicyFactory(String rpfName, RatingPolicy.Factory defVal){
        // Null short circuits to defVal before the map lookup.
        if(rpfName == null) return defVal;
        RatingPolicy.Factory rf = RatingPolicyFactories.get(rpfName);
        return rf != null ? rf : defVal;
    }

    /**
     * Retrieve rating policy factory registered with this name, if no rating policy factory with this name is
     * registered, than raise {@link TypeNotSupportedException}.
     * @param rpfName rating policy factory name
     * @return rating policy factory registered with this name.
     */
    public static RatingPolicy.Factory retrieveRatingPolicyFactory(String rpfName){
        RatingPolicy.Factory rf;
        if( (rf = retrieveRatingPolicyFactory(rpfName, null)) == null)
            throw new TypeNotSupportedException("unable to handle RatingPolicy with name : <"+ rpfName +">, please register a RatingPolicyFactory with this name first using Quasatro.registerRatingPolicyFactory()");
        return rf;
    }

    /**
     * <p>register a qcm's proposition evaluator</p>
     * @param propEvalType name to identify the evaluator type
     * @param evaluator the evaluator used to evaluate each proposition of this type
     * @return the previous evaluator registered with this type, or null if no previous evaluator was registered
     */
    public static Evaluator<Qcm.Proposition> registerPropositionEvaluator(String propEvalType, Evaluator<Qcm.Proposition> evaluator){
        if(evaluator == null || propEvalType == null || propEvalType.isEmpty())
            return null;
        return namePropositionEvaluators.put(propEvalType, evaluator);
    }

    /**
     * unregister a proposition evaluator
     * @param evalType proposition evaluator type
     * @return the evaluator previously registered for the given type, or null if non was to be registered.
     */
    public static Evaluator<Qcm.Proposition> unregisterPropositionEvaluator(String evalType){
        return namePropositionEvaluators.remove(evalType);
    }

    /**
     * Retrieve the registered {@link Evaluator Evaluator<Qcm.Proposition>} for the given proposition evaluator type.
     * @param propEvalType type of the evaluator to retrieve
     * @param defVal default value to pick if no evaluator was registered for the given one
     * @return the registered {@link Evaluator Evaluator<Qcm.Proposition>}, or defVal if no evaluator was registered
     * before.
     */
    public static Evaluator<Qcm.Proposition> retrievePropositionEvaluator(String propEvalType, Evaluator<Qcm.Proposition> defVal){
        final Evaluator<Qcm.Proposition> tmp = namePropositionEvaluators.get(propEvalType);
        return tmp == null ? defVal : tmp;
    }

    /**
     * retrieve a { @link Evaluator Evaluator<Qcm.Proposition> } registered to handle the given proposition evaluator type.
     * @param propEvalType type of the evaluator to retrieve, NULL indicating {@link PropositionEvaluators#DEFAULT}
     *                     to use.
     * @return the registered {@link Evaluator Evaluator<Qcm.Proposition>} or raise {@link TypeNotSupportedException}.
     */
    public static Evaluator<Qcm.Proposition> retrievePropositionEvaluator(String propEvalType){
        Evaluator<Qcm.Proposition> e;
        // Only a null type falls back to PropositionEvaluators.DEFAULT; an unknown non-null type
        // throws instead.
        if( (e = retrievePropositionEvaluator(propEvalType, propEvalType == null ? PropositionEvaluators.DEFAULT : null)) == null)
            throw new TypeNotSupportedException("The proposition evaluator with name=" + propEvalType + " is not yet supported and is not a default QcmTypeHandler, you should first create a QcmTypeHandler implementation with this name and register it using Quasatro.registerQcmTypeHandler");
        return e;
    }

    /**
     * retrieve a { @link Evaluator Evaluator<Qcm.Proposition> } registered to handle the given proposition.
     * @param proposition proposition for which the evaluator was requested. NULL is not allowed.
     * @return the equivalent {@link Evaluator Evaluator<Qcm.Proposition>} or throw a {@link TypeNotSupportedException}.
     */
    public static Evaluator<Qcm.Proposition> retrievePropositionEvaluator(Qcm.Proposition proposition){
        // The proposition must not be null.
        return retrievePropositionEvaluator(proposition.getEvalType());
    }

    public static Evaluator<Qcm.Proposition> retrievePropositionEvaluator(Qcm.Proposition proposition, Evaluator<Qcm.Proposition> defVal){
        return retrievePropositionEvaluator(proposition.getEvalType(), defVal);
    }

    /**
     * <p>register a proposition randomization type handler</p>
     * @param randType name to identify the randomization type
     * @param evaluator the handler used for this randomization type
     * @return the previous handler registered with this type, or null if no previous handler was registered
     */
    public static PropositionRandomizationTypeHandler registerPropositionRandomizationType(String randType, PropositionRandomizationTypeHandler evaluator){
        if(evaluator == null  || randType == null || randType.isEmpty())
            return null;
        return propositionRandomizationTypes.put(randType, evaluator);
    }

    /**
     * unregister a proposition randomization type handler
     * @param evalType proposition randomization type
     * @return the handler previously registered for the given type, or null if non was to be registered.
     */
    public static PropositionRandomizationTypeHandler unregisterPropositionRandomizationType(String evalType){
        return propositionRandomizationTypes.remove(evalType);
    }

    /**
     * Retrieve the registered {@link PropositionRandomizationTypeHandler} for the given randomization type.
     * @param randType type of the handler to retrieve, NULL indicating {@link PropositionRandomizationTypeHandler#IF_NEEDED}
     *                     to use.
     * @param defVal default value to pick if no handler was registered for the given one
     * @return the registered {@link PropositionRandomizationTypeHandler}, or defVal if no handler was registered
     * before.
     */
    public static PropositionRandomizationTypeHandler retrievePropositionRandomizationTypeHandler(String randType, PropositionRandomizationTypeHandler defVal){
        // A null type always yields IF_NEEDED, even when defVal is given, so the defVal passed for
        // null by the one-argument overload is never used.
        if(randType == null) return PropositionRandomizationTypeHandler.IF_NEEDED;
        final PropositionRandomizationTypeHandler tmp = propositionRandomizationTypes.get(randType);
        return tmp == null ? defVal : tmp;
    }

    /**
     * retrieve a {@link PropositionRandomizationTypeHandler} registered to handle the given randomization type.
     * @param randType type of the handler to retrieve, NULL indicating {@link PropositionRandomizationTypeHandler#IF_NEEDED}
     *                     to use.
     * @return the registered {@link PropositionRandomizationTypeHandler} or raise {@link TypeNotSupportedException}.
     */
    public static PropositionRandomizationTypeHandler retrievePropositionRandomizationTypeHandler(String randType){
        PropositionRandomizationTypeHandler e;
        // Throws only for a non-null type that has no registered handler.
        if( (e= retrievePropositionRandomizationTypeHandler(randType, randType == null ? PropositionRandomizationTypeHandler.IF_NEEDED : null)) == null)
            throw new TypeNotSupportedException("The randomisation strategy with name=" + randType + " is not yet supported and is not a default PropositionRandomizationTypeHandler, you should first create a PropositionRandomizationTypeHandler implementation with this name and register it using Quasatro.registerPropositionRandomizationTypeHandler");
        return e;
    }

    /**
     * retrieve a {@link PropositionRandomizationTypeHandler} registered to handle the randomization type of the given qcm.
     * @param qcm qcm for which the handler was requested. NULL is not allowed.
     * @return the equivalent {@link PropositionRandomizationTypeHandler} or throw a {@link TypeNotSupportedException}.
     */
    public static PropositionRandomizationTypeHandler retrievePropositionRandomizationTypeHandler(Qcm qcm){
        return retrievePropositionRandomizationTypeHandler(qcm.getPropositionRandomizationType());
    }

    public static PropositionRandomizationTypeHandler retrievePropositionRandomizationTypeHandler(Qcm qcm, PropositionRandomizationTypeHandler defVal){
        return retrievePropositionRandomizationTypeHandler(qcm.getPropositionRandomizationType(), defVal);
    }

    /**
     *  <p>Register a QcmTypeHandler</p>
     * @param name type of the handler to register, if an handler was already handling this type that handler will be replaced
     * @param  handler The QcmTypeHandler to register, if it's null nothing is registered and null is returned.
     * @return the handler previously registered for this type, or null
     */
    public static QcmTypeHandler registerQcmTypeHandler(String name, QcmTypeHandler handler){
        if(handler == null || name == null || name.isEmpty())
            return null;
        return qcmTypeHandlers.put(name, handler);
    }

    /**
     * Unregister the QcmTypeHandler with the given name.
     * @param name type of the handler to unregister
     * @return The previous registered handler or null of nothing was registered for the given type.
     */
    public static QcmTypeHandler unregisterQcmType(String name){
        return qcmTypeHandlers.remove(name);
    }

    /**
     * Retrieve a QcmTypeHandler in the available qcmTypeHandlers register, if there is not QcmTypeHandler associated to the given type, this method returns the given value defVal
     * @param type type of QcmTypeHandler to handle the given qcm.
     * @param  defVal The default value to pic if non if found for the given key.
     * @return QcmTypeHandler has been registered to handle the given type or defVal.
     */
    public static QcmTypeHandler retrieveQcmTypeHandler(String type, QcmTypeHandler defVal){
        QcmTypeHandler tmp = qcmTypeHandlers.get(type);
        return tmp == null ? defVal : tmp;
    }

    /**
     * Retrieve a QcmTypeHandler can handle the given type.
     * @param type type of the QcmTypeHandler to retrieve, null means QcmTypeHandler#DEFAULT will be used
     * @return The QcmTypeHandler to handle questions's of the given type, previously registered to handle that type.
     * @throws TypeNotSupportedException if no QcmTypeHandler has previously been registered to handle that type.
     */
    public static QcmTypeHandler retrieveQcmTypeHandler(String type){
        QcmTypeHandler handler;
        // A null type falls back to QcmTypeHandler.DEFAULT; an unregistered non-null type throws.
        if( (handler = retrieveQcmTypeHandler(type, type == null ? QcmTypeHandler.DEFAULT : null)) == null)
            throw new TypeNotSupportedException("The qcmType with name=" + type + " is not yet supported and is not a default QcmTypeHandler, you should first create a QcmTypeHandler implementation with this name and register it using Quasatro.registerQcmTypeHandler");
        return handler;
    }

    /**
     * Retrieve a QcmTypeHandler can handle the given qcm.
     * @param qcm NonNullable question for which its QcmTypeHandler is required
     * @return The QcmTypeHandler to handle the given qcm, previously registered to handle this question's type.
     * @throws TypeNotSupportedException if no QcmTypeHandler has previously been registered to handle this question's type.
     */
    public static QcmTypeHandler retrieveTypeHandler(Qcm qcm){
        return retrieveQcmTypeHandler(qcm.getType());
    }

    /**
     * Retrieve a QcmTypeHandler can handle the given qcm in the available qcmTypeHandlers register, or return defVal
     * @param qcm NonNullable question for which its QcmTypeHandler is required
     * @param  defVal The default value to pic if non if found for the qcm's type.
     * @return The QcmTypeHandler has been registered handle the type of the given qcm or defVal.
     */
    public static QcmTypeHandler retrieveTypeHandler(Qcm qcm, QcmTypeHandler defVal){
        return retrieveQcmTypeHandler(qcm.getType(), defVal);
    }

    /**
     * Configure Quasatro with the specified configuration
     * @param configuration the configuration to use
     */
    public static void configure(Configuration configuration){
        // Passing null makes the next getConfiguration call build a default configuration.
        Quasatro.configuration = configuration;
    }

    public static Configuration getConfiguration(){
        // Lazy and unsynchronized: concurrent first calls may each build a default, and the last
        // assignment wins.
        if(configuration == null)
            applyDefaultConfiguration();
        return configuration;
    }

    /**
     * apply Quasatro default configuration
     */
    public static void applyDefaultConfiguration(){
        configuration = new ConfigurationBuilder().build();
    }

    public static ComponentManager getComponentManager(){
        return ComponentManager.getInstance();
    }

    @Deprecated
    public static boolean addQSystemProvider(QSystemProvider qSystemProvider){
        return registerQSystemProvider(qSystemProvider);
    }

    @Deprecated
    public static boolean addQSystemProvider(int index, QSystemProvider qSystemProvider){
        return registerQSystemProvider(index, qSystemProvider);
    }
    @Deprecated
    public static boolean removeQSystemProvider(QSystemProvider qSystemProvider){
        return unregisterQSystemProvider(qSystemProvider);
    }

    /**
     * register a  QSystemProvider at the first position
     * @return true if the provider wasn't already registered
     */
    public static boolean registerQSystemProvider(QSystemProvider provider){
        // Index 0 gives the new provider priority over every provider registered before it.
        return registerQSystemProvider(0, provider);
    }

    /**
     * register a QSystemProvider at the given position, or at the end when the position is out of range
     * @return true if the provider wasn't already registered
     */
    public static boolean registerQSystemProvider(int index, QSystemProvider provider){
        // The explicit lock makes the contains check and the add one atomic step, so the same
        // provider cannot be added twice by racing callers.
        synchronized (qSystemProviders){
            if(qSystemProviders.contains(provider)) return false;
            // The index must be strictly below the size. For example, with 2 providers, index 2
            // appends to the end, and index 5 or -1 also append.
            if(index >=0 && index <= qSystemProviders.size() - 1){
                qSystemProviders.add(index, provider);
            } else {
                qSystemProviders.add(provider);
            }

            return true;
        }
    }

    /**
     * unregister a QSystemProvider
     * @param provider
     * @return true if the given provider was previously registered, otherwise return false.
     */
    public static boolean unregisterQSystemProvider(QSystemProvider provider){
        synchronized (qSystemProviders){
            return qSystemProviders.remove(provider);
        }
    }


    /**
     * Appends without the duplicate check or the lock used by registerQSystemProvider, so the same
     * provider can end up in the list more than once; null entries are skipped.
     */
    public static void registerQSystemProviders(QSystemProvider... qSystemProviders) {
        for(QSystemProvider s: qSystemProviders)
            if(s != null)
                Quasatro.qSystemProviders.add(s);
    }
    @Deprecated
    public static void addQSystemProviders(QSystemProvider... qSystemProviders) {
        for(QSystemProvider s: qSystemProviders)
            if(s != null)
                Quasatro.qSystemProviders.add(s);
    }

    /**
     * resolve a suitable QSystem to handle the given uri.
     * @param uri Uri address of the {@link QPackage}.
     * @return {@link QSystem Suitable QSystem} or null
     */
    public static QSystem resolveQSystem(final String uri){
        // Iteration over the synchronized list is not locked, so registering a provider at the
        // same time can throw ConcurrentModificationException. The first non-null QSystem wins, so
        // list order decides which system handles a uri.
        for (QSystemProvider provider : qSystemProviders){
            QSystem system = provider.getQSystem(uri);
            if( system != null)
                return system;
        }
        return null;
    }

    @Deprecated
    public static QSystem getQSystem(String uri) {
        for (QSystemProvider provider : qSystemProviders){
            QSystem system = provider.getQSystem(uri);
            if( system != null)
                return system;
        }
        return null;
    }

    /**
     * resolve a suitable QSystem to handle the given uri and return its IoInterface.
     * @param uri URI of the file to resolve
     * @return {@link IOInterface} to handle the given uri or null.
     */
    public static IOInterface resolveIoInterface(String uri){
        QSystem system = resolveQSystem(uri);
        // Returns null both when no system matches and when the matching system has no
        // IoInterface.
        return system != null ? system.getIoInterface() : null;
    }

    public static void post(Runnable action){
        // With the default dispatcher the action runs right away on the calling thread.
        getDefaultRunnableDispatcher().dispatch(action, 0);
    }

    public static void postDaley(Runnable action, int delay){
        getDefaultRunnableDispatcher().dispatch(action, delay);
    }

    public static Thread syncAsync(QcmFile qcmFile){
        return syncAsync(qcmFile, true, null);
    }

    public static Thread syncAsync(QcmFile qcmFile, boolean flushing){
        return syncAsync(qcmFile, flushing, null);
    }

    /**
     * The sync runs on a new thread; the started thread is returned so callers can join it.
     */
    public static Thread syncAsync(QcmFile qcmFile, boolean flushing, Callback<QcmFile> completion){
        Thread thread = new Thread(() -> {
            // If sync throws, the thread ends and the completion is never posted.
            qcmFile.sync(flushing);
            // the completion is delivered through the default runnable dispatcher
            if(completion != null)
                post(() -> completion.onComplete(qcmFile));
        });
        thread.start();
        return thread;
    }

    public static boolean exists(String qUri) {
        QSystem system = getQSystem(qUri);
        return system != null && system.exists(qUri);
    }

    public static boolean isQcmFile(String qUri) {
        QSystem system = getQSystem(qUri);
        // A uri without a fragment is probed at its "#qcmsum" entry, so only a package holding a
        // summary counts as a qcm file; a uri with a fragment is checked as given.
        return system != null && system.exists(QFileUtils.createURI(qUri).getFragment() == null ? qUri + "#qcmsum" : qUri);
    }

    public static boolean requestPermission(QPackage qPackage, String pwd, int request) {
        QSummary s = qPackage.getSummary();
        // A package without a summary always refuses the permission.
        if(s != null)
            return s.requestPermission(pwd, request);
        return false;
    }

    /**
     * Set up permission access for the giver file
     * @param qPackage file to set permission
     * @param name name of the user to allow to access the given file
     * @param permissions user permission on the access of the givern file
     */
    public static void setUpPermission(QPackage qPackage, String name, int permissions) throws UnsupportedEncodingException {
        // A QcmFile applies the permission through its own method; any other package writes it
        // straight into its summary config.
        if(qPackage instanceof QcmFile)
            ((QcmFile) qPackage).setUpPermission(name, permissions);
        else
            qPackage.getSummary().getConfig().setUpPermission(name, permissions);
    }

    /**
     * Set up permission access for the providing user password.
     * @param qPackage file to set up permission
     * @param name name of the user
     * @param password password of the user
     * @param permissions permission to set for this user
     */
    public static void setUpPermission(QPackage qPackage, String name, String password, int permissions) throws UnsupportedEncodingException {
        if(qPackage instanceof QcmFile)
            ((QcmFile) qPackage).setUpPermission(name, password,permissions);
        else
            qPackage.getSummary().getConfig().setUpPermission(name, password, "hash_code", permissions);
    }

    /**
     * Assert whether a give file has permission protection activate on it
     * @param qPackage file to check
     * @return true is the file has permission protection activate on it
     */
    public static boolean isPermissionProtected(QPackage qPackage) {
        return qPackage.getSummary().isPermissionProtected();
    }

    /**
     * assert whether a give file is encrypted.
     * @param qPackage file to check
     * @return true is the file has encryption protection
     */
    public static boolean isEncryptionProtected(QPackage qPackage) {
        return qPackage.getSummary().isEncryptionProtected();
    }

    /**
     * Assert whether a give file has its encryption protection opened
     * @param qPackage file to check
     * @return true if the file has no encryption protection, or if it has one and a user password is set
     */
    public static boolean isEncryptionProtectionOpened(QPackage qPackage) {
        if(qPackage instanceof QcmFile)
            return ((QcmFile) qPackage).isEncryptionProtectionOpened();

        QSummary summary = qPackage.getSummary();
        String userPassword = summary.getConfig().getUserPassword();
        // Reads as: true when no encryption is set, or when it is set and a non-empty user
        // password is present.
        return ( !(userPassword == null || userPassword.isEmpty()) && summary.isEncryptionProtected()) || !summary.isEncryptionProtected();
    }

    /**
     * disable permission protection activation on the given file for the user with the given name
     * @param qPackage file to check
     * @param name name of the user to disable permission protection for
     */
    public static void disablePermissionProtection(QPackage qPackage, String name) throws UnsupportedEncodingException {
        QSummary s = qPackage.getSummary();
        s.getConfig().disablePermission(name);
    }

    public static boolean isUserHasPermission(QPackage qPackage, int permission){
        QSummary summary = qPackage.getSummary();
        return summary.isUserHasPermission(permission);
    }

    public static QcmFile read(String uri) throws QException {
        for (QSystemProvider provider : qSystemProviders){
            QSystem system = provider.getQSystem(uri);
            if( system != null)
                return system.read(uri);
        }

        throw new QException("No suitable QSystem found to handle given uri: " + uri);
    }

    public static QcmFile read(File file) throws QException {
        if(file == null)
            throw new IllegalArgumentException("The given file to read can't be Null");
        // A trailing slash marks a directory, which DefaultQSystemProvider routes to the directory
        // based system instead of the zip one.
        return read("file://"+file.getAbsolutePath() + (file.isDirectory() ? "/" : ""));
    }

    public static QcmFile read(URL url) throws QException {
        return read(url.toString());
    }

    public static QcmFile edit(String uri, Author author) throws QException {
        for (QSystemProvider provider : qSystemProviders){
            QSystem system = provider.getQSystem(uri);
            if( system != null)
                return system.edit(uri, author);
        }

        throw new QException("No suitable QSystem found to handle given uri: " + uri);
    }

    public static QcmFile edit(String uri, boolean editMode) throws QException {
        for (QSystemProvider provider : qSystemProviders){
            QSystem system = provider.getQSystem(uri);
            if( system != null)
                return system.edit(uri, editMode);
        }

        throw new QException("No suitable QSystem found to handle given uri: " + uri);
    }

    public static QcmFile edit(String uri) throws QException {
        return edit(uri, (Author)null);
    }

    public static QcmFile edit(File file) throws QException {
        return edit(file, null);
    }

    public static QcmFile edit(File file, Author author) throws QException {
        return edit(file.getAbsolutePath()+(file.isDirectory() ? "/" : ""), author);
    }

    public static QcmFile edit(String url, Author author, String newUuid) throws QException {
        // Fixed default open mode used when the caller gives none.
        return edit(url, author, newUuid, 63);
    }

    public static QcmFile edit(String uri, Author author, String newUuid, int openMode) throws QException {
        for (QSystemProvider provider : qSystemProviders){
            QSystem system = provider.getQSystem(uri);
            if( system != null)
                return system.edit(uri, author, newUuid, openMode);
        }

        throw new QException("No suitable QSystem found to handle given uri: " + uri);
    }

    public static void save(QPackage qPackage) throws IOException {
        // Only a package already bound to a QSystem can be saved, since saving goes through that
        // system.
        if (qPackage.getSystem() == null)
            throw new IllegalArgumentException("not QSystem actually ached o the given QPackage");
        qPackage.getSystem().save(qPackage);
    }

    public static boolean delete(String uri) {
        QSystem system = getQSystem(uri);
        return system != null && system.delete(uri);
    }



    @Deprecated
    public static QProject newProject(String uri) throws IOException {
        return newProject((Author) null, uri);
    }

    @Deprecated
    public static QProject newProject(Author author, String uri) throws IOException {

        for(QSystemProvider provider : qSystemProviders){
            QSystem system = provider.getQSystem(uri);
            if(system != null)
                return system.newProject(uri, author);
        }

        throw new QException("No suitable QSystem found to handle given uri: " + uri);
    }

    public static QcmFile newQcmFile(File file) throws IOException {
        // No directory slash is added here, so an existing directory is handled as a zip file
        // path.
        return newQcmFile("file://"+file.getAbsolutePath());
    }

    public static QcmFile newQcmFile(String uri) throws IOException {
        return newQcmFile(uri, null);
    }

    public static QcmFile newQcmFile(String uri, Author author) throws IOException {
        return newQcmFile(uri, author, null);
    }

    public static QcmFile newQcmFile(String uri, Author author, String title) throws IOException {
        return newQcmFile(uri, author, title, null);
    }

    public static QcmFile newQcmFile(String uri, Author author, String title, QSummary.Config config) throws IOException {
        return newQcmFile(uri, author, title, config, null);
    }

    public static QcmFile newQcmFile(String uri, Author author, String title, QSummary.Config config, Bundle model) throws IOException {
        return newQcmFile(uri, author, title, config, model, null);
    }


    public static QcmFile newQcmFile(String uri, Author author, String title, QSummary.Config config, Bundle model, String password) throws IOException {
        for (QSystemProvider provider : qSystemProviders){
            QSystem system = provider.getQSystem(uri);
            if( system != null)
                return system.newFile(uri, author, title, config, model, password);
        }

        throw new QException("No suitable QSystem found to handle given uri: " + uri);
    }

    public static QRunner getRunner(){
        return QRunner.getInstance();
    }

    public static RunnableDispatcher getDefaultRunnableDispatcher() {
        return defaultRunnableDispatcher;
    }

    public static RatingPolicy getDefaultRatingPolicy(){
        return defaultRatingPolicy;
    }

    public static void setDefaultRatingPolicy(RatingPolicy defaultRatingPolicy){
        Quasatro.defaultRatingPolicy = defaultRatingPolicy;
    }

    /**
     * set the runnable dispatcher
     * @param defaultRunnableDispatcher the runnable dispatcher, null can be set to indicates it must be reset.
     */
    public static void setDefaultRunnableDispatcher(RunnableDispatcher defaultRunnableDispatcher) {
        // Null restores the built-in synchronous dispatcher, so getDefaultRunnableDispatcher never
        // returns null.
        Quasatro.defaultRunnableDispatcher = defaultRunnableDispatcher == null ? DEFAULT_RUNNABLE_DISPATCHER : defaultRunnableDispatcher;
    }

    public static List<QSystemProvider> getQSystemProviders(){
        // The live synchronized list is returned; callers iterating over it must lock on it
        // themselves.
        return qSystemProviders;
    }

    /**
     * Unchecked, so lookups by unknown type fail at runtime without a throws clause.
     */
    public static class TypeNotSupportedException extends RuntimeException{
        public TypeNotSupportedException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }

        public TypeNotSupportedException(String detailMessage) {
            super(detailMessage);
        }
    }

    public static class ConfigurationBuilder {
        public boolean forceSyncWithLatestBuildToolVersion = false;

        public Configuration build(){
            return new Configuration(this);
        }

        public ConfigurationBuilder setForceSyncWithLatestBuildToolVersion(boolean forceSyncWithLatestBuildToolVersion) {
            this.forceSyncWithLatestBuildToolVersion = forceSyncWithLatestBuildToolVersion;
            return this;
        }
    }

    public static class Configuration {

        /**
         * The builder is kept by reference, so later changes made through the same builder also
         * change this configuration.
         */
        ConfigurationBuilder builder;

        public Configuration(ConfigurationBuilder builder){
            this.builder = builder;
        }

        public boolean shouldForceSyncWithLatestBuildToolVersion() {
            return builder.forceSyncWithLatestBuildToolVersion;
        }
    }


}
