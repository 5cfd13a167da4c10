package com.quasatro.core.engines;

import android.support.v4.media.session.a_2;

import com.quasatro.core.entities.QSummary;
import com.quasatro.core.entities.Qcm;
import com.quasatro.core.io.QPackage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * manage processing by namespace
 * the summary's {@code "supports"} extra is used to manage this object
 */
public class ComponentManager {
    static final String SUPPORT_DIVIDER = ",";
    static ComponentManager instance;

    private ComponentManager() {
    }


    /**
     * A null or empty string gives an empty array, not [""].
     */
    private static String[] getSupports(String supportString) {


        if (a_2.p(supportString))
            return new String[0];
        return supportString.split(SUPPORT_DIVIDER);
    }

    public static ComponentManager getInstance() {
        if (instance == null)
            instance = new ComponentManager();

        return instance;
    }


    /**
     * A missing supports list counts as enabled. Otherwise the namespace must be one item of the
     * list, so "quiz" does not match "quizPlus".
     */
    private static boolean isEnable(String supports, String namespace) {

        if (a_2.p(supports))
            return true;

        return Arrays.asList(getSupports(supports)).contains(namespace);
    }

    private static boolean isSupported(String supports, String namespace) {

        // Empty, "all", or "all" as one item of the list means every namespace is supported. The
        // remaining cases need the namespace as one item of the list.
        if (a_2.p(supports) || supports.equals(Component.NAMESPACE_SUPPORTS_ALL))
            return true;
        if (Arrays.asList(getSupports(supports)).contains(Component.NAMESPACE_SUPPORTS_ALL)) {
            return true;
        }

        return Arrays.asList(getSupports(supports)).contains(namespace);
    }


    /**
     * Returns the new supports list after adding the namespace. It starts from "default" when none
     * is set and returns the old list unchanged if the namespace is already there.
     */
    private static String createSupport(final QSummary summary, Component.Definition component) {
        String pastSupport = summary.getStringExtra("supports");

        if (a_2.p(pastSupport))
            pastSupport = Component.NAMESPACE_SUPPORTS_DEFAULT;

        if (Arrays.asList(getSupports(pastSupport)).contains(component.getNameSpace())) {
            return pastSupport;
        }


        pastSupport = pastSupport + SUPPORT_DIVIDER + component.getNameSpace();

        String[] supports = getSupports(pastSupport);

        if (supports.length <= 0)
            return component.getNameSpace();

        List<String> namespace = Arrays.asList(supports);

        // highest priority first
        Collections.sort(namespace, new Comparator<String>() {
            @Override
            public int compare(String n1, String n2) {
                // This comparator never returns 0, so equal priorities are ordered arbitrarily.
                return summary.getIntExtra(Component.getPropertyNameFor(n1, Component.SUPPORTS_PRIORITY)) < summary.getIntExtra(Component.getPropertyNameFor(n2, Component.SUPPORTS_PRIORITY)) ? 1 : -1;
            }
        });

        String result = "";
        for (int i = 0; i < namespace.size(); i++) {
            result += namespace.get(i);
            if (i < namespace.size() - 1)
                result += SUPPORT_DIVIDER;

        }

        return result;
    }

    /**
     * apply namespace component to the packageFile and get it
     *
     * @param component {@link com.quasatro.core.engines.Component.Definition}
     * @param qPackage   {@link QPackage}
     * @return An Object linked to {@code namespace}
     * @see com.quasatro.core.engines.Component
     */
    public Component apply(Component.Definition component, QPackage qPackage) {
        // The supports list is written before the definition's bundle, so sorting sees only the
        // priorities that were already in the summary. The new component's own priority is not yet
        // there.
        qPackage.getSummary().putExtra("supports", createSupport(qPackage.getSummary(), component));
        qPackage.getSummary().putExtras(component.getSummaryBundle());
        List<Qcm> qcm = qPackage.getQuestionnaire().getQcms();

        // Only qcms that exist in the package are updated; bundles for larger indexes are ignored.
        // Indexes with no bundle pass null to putExtras.
        for (int i = 0; i < qcm.size(); i++) {
            Qcm qcm1 = qcm.get(i);
            qcm1.putExtras(component.getQcmBundle(i));
        }

        return new Component(component.getNameSpace(), component.getPriority(), qPackage);
    }

    /**
     * make all namespaces supported by {@code qPackage}
     *
     * @param qPackage {@link QPackage}
     */
    public void applySupportAll(QPackage qPackage) {

        qPackage.getSummary().putExtra("supports", Component.NAMESPACE_SUPPORTS_ALL);
    }

    /**
     * destroy namespace component of the packageFile
     *
     * @param namespace component namespace
     * @param qPackage  {@link QPackage}
     */
    public void destroyComponent(String namespace, QPackage qPackage) {
        disableComponent(qPackage, namespace);
        qPackage.getSummary().getExtras();
    }

    /**
     * disable extra component
     *
     * @param qPackage  {@link QPackage}
     * @param namespace component namespace
     * @return true if {@code namespace} is supported and was disabled successfully, {@code false} otherwise
     */
    public boolean disableComponent(QPackage qPackage, String namespace) {
        String support = qPackage.getSummary().getStringExtra("supports");
        String toPut = null;
        if (a_2.p(support) || !isSupported(support, namespace))
            return false;

        List<String> remaining = new ArrayList<>(Arrays.asList(getSupports(support)));
        if (!remaining.removeAll(Collections.singletonList(namespace)))
            return false;
        toPut = "";
        for (int i = 0; i < remaining.size(); i++) {
            toPut += remaining.get(i);
            if (i < remaining.size() - 1)
                toPut += SUPPORT_DIVIDER;
        }

        qPackage.getSummary().putExtra("supports", toPut);
        // Besides removing the namespace from the list, its supports.enable flag is set to false.
        qPackage.getSummary().putExtra(Component.getPropertyNameFor(namespace, Component.SUPPORTS_ENABLE), Boolean.valueOf(false));
        return true;
    }

    /**
     * disable the extra components
     *
     * @param qPackage    {@link QPackage}
     * @param nameSpaces components namespaces
     * @return The number of disabled components
     * @see {@link #disableComponent(QPackage, String)}
     * @see {@link com.quasatro.core.engines.ComponentManager}
     */
    public int disableComponents(QPackage qPackage, String... nameSpaces) {
        int i = 0;
        // Counts only the calls that returned true; duplicate namespaces are tried again each
        // time.
        for (String nameSpace : nameSpaces) {
            i += disableComponent(qPackage, nameSpace) ? 1 : 0;
        }
        return i;
    }

    /**
     * fetch all components that are in {@code packageFile}
     *
     * @param qPackage {@link QPackage}
     * @return {@link ComponentInfos}
     */
    public ComponentInfos fetch(QPackage qPackage) {
        return new ComponentInfos(qPackage);
    }

    public static class ComponentInfos {
        HashMap<String, Component> componentHashMap = new HashMap<>();
        String supportDescription;
        QPackage qp;

        public ComponentInfos(QPackage packageFile) {
            qp = packageFile;
            this.supportDescription = packageFile.getSummary().getStringExtra("supports");
        }

        /**
         * @param namespace component
         * @return {@code namespace} component  {@code priority} is set when component was applied.
         */
        public Component getDeclaredComponent(String namespace) {
            return getComponent(namespace, true, false);
        }

        /**
         * @return all component supports namespace, read from the summary's {@code "supports"} extra
         */
        public String[] getSupports() {
            return ComponentManager.getSupports(supportDescription);
        }

        /**
         * Check if the {@code namespace} component is enable
         *
         * @param namespace component namespace
         * @return {@code true} if the {@code namespace} is enable otherwise {@code false}
         * @see com.quasatro.core.engines.Component#SUPPORTS_ENABLE
         * @see com.quasatro.core.engines.Component#isEnable()
         */
        public boolean isEnable(String namespace) {
            return ComponentManager.isEnable(supportDescription, namespace);
        }

        /**
         * A namespace that is already cached counts as supported even if the supports text has
         * changed since.
         */
        public boolean isSupported(String namespace) {

            if (componentHashMap.containsKey(namespace))
                return true;
            return ComponentManager.isSupported(supportDescription, namespace);
        }

        /**
         * @param namespace Component namespace
         * @return {@code namespace} component  {@code priority} is set when component was applied. null otherwise.
         */
        public Component optComponent(String namespace) {
            return getComponent(namespace, false, true);
        }

        /**
         * @param namespaces components namespaces
         * @return An array of components mapped by their namespaces. One element is null if the {@code namespace} component give doesn't exit or is  not supported
         */
        public Component[] optComponents(String... namespaces) {
            return getComponents(false, true, namespaces);
        }

        /**
         * @param namespace Component namespace
         * @return {@code namespace} component  {@code priority} is set when component was applied.
         */
        public Component getComponent(String namespace) {
            return getComponent(namespace, false, false);
        }

        /**
         * @param namespaces components namespaces
         * @return An array of components mapped by their namespaces
         */
        public Component[] getComponents(String... namespaces) {
            return getComponents(false, false, namespaces);
        }

        public List<Component> getDeclaredComponents() {
            ArrayList<Component> componentList = new ArrayList<>();

            // A package without a supports list declares none. Each namespace in the list is
            // cached, replacing earlier entries.
            for (String namespace : ComponentManager.getSupports(supportDescription)) {
                Component component = Component.create(namespace, qp);
                componentList.add(component);
                componentHashMap.put(component.getNameSpace(), component);
            }

            return componentList;
        }

        /**
         * @param namespaces components namespaces
         * @return An array of components mapped by their namespaces
         */
        public Component[] getDeclaredComponents(String... namespaces) {
      /*
        retrieve  Component  from namespace
        */
            return getComponents(true, false, namespaces);
        }

        /**
         * The cache is checked first. Otherwise, unless optionalComponent is true, the name must
         * appear exactly in the list; "all" is also accepted when declared is false.
         */
        private Component getComponent(String namespace, boolean declared, boolean optionalComponent) {

            Component component = componentHashMap.get(namespace);

            if (component != null)
                return component;

            if (!ComponentManager.isSupported(supportDescription, namespace))

                return null;


            List<String> allComponents = Arrays.asList(ComponentManager.getSupports(supportDescription));

            if (!optionalComponent && !allComponents.contains(namespace))

                if (declared || !Component.NAMESPACE_SUPPORTS_ALL.equals(namespace))

                    return null;


            // The created component is cached under its namespace, so later calls return this same
            // instance.
            component = Component.create(namespace, qp);
            this.componentHashMap.put(component.getNameSpace(), component);
            return component;
        }

        private Component[] getComponents(boolean declared, boolean optionalComponent, String... namespaces) {
            // The result has one slot per namespace, in the same order. A slot is null where
            // getComponent returned null.
            Component[] components = new Component[namespaces.length];
            int i = 0;
            for (String namespace : namespaces) {
                components[i++] = getComponent(namespace, declared, optionalComponent);
            }

            return components;
        }
    }


}
