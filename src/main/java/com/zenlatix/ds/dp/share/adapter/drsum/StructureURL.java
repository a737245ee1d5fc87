package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.dp.share.adapter.drsum.http.DrsumGetMethod;
import com.zenlatix.ds.dp.share.adapter.drsum.http.DrsumHttpClient;
import com.zenlatix.ds.text.CSVParser;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the request path of a report's output through the actions of the resource factory: the
 * output in the file type, the condition parameters, the summary items and the drill-through.
 */
class StructureURL {

	private final ReportingServerResourceFactory factory;

	private final DrsumHttpClient client;

	private final ConditionField[] conditionFields;

	private final String[] summaryItems;

	StructureURL(ReportingServerResourceFactory factory, DrsumHttpClient client, ConditionField[] conditionFields,
			String[] summaryItems) {
		this.factory = factory;
		this.client = client;
		this.conditionFields = conditionFields;
		this.summaryItems = summaryItems;
	}

	/**
	 * @param drillthroughtitle the drill-through title, or null for the report itself
	 */
	String getURL(String contextName, String encodeDefineVal, String outputFileType, String drillthroughtitle)
			throws Exception {
		StringBuilder url = new StringBuilder(factory.getMakeURLWithDownFileType().run(contextName, encodeDefineVal,
				outputFileType));
		Map<String, String> conditions = new LinkedHashMap<String, String>();
		if (factory.getIsCheckConditionList().run()) {
			conditions = getConditionList(contextName, encodeDefineVal);
			for (ConditionField field : conditionFields) {
				if (!conditions.containsKey(field.getName().trim())) {
					throw new DrsumException(Messages.getString("msg.error.invalid.item", field.getName())); //$NON-NLS-1$
				}
			}
		} else {
			for (ConditionField field : conditionFields) {
				conditions.put(field.getName().trim(), field.getName().trim());
			}
		}
		url.append(factory.getSetConditionItem().run(conditionFields, conditions));
		for (String item : summaryItems) {
			url.append("&D1004=").append(URLEncoder.encode(item, "MS932")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (drillthroughtitle != null && factory.getIsSupportedDrillthrough().run()) {
			String id = factory.getGetDrillthroughList().run(client, contextName, encodeDefineVal).get(drillthroughtitle);
			if (id == null) {
				throw new DrsumException(Messages.getString("msg.error.drillthrough", drillthroughtitle)); //$NON-NLS-1$
			}
			return factory.getMakeDrillthroughURL().run(url.toString(), id);
		}
		return url.toString();
	}

	/**
	 * The conditions of the report, name to request parameter, from its condition list.
	 */
	private Map<String, String> getConditionList(String contextName, String encodeDefineVal) throws Exception {
		return readPairs(client, "/" + contextName + "/Cnd.dsw?D1001=" + encodeDefineVal); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The lines of "key,value" a request answers, in order; an error page is refused.
	 */
	static Map<String, String> readPairs(DrsumHttpClient client, String path) throws Exception {
		DrsumGetMethod method = client.newGetMethod(path);
		try {
			client.executeMethod(method);
			Map<String, String> pairs = new LinkedHashMap<String, String>();
			InputStream in = method.getResponseBodyAsStream();
			try {
				CSVParser parser = new CSVParser(in, "MS932"); //$NON-NLS-1$
				for (String[] line = parser.next(false); line != null && line.length > 0; line = parser.next(false)) {
					if (line[0].indexOf("<!") != -1) { //$NON-NLS-1$
						throw new DrsumException(Messages.getString("msg.error.request.fail", path)); //$NON-NLS-1$
					}
					if (line.length > 1) {
						pairs.put(line[0], line[1]);
					}
				}
			} finally {
				in.close();
			}
			return pairs;
		} finally {
			method.releaseConnection();
		}
	}
}
