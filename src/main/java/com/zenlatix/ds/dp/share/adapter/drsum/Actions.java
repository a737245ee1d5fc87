package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.dp.share.adapter.drsum.http.DrsumHttpClient;
import com.zenlatix.ds.dp.share.adapter.drsum.resource.DrsumConnectionResource;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiPreparedExWrapper;

import java.util.Map;

/**
 * The replaceable steps of the Dr.Sum adapter.
 */
public class Actions {

	private Actions() {
	}

	/**
	 * Sets a parameter of a query as a value of one Dr.Sum type.
	 */
	public interface SetParamObject {
		void run(DbiPreparedExWrapper statement, Object value, int index, DrsumConnectionResource resource) throws Exception;
	}

	/**
	 * Reads a value of one Dr.Sum type from its text.
	 */
	public interface GetParamObject {
		Object run(String value, DrsumConnectionResource resource) throws Exception;
	}

	/**
	 * The column types of the server.
	 */
	public interface GetColumnObjects {
		DrSumColumnObject[] run(DrsumConnectionResource resource) throws Exception;
	}

	/**
	 * Replaceable steps of the column values and types; the present callers only hold them.
	 */
	public interface GetColumnValue {
	}

	public interface Jdbc2NativeType {
	}

	public interface ConvertPrecision {
	}

	public interface AddEnablePrecision {
	}

	public interface IsPrecisionEnabledType {
	}

	/**
	 * The download file types the reporting server offers.
	 */
	public interface GetOutputFileTypeList {
		Item[] run() throws Exception;
	}

	/**
	 * Whether the condition names are looked up in the condition list of the report, which gives
	 * the request parameter of each.
	 */
	public interface IsCheckConditionList {
		boolean run() throws Exception;
	}

	/**
	 * The request path of a report's output in the file type.
	 */
	public interface MakeURLWithDownFileType {
		String run(String contextName, String encodedDefineName, String fileType) throws Exception;
	}

	public interface IsSupportedDrillthrough {
		boolean run() throws Exception;
	}

	/**
	 * The drill-throughs of a report: title to id.
	 */
	public interface GetDrillthroughList {
		Map<String, String> run(DrsumHttpClient client, String contextName, String encodedDefineName) throws Exception;
	}

	/**
	 * The request path of the drill-through of the id from the report's request path.
	 */
	public interface MakeDrillthroughURL {
		String run(String url, String drillthroughId) throws Exception;
	}

	/**
	 * The request parameters of the conditions: "&name=value" pairs; conditions maps each condition
	 * name to its parameter name.
	 */
	public interface SetConditionItem {
		String run(ConditionField[] conditionfields, Map conditions) throws Exception;
	}
}
