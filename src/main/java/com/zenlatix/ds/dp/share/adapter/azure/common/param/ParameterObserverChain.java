package com.zenlatix.ds.dp.share.adapter.azure.common.param;

import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Runs observers in the order they were added and merges their updated keys.
 */
public class ParameterObserverChain implements ParameterObserver {

	private final List<ParameterObserver> observers = new ArrayList<>();

	@Override
	public String[] valueChanged(ParameterObject o, Configurator c) throws Exception {
		// Drops duplicate keys while keeping first-seen order.
		Set<String> changed = new LinkedHashSet<>();
		for (ParameterObserver observer : this.observers) {
			// An exception from one observer stops the remaining ones.
			changed.addAll(Arrays.asList(observer.valueChanged(o, c)));
		}
		return changed.toArray(new String[changed.size()]);
	}

	public void add(ParameterObserver observer) {
		// Null observers are ignored.
		if (observer != null) {
			this.observers.add(observer);
		}
	}

}
