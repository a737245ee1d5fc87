package com.zenlatix.ds.dp.share.adapter.google.apps.drive.spi;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.share.adapter.google.apps.drive.spi.annotation.OperationDependency;
import com.zenlatix.ds.dp.share.adapter.google.apps.drive.spi.annotation.ParameterUpdater;
import com.zenlatix.ds.dp.share.adapter.google.apps.drive.spi.annotation.ParameterUpdaterProvider;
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
 * {@link DependencySolver} is a static utility class which maintains, per {@link GoogleDriveResource} class, the mapping from
 * operation factories to operation constructors and from parameter updater keys to parameter updater methods.
 * Operations are declared with the <code>&#064;OperationDependency</code> annotation, parameter updaters with the
 * <code>&#064;ParameterUpdater</code> annotation inside classes annotated with <code>&#064;ParameterUpdaterProvider</code>.
 */
public final class DependencySolver {

  /**
   * There is one entry per resource class. In that entry, factory classes map to operation
   * constructors and updater keys map to updater methods. Both kinds of key share one map.
   */
  private static final Map<Class<?>, DependencyEntry> ENTRIES = Collections.synchronizedMap(new HashMap<>());

  private DependencySolver() {
    // Throwing here also blocks instantiation through reflection.
    throw new AssertionError("Instantiation not allowed");
  }

  /* ////////////////////////////////////////////////////////////////////////////
   * DEPENDENCY REGISTRATION
   *///////////////////////////////////////////////////////////////////////////

  /**
   * Registers parameter updaters defined in each class with <code>&#064;ParameterUpdaterProvider</code> annotation.
   * <p>
   * The parameter updater in each class is defined with <code>&#064;ParameterUpdater</code> annotation specifying
   * the <code>calledBy</code> attribute as its key. The parameter updater must be in the format below:
   * </p>
   * <pre>
   * &#064;ParameterUpdater(calledBy="&lt;parameter-updater-key-name&gt;")
   * static String[] &lt;parameter-updater-method-name&gt;(&lt;resource-class&gt; resource,
   *                                                   OperationConfigurator configurator) throws Exception
   * </pre>
   * Any attempt to duplicate parameter updater with the same <code>parameter-updater-key-name</code>
   * results in a failed assertion pointing to the duplicated parameter updater methods.
   * <p>
   * The above parameter updater method will be called when {@link #updateParameters(GoogleDriveResource, String, OperationConfigurator)}
   * is invoked.
   * </p>
   *
   * @param updaterClasses updaters classes
   */
  public static void registerParameterUpdaters(final Class<?>... updaterClasses) {

    // This set skips only repeats within the same call. Passing a class again in a later call
    // re-registers its keys, and that fails as a duplicate.
    final Set<Class<?>> clzSet = new HashSet<>();

    for (final Class<?> updaterClz : updaterClasses) {
      if (clzSet.add(updaterClz)) {
        // Fails when the class lacks @ParameterUpdaterProvider.
        ParameterUpdaterProvider provider = getAnnotation(updaterClz, ParameterUpdaterProvider.class);
        Class<? extends GoogleDriveResource> resClz = provider.resource();
        int registered = registerMethods(updaterClz.getDeclaredMethods(), resClz);
        // check if the method with @ParameterUpdater has never been defined
        if (registered == 0) {
          Assert.fail(updaterClz.getSimpleName() + " must have method(s) annotated with "
                      + ParameterUpdater.class.getCanonicalName());
        }
      }
    }
  }

  /**
   * Registers the constructor of each operation class under its <code>OperationFactory</code> and
   * <code>GoogleDriveResource</code> class, both taken from its <code>&#064;OperationDependency</code> annotation.
   *
   * @param operationClasses operation classes
   * @throws Exception when an operation class has no (OperationConfiguration, OperationContext) constructor
   */
  @SafeVarargs
  public static void registerOperations(final Class<? extends Operation>... operationClasses) throws Exception {

    // Within one call, each factory may be claimed by only one operation class, whatever its
    // resource. Across calls, the register result catches a repeated factory for the same
    // resource.
    final Set<Class<?>> factoryClzSet = new HashSet<>();
    final Set<Class<?>> clzSet = new HashSet<>();

    for (final Class<? extends Operation> opClz : operationClasses) {
      if (clzSet.add(opClz)) {
        OperationDependency dependency = getAnnotation(opClz, OperationDependency.class);
        Class<? extends OperationFactory> factoryClz = dependency.factory();
        Class<? extends GoogleDriveResource> resClz = dependency.resource();

        if (!factoryClzSet.add(factoryClz)) {
          Assert.fail("Duplicated operation class for factory " + factoryClz.getName());
        }

        // The constructor must be public and take exactly (OperationConfiguration,
        // OperationContext). Otherwise NoSuchMethodException propagates.
        Constructor<? extends Operation> constructor = opClz.getConstructor(OperationConfiguration.class, OperationContext.class);
        if (register(factoryClz, constructor, resClz) != null) {
          Assert.fail("Duplicated operation class for factory " + factoryClz.getName());
        }
      }
    }
  }

  /* ////////////////////////////////////////////////////////////////////////////
   * DEPENDENCY RESOLUTION FOR OPERATION CREATION
   *///////////////////////////////////////////////////////////////////////////

  public static Operation createOperation(final OperationFactory factory,
      final GoogleDriveResource resource,
      OperationConfiguration configuration,
      OperationContext context) throws Exception {

    // Lookup uses the exact runtime classes of factory and resource. A subclass of a registered
    // resource class is not found.
    @SuppressWarnings("unchecked")
    Constructor<? extends Operation> constructor = (Constructor<? extends Operation>) refer(((Object) factory).getClass(),
        resource.getClass());
    assertNotNull(constructor,
        "Operation associated with factory[" + className(factory) + "] not found for " + className(resource));

    // InvocationTargetException is unwrapped so callers see the constructor's own exception.
    // Errors stay wrapped.
    try {
      return constructor.newInstance(configuration, context);
    } catch (InvocationTargetException e) {
      // rethrow the exception thrown by the constructor itself
      if (e.getCause() instanceof Exception) {
        throw (Exception) e.getCause();
      }
      throw e;
    }
  }

  /* ////////////////////////////////////////////////////////////////////////////
   * DEPENDENCY RESOLUTION FOR PARAMETER UPDATING
   *///////////////////////////////////////////////////////////////////////////

  /**
   * Invokes the parameter updater keyed-by <code>paramKey</code> registered for the class of <code>resource</code>.
   * A parameter updater keyed-by <code>paramKey</code> must be registered with {@link #registerParameterUpdaters(Class...)}.
   *
   * @param resource the common resource instance of which shares among different operations
   * @param paramKey the parameter updater key
   * @param configurator the operation configurator
   * @return parameters returned by the parameter updater
   * @throws Exception declared in each parameter updater
   */
  public static String[] updateParameters(final GoogleDriveResource resource,
      final String paramKey,
      final OperationConfigurator configurator) throws Exception {

    // The key is looked up only under the exact runtime class of the resource.
    Method updater = refer(paramKey, resource.getClass());
    assertNotNull(updater, "Parameter updater associated with key[" + paramKey + "] not found for " + className(resource));
    // Lets non-public updater methods be invoked.
    updater.setAccessible(true);
    try {
      // The target is null because registered updaters are validated as static.
      return (String[]) updater.invoke(null, resource, configurator);
    } catch (InvocationTargetException e) {
      // rethrow the exception thrown by the parameter updater itself
      if (e.getCause() instanceof Exception) {
        throw (Exception) e.getCause();
      }
      throw e;
    }
  }

  /* ////////////////////////////////////////////////////////////////////////////
   * PRIVATE SECTION
   *///////////////////////////////////////////////////////////////////////////

  private static int registerMethods(Method[] methods, Class<? extends GoogleDriveResource> resClz) {
    // Returns the number of distinct keys registered from this class. Zero means no method carried
    // @ParameterUpdater.
    Set<String> registeredKeySet = new HashSet<>();
    for (Method method : methods) {
      ParameterUpdater updater = method.getAnnotation(ParameterUpdater.class);
      if (updater != null) {
        String calledBy = updater.calledBy();
        Assert.notNullNorBlank(calledBy, "calledBy");
        // a key may only be used once within the same class
        if (!registeredKeySet.add(calledBy)) {
          Assert.fail("Duplicated parameter updaters for key " + calledBy + " found in " + declaringClassName(method));
        }
        // Validation runs before registration, so a method that fails it is never stored.
        validateParameterUpdaterMethod(resClz, method);
        // register method under the resource class
        Method anotherMethod = register(calledBy, method, resClz);
        if (anotherMethod != null) {
          Assert.fail("Duplicated parameter updaters for key "
                      + calledBy + " found in " + declaringClassName(method) + " and " + declaringClassName(anotherMethod));
        }
      }
    }
    return registeredKeySet.size();
  }

  private static <A extends Annotation> A getAnnotation(Class<?> annotatedClz, Class<A> targetClz) {
    A annotation = annotatedClz.getAnnotation(targetClz);
    assertNotNull(annotation, annotatedClz.getSimpleName() + " must be annotated with " + targetClz.getSimpleName());
    return annotation;
  }

  /**
   * The rules are: static, exactly two parameters, a first parameter that accepts the resource
   * class, and a second parameter that is OperationConfigurator or a subtype of it.
   */
  private static void validateParameterUpdaterMethod(Class<? extends GoogleDriveResource> resClz, Method method) {
    if (!Modifier.isStatic(method.getModifiers())) {
      Assert.fail(method.getName() + " must be static");
    }
    Class<?>[] paramClz = method.getParameterTypes();
    if (paramClz.length != 2) {
      Assert.fail(method.getName() + " must have 2 arguments");
    }
    if (!paramClz[0].isAssignableFrom(resClz)) {
      Assert.fail("First argument of " + method.getName() + " must be " + resClz.getSimpleName() + "-compatible");
    }
    if (!OperationConfigurator.class.isAssignableFrom(paramClz[1])) {
      Assert.fail("Second argument of " + method.getName() + " must be " + OperationConfigurator.class.getSimpleName()
                  + "-compatible");
    }
  }

  /**
   * Creates the resource's entry on first use. Returns the value previously stored under the key,
   * or null.
   */
  private static <K, V> V register(K key, V value, Class<? extends GoogleDriveResource> resClz) {
    DependencyEntry entry;
    synchronized (ENTRIES) {
      entry = ENTRIES.get(resClz);
      if (entry == null) {
        entry = new DependencyEntry();
        ENTRIES.put(resClz, entry);
      }
    }
    return entry.put(key, value);
  }

  /**
   * Returns null when either the resource class or the key is unknown.
   */
  private static <K, V> V refer(K key, Class<? extends GoogleDriveResource> resClz) {
    DependencyEntry entry = ENTRIES.get(resClz);
    if (entry == null) {
      return null;
    }
    @SuppressWarnings("unchecked")
    V value = (V) entry.get(key);
    return value;
  }

  private static class DependencyEntry {

    private final Map<Object, Object> objMap = Collections.synchronizedMap(new HashMap<>());

    <K> Object get(K key) {
      return objMap.get(key);
    }

    <K, V> V put(K key, V value) {
      @SuppressWarnings("unchecked")
      V ret = (V) objMap.put(key, value);
      return ret;
    }

  }

  private static String declaringClassName(Method method) {
    return method.getDeclaringClass().getCanonicalName();
  }

  private static String className(Object obj) {
    return obj.getClass().getCanonicalName();
  }

  private static void assertNotNull(Object obj, String message) {
    if (obj == null) {
      Assert.fail(message);
    }
  }

  @SuppressWarnings("unused")
  private static String dump(Object obj) {
    if (obj instanceof Map) {
      return dumpMap((Map<?, ?>) obj);
    }

    return obj.toString();
  }

  /**
   * An empty map yields "". Otherwise entries print one per line as [key->value], and nested maps
   * are dumped recursively.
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

  // Clears all registered dependencies.
  static void clearDependency() {
    ENTRIES.clear();
  }

}
