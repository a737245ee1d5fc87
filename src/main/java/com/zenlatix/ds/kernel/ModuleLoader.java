/*
 * Scans the kernel modules directory once, builds a KernelModuleConfiguration for each
 * subdirectory and keeps them grouped by module type. Within each group, a module comes after the
 * modules it depends on. getInstance creates the single shared loader lazily, and the constructor
 * checks the kernel and modules directories, creates one SharedClassLoader and runs init, which
 * loads and groups the configurations and then sorts each group first by name and then by
 * dependencies. The getModulesByType methods copy groups out as arrays, and getModuleClassLoader
 * builds a class loader over a module's own directory, backed by the shared loader.
 */
package com.zenlatix.ds.kernel;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.ModuleConfiguration;
import com.zenlatix.ds.common.kernel.ModuleConfigurationException;
import com.zenlatix.ds.common.kernel.ModuleName;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the kernel module configurations found under the kernel modules directory, grouped by module type.
 */
public class ModuleLoader {

    // /////////////////////////////////////////////////////////////
    //
    // public static fields
    //
    // /////////////////////////////////////////////////////////////

    public static final String TYPE_NODE = "node";

    public static final String TYPE_CONNECTOR = "connector";

    public static final String TYPE_SESSION = "session";

    public static final String TYPE_SYSTEM_MODULE_CONTAINER = "systemModuleContainer";

    public static final String TYPE_SYSTEM_MODULE = "systemModule";

    public static final String TYPE_SCRIPT_RUNNER_CONTAINER = "scriptRunnerContainer";

    public static final String TYPE_SCRIPT_RUNNER_MODULE = "scriptRunnerModule";

    // /////////////////////////////////////////////////////////////
    //
    // public static methods
    //
    // /////////////////////////////////////////////////////////////

    public static synchronized ModuleLoader getInstance() throws IOException {
        // Creation is lazy and synchronized; if the constructor throws IOException, self stays
        // null and the next call tries again.
        if (self == null) {
            self = new ModuleLoader();
        }
        return self;
    }

    // /////////////////////////////////////////////////////////////
    //
    // public methods
    //
    // /////////////////////////////////////////////////////////////

    /**
     * Returns the module configurations of the given type, or an empty array if there are none.
     */
    public ModuleConfiguration[] getModulesByType(String type) {
        Assert.notNullNorBlank(type, "moduleType");

        // modules is keyed by module type; an unknown type yields a new empty array rather than
        // null, and a known type yields a fresh array, so callers cannot reorder the stored list.
        List list = modules.get(type);
        if (list == null) {
            return new ModuleConfiguration[0];
        }
        return (ModuleConfiguration[]) list.toArray(new ModuleConfiguration[0]);
    }

    public ModuleConfiguration[] getModulesByType(String[] types) {
        Assert.notNull(types, "moduleTypes");

        List result = new ArrayList();
        // Results are concatenated in the order of the types array, and each group keeps its
        // dependency order; a type listed twice contributes its modules twice, and a blank entry
        // fails the assertion partway through.
        for (int i = 0; i < types.length; i++) {
            Assert.notNullNorBlank(types[i], "moduleType:" + i);
            List list = modules.get(types[i]);
            if (list != null) {
                result.addAll(list);
            }
        }
        return (ModuleConfiguration[]) result.toArray(new ModuleConfiguration[0]);
    }

    // /////////////////////////////////////////////////////////////
    //
    // private static class NameBasedKernelModuleConfigurationComparator
    //
    // /////////////////////////////////////////////////////////////

    private static class NameBasedKernelModuleConfigurationComparator implements Comparator<KernelModuleConfiguration> {
        public int compare(KernelModuleConfiguration o1, KernelModuleConfiguration o2) {
            // Orders by the module name's type string in natural String order; init applies this
            // before the dependency sort, so unrelated modules come out alphabetically.
            return o1.getModuleName().getType().compareTo(o2.getModuleName().getType());
        }
    }

    // /////////////////////////////////////////////////////////////
    //
    // private static methods
    //
    // /////////////////////////////////////////////////////////////

    private static void sortByDependencies(List<KernelModuleConfiguration> list) {
        // Depth-first ordering places each module after its dependencies in the same list.
        // Example: for [a, b, c] where a depends on c, a pulls c in first, giving [c, a, b], and c
        // is then skipped as already placed.
        List<KernelModuleConfiguration> sortedList = new ArrayList<KernelModuleConfiguration>();

        for (KernelModuleConfiguration kernelModule : list) {
            try {
                copyToListAndSortByDependencies(kernelModule, list, sortedList);
            } catch (Exception e) {
                // A failure on one module is logged and the loop moves on to the next; the failing
                // module is not added, so getModulesByType will not return it.
                Res.boot().warn(Messages.getString("boot.module.invalid", kernelModule.getModuleName().getType()), e);
            }
        }

        // The contents are replaced in place, so the list stored in the modules map is the one
        // that ends up reordered.
        list.clear();
        list.addAll(sortedList);
    }

    private static void copyToListAndSortByDependencies(KernelModuleConfiguration kernelModuleConf, List<KernelModuleConfiguration> list,
            List<KernelModuleConfiguration> sortedList) throws ModuleConfigurationException {
        // Modules already placed, whether as a dependency or earlier in the loop, are skipped so
        // each one appears once.
        if (sortedList.contains(kernelModuleConf)) {
            return;
        }

        String[] depends = kernelModuleConf.getDepends();
        for (String depending : depends) {
            // Dependencies are looked up only in the same type group; a name with no match there
            // is ignored.
            KernelModuleConfiguration dependingKernelModuleConf = getKernelModuleConfiguration(depending, list);
            if (dependingKernelModuleConf != null) {
                if (kernelModuleConf == dependingKernelModuleConf) {
                    throw new ModuleConfigurationException("depends self kernel module.");
                }

                // reject two modules that depend directly on each other
                String[] dependingKernelModuleConfDepends = dependingKernelModuleConf.getDepends();
                for (String dependingKernelModuleConfDepending : dependingKernelModuleConfDepends) {
                    if (dependingKernelModuleConfDepending.equals(kernelModuleConf.getModuleName().getType())) {
                        throw new ModuleConfigurationException("depends kernel modules each other.");
                    }
                }

                // reject modules that depend on each other through other modules
                if (dependsOn(dependingKernelModuleConf, kernelModuleConf, list, new ArrayList<KernelModuleConfiguration>())) {
                    throw new ModuleConfigurationException("depends kernel modules each other.");
                }

                copyToListAndSortByDependencies(dependingKernelModuleConf, list, sortedList);
            }
        }

        // The module is added only after all its dependencies, which gives the dependencies-first
        // order.
        sortedList.add(kernelModuleConf);
    }

    private static boolean dependsOn(KernelModuleConfiguration from, KernelModuleConfiguration target, List<KernelModuleConfiguration> list,
            List<KernelModuleConfiguration> visited) {
        // visited stops the walk from looping on cycles that do not pass through target, such as a
        // self dependency.
        if (visited.contains(from)) {
            return false;
        }
        visited.add(from);
        for (String name : from.getDepends()) {
            KernelModuleConfiguration dep = getKernelModuleConfiguration(name, list);
            // Returns true as soon as target is found, either directly or through any chain; names
            // with no match give null and are skipped.
            if (dep == target || (dep != null && dependsOn(dep, target, list, visited))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Linear search by type string; returns the first match or null.
     */
    private static KernelModuleConfiguration getKernelModuleConfiguration(String type, List<KernelModuleConfiguration> list) {
        for (KernelModuleConfiguration conf : list) {
            if (conf.getModuleName().getType().equals(type)) {
                return conf;
            }
        }
        return null;
    }

    // /////////////////////////////////////////////////////////////
    //
    // package-local methods
    //
    // /////////////////////////////////////////////////////////////

    ClassLoader getModuleClassLoader(ModuleName name) {
        // A new loader is made on each call, reading from the module's subdirectory named after
        // its type, with the shared loader passed in.
        return new ModuleClassLoader(new File(modulesDir, name.getType()), sharedClassLoader);
    }

    // /////////////////////////////////////////////////////////////
    //
    // private constructors
    //
    // /////////////////////////////////////////////////////////////

    private ModuleLoader() throws IOException {
        // kernelDir is set by its field initializer before this body runs, so it can be checked
        // first.
        if (!kernelDir.exists()) {
            throw new FileNotFoundException(kernelDir.getAbsolutePath());
        }

        modulesDir = new File(kernelDir, MODULES_DIR);
        if (!modulesDir.exists()) {
            throw new FileNotFoundException(modulesDir.getAbsolutePath());
        }
        if (!modulesDir.isDirectory()) {
            throw new FileNotFoundException(modulesDir.getAbsolutePath() + " is not a directory.");
        }

        // The shared loader must exist before init, which hands it to each
        // KernelModuleConfiguration.
        sharedClassLoader = new SharedClassLoader(kernelDir);

        modules = new HashMap<String, List>();
        init();
    }

    // /////////////////////////////////////////////////////////////
    //
    // private methods
    //
    // /////////////////////////////////////////////////////////////

    private void init() {
        File[] moduleDirs = modulesDir.listFiles();

        for (int i = 0; i < moduleDirs.length; ++i) {
            if (moduleDirs[i].isDirectory()) {
                KernelModuleConfiguration config = null;
                try {
                    config = new KernelModuleConfiguration(moduleDirs[i], sharedClassLoader);
                } catch (Exception e) {
                    // A directory whose configuration cannot be built is logged and left out of
                    // every group.
                    Res.boot().warn(Messages.getString("boot.module.invalid", moduleDirs[i].getName()), e);
                    continue;
                }

                // Groups are keyed by the configuration's module type and created on first use.
                String type = config.getModuleType();
                List list = modules.get(type);
                if (list == null) {
                    list = new ArrayList();
                    modules.put(type, list);
                }
                list.add(config);
            }
        }

        for (List<KernelModuleConfiguration> list : modules.values()) {
            Collections.sort(list, new NameBasedKernelModuleConfigurationComparator());
        }
        // Dependency sorting runs per group, after the name sort, so it never looks across types.
        for (List<KernelModuleConfiguration> list : modules.values()) {
            sortByDependencies(list);
        }
    }

    // /////////////////////////////////////////////////////////////
    //
    // private static status
    //
    // /////////////////////////////////////////////////////////////

    private static ModuleLoader self;

    private static final String KERNEL_DIR = "kernel";

    private static final String MODULES_DIR = "modules";

    // /////////////////////////////////////////////////////////////
    //
    // private status
    //
    // /////////////////////////////////////////////////////////////

    private final File kernelDir = new File(LocalSystem.getSystemDir(KERNEL_DIR));

    private final File modulesDir;

    private final SharedClassLoader sharedClassLoader;

    private final Map<String, List> modules;

}
