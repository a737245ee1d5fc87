package com.zenlatix.ds.dp.share.adapter.azure.common.param;

import com.zenlatix.ds.common.spi.constraint.Item;

import java.math.BigInteger;
import java.util.Collection;
import java.util.ResourceBundle;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResourceBundleItems {

	private final Collection<Item> items;

	public ResourceBundleItems(String prefix, ResourceBundle resourceBundle) {
		// The prefix is placed into the regex without quoting.
		Pattern codeKeyPattern = Pattern.compile(prefix + "\\.(\\d+)\\.code");
		final String nameKeyFormat = prefix + ".%s.name";
		// Keyed by number, so items sort numerically: index 10 follows 2. BigInteger accepts any
		// digit count.
		TreeMap<Number, Item> map = new TreeMap<>();
		for (String codeKey : resourceBundle.keySet()) {
			Matcher m = codeKeyPattern.matcher(codeKey);
			if (!m.matches()) {
				continue;
			}
			BigInteger num = new BigInteger(m.group(1));
			// Leading zeros are lost, so "p.01.code" looks up "p.1.name", and it collides with
			// "p.1.code"; the last one read wins.
			String nameKey = String.format(nameKeyFormat, num);

			Item item = resourceBundle.containsKey(nameKey)
					? new Item(resourceBundle.getString(codeKey), resourceBundle.getString(nameKey))
					: new Item(resourceBundle.getString(codeKey));
			map.put(num, item);
		}
		// Items are the map's values in ascending index order.
		this.items = map.values();
	}

	public Item[] getItems() {
		return this.items.toArray(new Item[this.items.size()]);
	}

}
