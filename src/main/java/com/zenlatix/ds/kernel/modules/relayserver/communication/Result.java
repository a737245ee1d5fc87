package com.zenlatix.ds.kernel.modules.relayserver.communication;

/**
 * The answer of a command handler. An error result carries the message and detail of the failure
 * and the attribute status="error".
 */
public class Result extends Param {

	public static final String NAME = "result";

	public Result() {
		super(NAME);
	}

	@Override
	public Result param(String name, String text) {
		super.param(name, text);
		return this;
	}

	public Result param(Param param) {
		addParam(param);
		return this;
	}

	public boolean isError() {
		return "error".equals(getAttr("status"));
	}

	public static Result createError(Exception e, String detail) {
		Result result = new Result();
		result.attr("status", "error");
		result.param("message", String.valueOf(e.getMessage()));
		result.param("detail", detail);
		return result;
	}
}
