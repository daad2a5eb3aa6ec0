/*
 * Builds service results as nested maps and reads them back with shape checks. The checks build on
 * each other: hasInfo, then isStandardServiceResult, then getResultCode, then
 * isStandardServiceSuccess. getResultCode and getMapData throw the checked
 * ServiceResultContentException instead of a ClassCastException, so callers must handle malformed
 * answers.
 */
package com.telnorio.t3platform.message;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** A standard service result: info -> {code, message}, data -> any serializable value. */
public final class ServiceResultContentOperator {
	/**
	 * Codes are plain strings; a result counts as standard for any string code, not only these
	 * three.
	 */
	public static final String SUCCESS = "SUCCESS";
	public static final String FAILURE = "FAILURE";
	public static final String UNAVAILABLE = "UNAVAILABLE";

	private static final String INFO = "info";
	private static final String CODE = "code";
	private static final String MESSAGE = "message";
	private static final String DATA = "data";

	private ServiceResultContentOperator() {
	}

	public static Map<String,Object> makeServiceResult(String code, String message, Serializable data) {
		Map<String,Object> info = new HashMap<String,Object>();
		info.put(CODE, code);
		info.put(MESSAGE, message);
		Map<String,Object> result = new HashMap<String,Object>();
		result.put(INFO, info);
		result.put(DATA, data);
		return result;
	}

	public static boolean hasInfo(Object result) {
		return result instanceof Map && ((Map<?,?>) result).get(INFO) instanceof Map;
	}

	public static boolean isStandardServiceResult(Object result) {
		// {info: {code: 5}} has info but is not standard, because the code is not a String.
		return hasInfo(result) && ((Map<?,?>) ((Map<?,?>) result).get(INFO)).get(CODE) instanceof String;
	}

	public static String getResultCode(Object result) throws ServiceResultContentException {
		if (!isStandardServiceResult(result)) {
			throw new ServiceResultContentException("not a standard service result: " + result);
		}
		return (String) ((Map<?,?>) ((Map<?,?>) result).get(INFO)).get(CODE);
	}

	public static boolean isStandardServiceSuccess(Object result) throws ServiceResultContentException {
		// Returns false for FAILURE or UNAVAILABLE, and throws for a non-standard result.
		return SUCCESS.equals(getResultCode(result));
	}

	public static boolean hasMap(Object result) {
		// UNAVAILABLE results built with null data give false here.
		return result instanceof Map && ((Map<?,?>) result).get(DATA) instanceof Map;
	}

	@SuppressWarnings("unchecked")
	public static Map<String,Serializable> getMapData(Object result) throws ServiceResultContentException {
		if (!hasMap(result)) {
			throw new ServiceResultContentException("no map data in " + result);
		}
		// The key and value types of the data map are not checked.
		return (Map<String,Serializable>) ((Map<?,?>) result).get(DATA);
	}
}
