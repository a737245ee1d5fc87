package com.zenlatix.ds.dp.share.adapter.google.apps.sheets.spi;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.share.adapter.google.apps.sheets.spi.annotation.OperationDependency;
import com.zenlatix.ds.dp.share.adapter.google.apps.sheets.spi.annotation.ParameterUpdater;
import com.zenlatix.ds.dp.share.adapter.google.apps.sheets.spi.annotation.ParameterUpdaterProvider;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Solves, per {@link GoogleSheetsResource} class, the dependency between
 * an {@link OperationFactory} and its {@link Operation} class,
 * and between a parameter key and its {@link ParameterUpdater} method.
 */
public final class DependencySolver {

    // Map of GoogleSheetsResource class to the entry which holds 
    // the dependencies on the Google Sheets resource
    private static final Map<Class<?>, DependencyEntry> ENTRIES = Collections
            .synchronizedMap(new HashMap<Class<?>, DependencyEntry>());

    /**
     * Default constructor.
     */
    private DependencySolver() {
        // Throwing here also blocks reflective instantiation; the class only holds static state.
        throw new AssertionError("Instantiation not allowed");
    }

    /**
     * Registers the parameter updater methods declared in the specified classes.
     * 
     * @param updaterClasses   classes annotated with {@link ParameterUpdaterProvider}
     */
    public static void registerParameterUpdaters(
            Class<?>... updaterClasses) {

        // Tracks the classes seen in this call, so a class passed twice is processed once instead
        // of being reported as a duplicate of itself.
        Set<Class<?>> clzSet = new HashSet<Class<?>>();

        for (Class<?> updaterClz : updaterClasses) {

            if (clzSet.add(updaterClz)) {

                // Process the annotation @ParameterUpdaterProvider
                ParameterUpdaterProvider provider = getAnnotation(updaterClz,
                        ParameterUpdaterProvider.class);

                // Updaters are registered under this exact resource class; lookups use the
                // resource's runtime class, so a subclass instance does not find them.
                Class<? extends GoogleSheetsResource> resClz = provider.resource();

                // Process all the methods annotated with @ParameterUpdater
                int registered = registerMethods(updaterClz.getDeclaredMethods(),
                        resClz);

                // A provider class without any annotated method is reported as a configuration
                // error instead of being ignored.
                if (registered == 0) {
                    Assert.fail(updaterClz.getSimpleName() + " must have method(s) annotated with "
                            + ParameterUpdater.class.getCanonicalName());
                }
            }

        }

    } // End of registerParameterUpdaters()

    /**
     * Registers the specified operation classes with their factories.
     * 
     * @param operationClasses   classes annotated with {@link OperationDependency}
     */
    @SuppressWarnings("unchecked")
    public static void registerOperations(Class<? extends Operation>... operationClasses)
            throws Exception {

        // Within one call a factory may appear only once, even for different resource classes;
        // across calls, only a repeat for the same resource class is caught by the register result
        // below.
        Set<Class<?>> factoryClzSet = new HashSet<Class<?>>();
        Set<Class<?>> clzSet = new HashSet<Class<?>>();

        for (Class<? extends Operation> opClz : operationClasses) {

            // The same operation class listed twice is skipped rather than reported.
            if (clzSet.add(opClz)) {

                // Process the annotation @OperationDependency
                OperationDependency dependency = getAnnotation(opClz, OperationDependency.class);

                Class<? extends OperationFactory> factoryClz = dependency.factory();
                Class<? extends GoogleSheetsResource> resClz = dependency.resource();

                if (!factoryClzSet.add(factoryClz)) {
                    Assert.fail("Duplicated operation class for factory " + factoryClz.getName());
                }

                // Constructor with OperationConfiguration & OperationContext
                Constructor<? extends Operation> constructor = opClz.<OperationConfiguration, OperationContext> getConstructor(
                        OperationConfiguration.class, OperationContext.class);

                // The constructor above must be public and take exactly (OperationConfiguration,
                // OperationContext); otherwise getConstructor throws NoSuchMethodException before
                // anything is registered. A non-null previous value means this factory was already
                // bound for this resource class.
                if (DependencySolver.<Class<? extends OperationFactory>, Constructor<? extends Operation>> register(factoryClz, constructor,
                        resClz) != null) {

                    Assert.fail("Duplicated operation class for factory " + factoryClz.getName());
                }

            }

        }

    } // End of registerOperations()

    /**
     * Creates the operation associated with the specified factory and {@link GoogleSheetsResource}.
     * 
     * @param factory    the operation factory
     * @param resource   the {@link GoogleSheetsResource} who has a reference on the specified factory
     * @param configuration   the operation configuration
     * @param context   the operation context
     * 
     * @return associated operation
     */
    @SuppressWarnings("unchecked")
    public static Operation createOperation(OperationFactory factory,
            GoogleSheetsResource resource,
            OperationConfiguration configuration, OperationContext context)
                    throws Exception {

        // Returns constructor with OperationConfiguration & OperationContext parameters
        Constructor<? extends Operation> constructor = (Constructor<? extends Operation>) refer(
                factory.getClass(), resource.getClass());

        // Lookup uses the exact runtime classes of both factory and resource, so an unregistered
        // pair is reported here.
        assertNotNull(constructor,
                "Operation associated with factory[" + className(factory) + "] not found for "
                        + className(resource));

        try {
            return constructor.newInstance(configuration, context);
        } catch (InvocationTargetException e) {
            // Unwraps the reflection wrapper so callers see the exception thrown by the operation
            // constructor itself; Errors and other throwables stay wrapped.
            if (e.getCause() instanceof Exception) {
                throw (Exception) e.getCause();
            }
            throw e;
        }

    } // End of createOperation()

    /**
     * Updates the parameters associated with the specified key.
     * 
     * @param resource   the {@link GoogleSheetsResource}
     * @param paramKey   the key of the parameter updater
     * @param configurator   the operation configurator
     * 
     * @return the result of the parameter updater
     */
    public static String[] updateParameters(GoogleSheetsResource resource,
            String paramKey, OperationConfigurator configurator)
                    throws Exception {

        // Returns parameter updater method
        Method updater = (Method) refer(paramKey, resource.getClass());

        // Lookup uses the resource's exact runtime class, so a key registered for another resource
        // class is reported here.
        assertNotNull(updater, "Parameter updater associated with key[" + paramKey
                + "] not found for " + className(resource));

        // Exposes the method to be invoked
        updater.setAccessible(true);

        try {
            // A null receiver works because registration requires the updater to be static, and
            // setAccessible above allows non-public updaters. A non-null result of another type
            // than String[] fails with ClassCastException.
            return (String[]) updater.invoke(null, resource, configurator);
        } catch (InvocationTargetException e) {
            // Unwraps the reflection wrapper so callers see the updater's own exception; Errors
            // stay wrapped.
            if (e.getCause() instanceof Exception) {
                throw (Exception) e.getCause();
            }
            throw e;
        }

    } // End of updateParameters()

    /**
     * Registers the methods annotated with {@link ParameterUpdater}.
     * 
     * @param methods   the target collection of methods from which to find the annotated ones
     * 
     * @return count of updaters registered
     */
    private static int registerMethods(Method[] methods,
            Class<? extends GoogleSheetsResource> resClz) {

        // Keep keys so that we ensure there's no duplicate
        Set<String> registeredKeySet = new HashSet<String>();

        // Callers pass getDeclaredMethods, so only methods declared directly on the provider class
        // are considered; inherited updaters are not registered.
        for (Method method : methods) {

            // Process the annotation @ParameterUpdater
            ParameterUpdater updater = method.getAnnotation(ParameterUpdater.class);

            if (updater != null) {

                String calledBy = updater.calledBy();
                // calledBy is the key later passed to updateParameters, so a blank key is
                // rejected.
                Assert.notNullNorBlank(calledBy, "calledBy");

                // Catches duplicate keys within one provider class; the register result below
                // catches a key already registered for the same resource class by another class or
                // an earlier call.
                if (!registeredKeySet.add(calledBy)) {

                    // Duplicated entries
                    Assert.fail("Duplicated parameter updaters for key " + calledBy + " found in "
                            + declaringClassName(method));
                }

                validateParameterUpdaterMethod(resClz, method);

                // Registers the calledBy and the associated method
                Method anotherMethod = register(calledBy, method, resClz);

                if (anotherMethod != null) {
                    // Duplicated entries
                    Assert.fail("Duplicated parameter updaters for key " + calledBy + " found in "
                            + declaringClassName(method) + " and " + declaringClassName(anotherMethod));
                }

            }

        }

        // Counts distinct keys, which equals the number of annotated methods whenever no duplicate
        // was reported.
        return registeredKeySet.size();

    } // End of registerMethods()

    /**
     * Retrieves an annotation from the specified class.
     * The retrieved annotation cannot be null.
     * 
     * @param annotatedClz   the class to retrieve the annotation from
     * @param targetClz   the annotation class
     * 
     * @return the desired annotation (non-null)
     */
    private static <A extends Annotation> A getAnnotation(Class<?> annotatedClz,
            Class<A> targetClz) {

        A annotation = annotatedClz.getAnnotation(targetClz);

        // A missing annotation is reported with the simple names of both classes.
        assertNotNull(annotation, annotatedClz.getSimpleName() + " must be annotated with "
                + targetClz.getSimpleName());

        return annotation;

    } // End of getAnnotation()

    /**
     * Validates the specified method so that it is used as a parameter updater method.
     * 
     * @param resClz   the {@link GoogleSheetsResource} class the method is registered for
     * @param method   the method to validate
     */
    private static void validateParameterUpdaterMethod(
            Class<? extends GoogleSheetsResource> resClz, Method method) {

        // A static method
        if (!Modifier.isStatic(method.getModifiers())) {
            Assert.fail(method.getName() + " must be static");
        }

        Class<?>[] paramClz = method.getParameterTypes();

        // Must have two arguments
        if (paramClz.length != 2) {
            Assert.fail(method.getName() + " must have 2 arguments");
        }

        // First arg must be Google Sheets resource-compatible
        if (!paramClz[0].isAssignableFrom(resClz)) {
            // The resource class must be passable as the first argument, e.g. a parameter typed
            // GoogleSheetsResource accepts any resource class.
            Assert.fail("First argument of " + method.getName() + " must be "
                    + resClz.getSimpleName() + "-compatible");
        }

        // Second arg must be OperationConfigurator-compatible
        if (!OperationConfigurator.class.isAssignableFrom(paramClz[1])) {
            // Checked in the opposite direction from the first argument: the parameter must be
            // OperationConfigurator or a subtype of it.
            Assert.fail("Second argument of " + method.getName() + " must be "
                    + OperationConfigurator.class.getSimpleName() + "-compatible");
        }

    } // End of validateParameterUpdaterMethod()

    //===============================================================================
    // Dependency Entry
    //===============================================================================

    /**
     * Stores one or more dependencies associated with one Google Sheets resource.
     * The {@link GoogleSheetsResource} class is the primary key and the DependencyEntry is a value associated with the key in ENTRIES.
     */
    private static class DependencyEntry {

        /**
         * Holds a calledBy key or a factory class as the key, and the updater method or operation constructor as its value.
         */
        private final Map<Object, Object> objMap = Collections.synchronizedMap(new HashMap<Object, Object>());

        /**
         * 
         * @param key   the key to locate the associated object
         * 
         * @return the object associated with the specified key
         */
        <K> Object get(K key) {

            return objMap.get(key);

        } // End of get()

        /**
         * Registers the specified object which is associated with the input key.
         * 
         * @param key   the key to be registered
         * @param value   the object to put
         * 
         * @return the object associated with the registered key previously
         *             returned or null if no object associated previously
         */
        <K, V> V put(K key, V value) {

            // Returns the previous value so callers can detect duplicates. Keys of both kinds
            // share one map; a String calledBy key never equals a factory Class key.
            return (V) objMap.put(key, value);

        } // End of put()

    } // End of DependencyEntry

    //===============================================================================
    // [ 'registerMethods' ] Private Methods
    //===============================================================================

    private static String declaringClassName(Method method) {
        return method.getDeclaringClass().getCanonicalName();
    }

    //===============================================================================
    // [ 'self-dependency' ] Private Methods
    //===============================================================================

    /**
     * Registers the entry.
     * 
     * @param value   the value associated with the specified key
     */
    private static <K, V> V register(K key, V value,
            Class<? extends GoogleSheetsResource> resClz) {

        // The per-resource entry is created on first registration for that resource class.
        DependencyEntry entry;

        synchronized (ENTRIES) {
            entry = ENTRIES.get(resClz);

            if (entry == null) {
                entry = new DependencyEntry();
                ENTRIES.put(resClz, entry);
            }
        }

        return entry.<K, V> put(key, value);
    }

    /**
     * Retrieves the object associated with the specified key and the {@link GoogleSheetsResource} class.
     * 
     * @param key   the key to the specific object
     * @param resClz   the {@link GoogleSheetsResource} class
     * 
     * @return the object associated with the specified key, or null if none
     */
    @SuppressWarnings("unchecked")
    private static <K, V> V refer(K key, Class<? extends GoogleSheetsResource> resClz) {

        // Null is returned both when the resource class has no entry and when the key is absent;
        // callers report both the same way.
        DependencyEntry entry = ENTRIES.get(resClz);

        if (entry == null) {
            return null;
        }

        return (V) entry.get(key);
    }

    //===============================================================================
    // [ Miscellaneous ] Private Methods
    //===============================================================================

    private static String className(Object obj) {
        // Uses the runtime class, so a subclass prints its own name.
        return obj.getClass().getCanonicalName();
    }

    private static void assertNotNull(Object obj, String message) {
        if (obj == null) {
            Assert.fail(message);
        }
    }

    private static String dump(Object obj) {
        if (obj instanceof Map<?, ?>) {
            return dumpMap((Map<?, ?>) obj);
        }

        return obj.toString();
    }

    /**
     * Entries print as [key->value] separated by newlines, nested maps expanded; e.g. a map of
     * a=1, b=2 gives "[a->1]\n[b->2]" in iterator order. An empty map gives "".
     */
    private static <K, V> String dumpMap(Map<K, V> map) {
        if (map.isEmpty()) {
            return "";
        }

        StringBuilder sb = new StringBuilder();

        Iterator<Map.Entry<K, V>> itr = map.entrySet().iterator();
        Map.Entry<K, V> ent = itr.next();
        sb.append("[").append(ent.getKey()).append("->");
        sb.append(dump(ent.getValue())).append("]");

        while (itr.hasNext()) {
            ent = itr.next();
            sb.append("\n[").append(ent.getKey()).append("->");
            sb.append(dump(ent.getValue())).append("]");
        }

        return sb.toString();
    }

    //===============================================================================
    // Package Methods
    //===============================================================================

    /**
     * Clears ENTRIES.
     */
    static void clearDependency() {
        // Removes every registration for all resource classes; lookups return null until classes
        // are registered again.
        ENTRIES.clear();
    }

} // End of DependencySolver
