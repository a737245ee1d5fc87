package com.zenlatix.ds.dp.share.adapter.drsum;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * One "&parameter=value" pair for each condition given a value, the value URL-encoded in MS932;
 * a condition without a value is left out.
 */
public class DefaultSetConditionItemAction implements Actions.SetConditionItem {

	public String run(ConditionField[] conditionfields, Map conditions) throws Exception {
		StringBuilder params = new StringBuilder();
		for (Iterator i = conditions.keySet().iterator(); i.hasNext();) {
			String key = (String) i.next();
			for (ConditionField field : conditionfields) {
				String value = field.getValue();
				if (key.equals(field.getName().trim()) && value != null && value.trim().length() > 0) {
					params.append("&").append(conditions.get(key)).append("=").append(URLEncoder.encode(value.trim(), "MS932")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
			}
		}
		return params.toString();
	}
}
