/*
 * Reads and writes per-namespace component properties stored as extras of a QPackage, under keys
 * of the form "X-component.<namespace>.<field>". A Component binds one namespace and priority to
 * one package and reads those keys from the summary, from a qcm, from its question or from one of
 * its propositions. Each read comes back as a namespaced Bundle view, a single string, a typed
 * list, or an object filled by reflection. Component.Definition is the write side: it collects
 * summary and per-qcm properties under the same key scheme. Its getSummaryBundle adds the
 * supports.enable, supports.priority, supports.builderVersionCode and supports.name keys that
 * create, getName, getBuilderVersionCode and isEnable later read, and ComponentManager.apply
 * merges these bundles into the package and returns a Component for the namespace.
 */
package com.quasatro.core.engines;

import android.support.v4.media.session.a_2;

import com.quasatro.core.entities.QSummary;
import com.quasatro.core.entities.Questionnaire;
import com.quasatro.core.io.QPackage;
import com.quasatro.core.utils.Bundle;
import com.quasatro.core.utils.ToolKits;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import reflection.Reflections;

public class Component {

    public final static String PREFIX_NAMESPACE = "X-component" + '.';
    /**
     * The FIELD_* strings declared below are compile-time constants, so these keys already hold
     * their full text despite the forward reference; for example, SUPPORTS_PRIORITY is
     * "supports.priority".
     */
    static final String SUPPORTS_ENABLE = "supports." + Component.FIELD_STATE_ENABLE;
    static final String SUPPORTS_NAME = "supports." + Component.FIELD_NAME;
    static final String SUPPORTS_PRIORITY = "supports." + Component.FIELD_PRIORITY;
    static final String SUPPORTS_BUILDER_VERSION_CODE = "supports." + Component.FIELD_BUILDER_VERSION_CODE;
    public static final String NAMESPACE_SUPPORTS_ALL = "all";

    public static final String FIELD_NAME = "name";
    public static final String FIELD_STATE_ENABLE = "enable";
    public static final String FIELD_PRIORITY = "priority";
    public static final String FIELD_BUILDER_VERSION_CODE = "builderVersionCode";
    public static final String NAMESPACE_SUPPORTS_DEFAULT = "default";
    /**
     * Namespace used to build every key this instance reads; priority is fixed at construction and
     * is not read again from the package.
     */
    String nameSpace;
    int priority;
    QPackage qPackage;

    public Component(String nameSpace, int priority, QPackage qPackage) {
        this.nameSpace = nameSpace;
        this.qPackage = qPackage;
        this.priority = priority;
    }

    public static String getSupports(QPackage qPackage) {
        return qPackage.getSummary().getStringExtra("supports");
    }

    public static String getSupports(QSummary summary) {
        return summary.getStringExtra("supports");
    }

    public static Component create(String namesaSpace, final QPackage qPackage) {

        // Priority comes from the summary extra "X-component.<ns>.supports.priority", the key
        // Definition.getSummaryBundle writes it under.
        return new Component(namesaSpace, qPackage.getSummary().getIntExtra(getPropertyNameFor(namesaSpace, SUPPORTS_PRIORITY)), qPackage);
    }

    /**
     * Example: namespace "quiz" with field "supports.enable" gives
     * "X-component.quiz.supports.enable".
     */
    public static String getPropertyNameFor(String namespace, String field) {
        return PREFIX_NAMESPACE + namespace + '.' + field;
    }

    private static <T> List<T> parseToCollection(String key, Bundle bundle, Class<T> type) {
        List<T> tList = bundle.get(key, new ArrayList<T>().getClass());

        tList.addAll(tList);
        return tList;
    }

    private static <T> List<T> parseToCollection(String key, Bundle bundle, Type type) {
        // Reads the whole list under key with a generic Type, so the element type survives; the
        // property-array readers pass their prefix here as the key.
        return bundle.get(key, type);
    }

    /**
     * Builds a T through its no-argument constructor and fills each field from the key
     * "<prefix>.<fieldName>", or the bare field name without a prefix. Fields whose key is absent
     * keep their default values.
     */
    private static <T> T parseToObject(String prefix, Bundle bundle, Class<T> tClass) throws IllegalAccessException, InstantiationException {
        T instance = tClass.newInstance();
        ArrayList<Field> fields = Reflections.listFields(tClass);
        String subPrefix;
        // A null prefix becomes "", so every key is then the bare field name.
        if (prefix == null)
            prefix = "";

        for (int i = 0; i < fields.size(); i++) {
            Field field = fields.get(i);
            Class fType = field.getType();
            // With prefix "style" and field "color" the key is "style.color"; with no prefix it is
            // just "color".
            subPrefix = prefix.isEmpty() ? field.getName() : prefix + '.' + field.getName();
            Object o = bundle.get(subPrefix, fType);

            if (o != null) {
                field.setAccessible(true);
                // Boxed numbers, strings and other java.* values are assigned as read; any other
                // type is rebuilt recursively from the keys under subPrefix, so its fields come
                // from "style.color.<field>" and the value o itself is not stored.
                if (o.getClass().isPrimitive() || o.getClass().getCanonicalName().startsWith("java.")) {

                    field.set(instance, o);
                } else {
                    Object value = parseToObject(subPrefix, bundle, fType);
                    field.set(instance, value);
                }

            }
        }
        return instance;
    }

    /**
     * Flattens o into a map of prefixed keys; on IllegalAccessException the stack trace is printed
     * and an empty Bundle is returned, so the caller gains no properties.
     */
    private static Bundle toBundle(String prefix, Object o) {
        try {
            return new Bundle(ToolKits.toMap(prefix, o));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return new Bundle();
    }

    public final int getBuilderVersionCode() {
        // Reads the summary extra "X-component.<ns>.supports.builderVersionCode".
        return qPackage.getSummary().getIntExtra(getPropertyNameFor(nameSpace, SUPPORTS_BUILDER_VERSION_CODE));
    }

    public final String getName() {
        // This reads "X-component.<ns>.supports.name", the key Definition writes the name under.
        return getSummaryStringProperty(SUPPORTS_NAME);
    }

    public String getNameSpace() {
        return nameSpace;
    }

    public int getPriority() {
        return priority;
    }

    public Bundle getPropositionProperties(int qcmIndex, int propositionIndex) {
        // The returned view prefixes keys passed to containsKey and get(Object) with the
        // namespace, so callers use bare names.
        return newBundle(qPackage.getQuestionnaire().getQcm(qcmIndex).getProposition(propositionIndex).getExtras());
    }

    public <T> T getPropositionProperties(int qcmIndex, int propositionIndex, String prefix, Class<T> _class) throws IllegalAccessException, InstantiationException {
        // Maps the namespaced proposition extras onto a new _class instance; the qcm, question and
        // summary variants below work the same way on their own extras.
        return parseToObject(prefix, getPropositionProperties(qcmIndex, propositionIndex), _class);
    }

    public <T> List<T> getPropositionPropertyArray(int qcmIndex, int propositionIndex, String prefix, Type type) {
        return parseToCollection(prefix, getPropositionProperties(qcmIndex, propositionIndex), type);
    }

    public String getPropositionStringProperty(int qcmIndex, int propositionIndex, String key) {
        // Unlike the Bundle views, this builds the full key itself: key "label" in namespace
        // "quiz" reads "X-component.quiz.label".
        return qPackage.getQuestionnaire().getQcm(qcmIndex).getProposition(propositionIndex).getExtras().getString(getPropertyNameFor(nameSpace, key));
    }

    public QPackage getQPackage() {
        return qPackage;
    }

    public Bundle getQcmProperties(int qcmIndex) {
        return newBundle(qPackage.getQuestionnaire().getQcm(qcmIndex).getExtras());
    }

    public <T> T getQcmProperties(int qcmIndex, String prefix, Class<T> _class) throws IllegalAccessException, InstantiationException {
        return parseToObject(prefix, getQcmProperties(qcmIndex), _class);
    }

    public <T> List<T> getQcmPropertyArray(int qcmIndex, String prefix, Type type) {
        return parseToCollection(prefix, getQcmProperties(qcmIndex), type);
    }

    public String getQcmStringProperty(int qcmIndex, String key) {
        return qPackage.getQuestionnaire().getQcm(qcmIndex).getExtras().getString(getPropertyNameFor(nameSpace, key));
    }

    public Bundle getQuestionProperties(int qcmIndex) {
        return newBundle(qPackage.getQuestionnaire().getQcm(qcmIndex).getQuestion().getExtras());
    }

    public <T> T getQuestionProperties(int qcmIndex, String prefix, Class<T> _class) throws IllegalAccessException, InstantiationException {
        return parseToObject(prefix, getQuestionProperties(qcmIndex), _class);
    }

    public <T> List<T> getQuestionPropertyArray(int qcmIndex, String prefix, Type type) {
        return parseToCollection(prefix, getQuestionProperties(qcmIndex), type);
    }

    public String getQuestionStringProperty(int qcmIndex, String key) {
        return qPackage.getQuestionnaire().getQcm(qcmIndex).getQuestion().getExtras().getString(getPropertyNameFor(nameSpace, key));
    }

    public Questionnaire getQuestionnaire() {
        return qPackage.getQuestionnaire();
    }

    public QSummary getSummary() {
        return qPackage.getSummary();
    }

    public <T> List<T> getSummaryPropertyArray(String prefix, Type type) {
        return parseToCollection(prefix, getSummaryProperties(), type);
    }

    public Bundle getSummaryProperties() {
        return newBundle(qPackage.getSummary().getExtras());
    }

    public <T> T getSummaryProperties(String prefix, Class<T> _class) throws IllegalAccessException, InstantiationException {
        return parseToObject(prefix, getSummaryProperties(), _class);
    }

    public String getSummaryStringProperty(String key) {
        return qPackage.getSummary().getStringExtra(getPropertyNameFor(nameSpace, key));
    }

    /**
     * Because of the newBundle wrapper, this reads "X-component.<ns>.supports.enable" and falls back to
     * false when the key is missing.
     */
    public boolean isEnable() {
        return getSummaryProperties().getBoolean(SUPPORTS_ENABLE, false);
    }


    private Bundle newBundle(Bundle bundle) {
        // Wraps the extras in an anonymous Bundle whose containsKey and get(Object) put
        // "X-component.<ns>." in front of every key; key + "" turns a null key into the text
        // "null".
        return new Bundle(bundle) {
            @Override
            public boolean containsKey(Object key) {
                return super.containsKey(getPropertyNameFor(nameSpace, key + ""));
            }

            @Override
            public Object get(Object key) {
                return super.get(getPropertyNameFor(nameSpace, key + ""));
            }

        };
    }

    /**
     * Collects one namespace's properties before ComponentManager.apply writes them: summary keys
     * go to summaryBundle and qcm keys to one bundle per qcm index. The enable flag starts true,
     * while priority and builderVersionCode start at 0.
     */
    public static class Definition {
        private Bundle summaryBundle = new Bundle();
        private HashMap<Integer, Bundle> qcmBundleMap = new HashMap<>();
        private String nameSpace;
        private int priority;
        private boolean enable = true;
        //property
        private String name;
        private int builderVersionCode;

        public Definition(String nameSpace) {
            this.nameSpace = nameSpace;
        }

        /**
         * Creates and stores the bundle for a qcm index on first use, so later puts for the same
         * index add to that bundle.
         */
        private Bundle optQcmBundle(int index) {
            Bundle bundle = qcmBundleMap.get(index);
            if (bundle == null) {
                bundle = new Bundle();
                qcmBundleMap.put(index, bundle);
            }
            return bundle;
        }

        private void putAllProperties(Bundle bundle, String prefix, Object o) {
            if (o != null) {
                // Values of a java.* class are also stored under the prefix itself; o is then
                // flattened with ToolKits.toMap under "X-component.<ns>.<prefix>.", or under
                // "X-component.<ns>." when a_2.p(prefix) is true.
                if (o.getClass().isPrimitive() || o.getClass().getCanonicalName().startsWith("java.")) {
                    putProperty(bundle, prefix, o);
                }
            }

            prefix = a_2.p(prefix) ? "" : prefix + ".";
            bundle.putAll(toBundle(getPropertyNameFor(nameSpace, prefix), o));
        }

        private void putProperty(Bundle bundle, String key, Object value) {
            // Each key gets the namespace when it is put, so a later setNameSpace does not move
            // properties already stored.
            bundle.put(getPropertyNameFor(nameSpace, key), value);
        }

        public Definition putAllPropoitionProperties(int qcmIndex, int propositionIndex, Object object) {
            throw new RuntimeException("Not Yet supported");
        }

        public Definition putAllPropositionProperties(int qcmIndex, int propositionIndex, String prefix, Object object) {
            throw new RuntimeException("Not Yet supported");
        }

        public Definition putAllQcmProperties(int qcmIndex, Object object) {
            // A null prefix puts the object's flattened fields directly under the namespace.
            return putAllQcmProperties(qcmIndex, null, object);
        }

        public Definition putAllQuestionProperties(int qcmIndex, Object object) {
            throw new RuntimeException("Not Yet supported");
        }

        public Definition putAllSummaryProperties(Object object) {
            return putAllSummaryProperties(null, object);
        }

        public Definition putAllQcmProperties(int qcmIndex, String prefix, Object object) {
            putAllProperties(optQcmBundle(qcmIndex), prefix, object);
            return this;
        }

        public Definition putAllQuestionProperties(int qcmIndex, String prefix, Object object) {
            throw new RuntimeException("Not Yet supported");
        }

        public Definition putAllSummaryProperties(String prefix, Object object) {
            putAllProperties(summaryBundle, prefix, object);
            return this;
        }

        public String getNameSpace() {
            return nameSpace;
        }

        public int getPriority() {
            return priority;
        }

        public Bundle getQcmBundle(int index) {

            // Returns null for a qcm index that got no properties, otherwise a new Bundle built
            // from the stored one.
            Bundle bundle = qcmBundleMap.get(index);

            return bundle == null ? null : new Bundle(bundle);
        }

        public Bundle getSummaryBundle() {
            // The supports.* keys are added on every call, so setters take effect whenever they
            // run and overwrite the same keys put with putSummaryProperty; with namespace "quiz"
            // and priority 3 the result holds "X-component.quiz.supports.priority" = 3.
            Bundle bundle = new Bundle(summaryBundle);

            putProperty(bundle, SUPPORTS_ENABLE, enable);
            putProperty(bundle, SUPPORTS_PRIORITY, priority);
            putProperty(bundle, SUPPORTS_BUILDER_VERSION_CODE, builderVersionCode);
            // The name falls back to the namespace when a_2.p(name) is true.
            putProperty(bundle, SUPPORTS_NAME, a_2.p(name) ? nameSpace : name);

            return bundle;
        }

        public Definition putQcmProperty(int index, String key, Object value) {
            putProperty(optQcmBundle(index), key, value);
            return this;
        }

        public Definition putSummaryProperty(String key, Object value) {
            putProperty(summaryBundle, key, value);
            return this;
        }

        public Definition setBuilderVersionCode(int builderVersionCode) {
            this.builderVersionCode = builderVersionCode;
            return this;
        }

        public Definition setEnable(boolean enable) {
            this.enable = enable;
            return this;
        }

        public Definition setName(String name) {
            this.name = name;
            return this;
        }

        public Definition setNameSpace(String nameSpace) {
            // Only keys put after this call, plus the supports.* keys, use the new namespace.
            this.nameSpace = nameSpace;
            return this;
        }

        public Definition setPriority(int priority) {
            this.priority = priority;
            return this;
        }
    }
}
