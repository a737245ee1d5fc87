package com.zenlatix.ds.designer.gui.document.metrics;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The metrics of one mapper: its mapping counts (links, schema items and variables on each side)
 * and its logic icon counts.
 */
public class MapperMetrics {

	public static final Supplier<String> MAPPING_LINK_KEY_SUPPLIER = () -> Messages.getString("MapperMetrics.MappingLink"); //$NON-NLS-1$
	public static final Supplier<String> INPUT_SCHEMA_KEY_SUPPLIER = () -> Messages.getString("MapperMetrics.InputSchema"); //$NON-NLS-1$
	public static final Supplier<String> SOURCE_SCRIPT_VARIABLE_KEY_SUPPLIER = () -> Messages.getString("MapperMetrics.SourceScriptVariable"); //$NON-NLS-1$
	public static final Supplier<String> COMPONENT_VARIABLE_KEY_SUPPLIER = () -> Messages.getString("MapperMetrics.ComponentVariable"); //$NON-NLS-1$
	public static final Supplier<String> OUTPUT_SCHEMA_KEY_SUPPLIER = () -> Messages.getString("MapperMetrics.OutputSchema"); //$NON-NLS-1$
	public static final Supplier<String> TARGET_SCRIPT_VARIABLE_KEY_SUPPLIER = () -> Messages.getString("MapperMetrics.TargetScriptVariable"); //$NON-NLS-1$
	public static final Supplier<String> GLOBAL_CUSTOM_LOGIC_KEY_SUPPLIER = () -> Messages.getString("MapperMetrics.GlobalCustomLogic"); //$NON-NLS-1$
	public static final Supplier<String> LOCAL_CUSTOM_LOGIC_KEY_SUPPLIER = () -> Messages.getString("MapperMetrics.LocalCustomLogic"); //$NON-NLS-1$

	private final String name;
	private final List<Count> mappingCounts;
	private final List<Count> logicCounts;

	@SuppressWarnings("unchecked")
	public MapperMetrics(String name, List<?> mappingCounts, List<?> logicCounts) {
		this.name = name;
		this.mappingCounts = (List<Count>) mappingCounts;
		this.logicCounts = (List<Count>) logicCounts;
	}

	/**
	 * The metrics of a variable mapper's model, one "name=value" a line: each ${variable} in a
	 * value is a mapping link from a source variable, each assigned name a target variable, and a
	 * value with no ${...} a constant.
	 */
	public static MapperMetrics ofVariableMapping(String name, String model) {
		Set<String> sources = new TreeSet<String>();
		Set<String> targets = new TreeSet<String>();
		int links = 0;
		int constants = 0;
		for (String line : model == null ? new String[0] : model.split("\\r?\\n")) { //$NON-NLS-1$
			int eq = line.indexOf('=');
			if (eq <= 0) {
				continue;
			}
			targets.add(line.substring(0, eq).trim());
			Matcher m = Pattern.compile("\\$\\{([^}]*)\\}").matcher(line.substring(eq + 1)); //$NON-NLS-1$
			int found = 0;
			while (m.find()) {
				sources.add(m.group(1));
				found++;
			}
			links += found;
			constants += found == 0 ? 1 : 0;
		}
		int[] counts = { links, 0, sources.size(), 0, 0, targets.size() };
		List<Supplier<String>> keys = List.of(MAPPING_LINK_KEY_SUPPLIER, INPUT_SCHEMA_KEY_SUPPLIER, SOURCE_SCRIPT_VARIABLE_KEY_SUPPLIER,
				COMPONENT_VARIABLE_KEY_SUPPLIER, OUTPUT_SCHEMA_KEY_SUPPLIER, TARGET_SCRIPT_VARIABLE_KEY_SUPPLIER);
		List<Count> mapping = new ArrayList<Count>();
		for (int i = 0; i < counts.length; i++) {
			mapping.add(new Count(new Identifier(keys.get(i).get(), i), counts[i]));
		}
		List<Count> logic = new ArrayList<Count>();
		if (constants > 0) {
			logic.add(new Count(new Identifier(Messages.getString("MapperMetrics.Basic"), null, //$NON-NLS-1$
					Messages.getString("MapperMetrics.Constant"), null, 0), constants)); //$NON-NLS-1$
		}
		return new MapperMetrics(name, mapping, logic);
	}

	public String getName() {
		return name;
	}

	List<Count> getMappingCounts() {
		return mappingCounts;
	}

	List<Count> getLogicCounts() {
		return logicCounts;
	}
}
