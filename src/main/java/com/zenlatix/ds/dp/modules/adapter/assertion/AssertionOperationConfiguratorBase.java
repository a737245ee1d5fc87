/*
 * Shared base for the assertion configurators: it keeps the configuration and context, supplies a
 * file verifier that subclasses attach to parameters, and builds choice items for custom matchers
 * and data types. Matcher items are ordered from the static matcher properties held by
 * AssertionAdapterModuleComponent, so they depend on that component having loaded them first.
 * checkValidFile gives a yes-or-no check of a path for callers that must not get an exception.
 */
package com.zenlatix.ds.dp.modules.adapter.assertion;

import com.zenlatix.ds.common.fw.util.PropertiesUtil;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.io.FileIsDirectoryException;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.Verifier;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.CustomMatcher;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.DataType;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.Operations;
import com.zenlatix.ds.dp.modules.adapter.assertion.matcher.CustomMatcherLoader;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.Stream;

abstract class AssertionOperationConfiguratorBase extends OperationConfigurator {
    protected final OperationConfiguration conf;
    protected final OperationContext context;

    public AssertionOperationConfiguratorBase(OperationConfiguration conf, OperationContext context) {
        super(conf, context);
        this.conf = conf;
        this.context = context;
    }

    /**
     * Rejects a path that does not exist or is a directory, each with its own localized message;
     * blank values and values containing a variable are let through without touching the file
     * system.
     */
    protected final Verifier fileVerifier = new Verifier() {

        @Override
        public void verify(String value, Configurator configurator) throws Exception {
            if (value.trim().isEmpty()) {
                return;
            } else if (VariableUtil.isVariableIncluded(value)) {
                return;
            }

            FileManager fm = context.getProxy(FileManager.class);
            if (!fm.exists(value)) {
                throw new FileNotFoundException(
                        Messages.getString("AssertionAdapter.error.file.notfound", value));
            } else if (fm.isDirectory(value)) {
                throw new FileIsDirectoryException(
                        Messages.getString("AssertionAdapter.error.file.is.directory", value));
            }
        }
    };

    /**
     * Returns matchers of the given class and operation, first in the order set in matcher
     * properties, then the rest. The selected keys are sorted by their numeric suffix and mapped
     * to matcher IDs; for example keys ending .order.2 with value b and .order.1 with value a give
     * the IDs a, b. Each ID found is moved out of the loader's map into the sorted list, so the
     * values still in the map, appended last, are only unlisted matchers, in the map's own
     * iteration order. IDs with no matcher are skipped.
     */
    protected Item[] getMatcherItems(Class<? extends CustomMatcher> matcherClass, Operations operation) {
        Map<String, ? extends CustomMatcher> matcherMap = CustomMatcherLoader
                .getMatcherMap(matcherClass, operation);

        Properties select = PropertiesUtil.select(AssertionAdapterModuleComponent.getMatcherProperties(), matcherClass.getSimpleName());
        Comparator<String> c = (String o1, String o2) -> Integer.compare(replaceToOrder(o1, matcherClass), replaceToOrder(o2, matcherClass));
        List<String> sortedIDs = select.keySet().stream().map(Object::toString).sorted(c).map(select::getProperty).collect(Collectors.toList());
        List<CustomMatcher> sortedMatchers = new ArrayList<>();
        for (String id : sortedIDs) {
            CustomMatcher cm = matcherMap.get(id);
            if (cm != null) {
                sortedMatchers.add(cm);
                matcherMap.remove(id);
            }
        }
        sortedMatchers.addAll(matcherMap.values());
        return sortedMatchers.stream().map((cm) -> new Item(cm.getId(), cm.getLabel())).toArray((args) -> new Item[args]);
    }

    protected Item[] getDataTypeItems() {
        return Stream.of(DataType.values()).map((d) -> new Item(d.name(), d.getLabel())).toArray((args) -> new Item[args]);
    }

    /**
     * Strips the class name and .order. prefix and parses the rest, so a key whose suffix is not
     * an integer throws NumberFormatException while sorting.
     */
    private int replaceToOrder(String s, Class<? extends CustomMatcher> matcherClass) {
        return Integer.parseInt(s.replace(matcherClass.getSimpleName() + ".order.", ""));
    }

    /**
     * Unlike fileVerifier, answers false instead of passing for null, blank or variable paths, and
     * also requires the file to be readable; any exception from the file manager also yields
     * false.
     */
    protected boolean checkValidFile(String filePath) {
        if (filePath == null) {
            return false;
        }
        if (filePath.trim().isEmpty()) {
            return false;
        } else if (VariableUtil.isVariableIncluded(filePath)) {
            return false;
        }

        try {
            FileManager fm = context.getProxy(FileManager.class);
            if (!fm.exists(filePath)) {
                return false;
            } else if (fm.isDirectory(filePath)) {
                return false;
            } else if (fm.canRead(filePath)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }
}
