package com.telnorio.t3platform.message;

import java.util.Map;

public final class SerializationOperator {
	private SerializationOperator() {
	}

	/** the method configured for the class, else the first one the caller predefined, else null */
	public static String obtainSerializationMethod(Map<String,String> methods, String className, String... userPredefined) {
		String method = methods == null ? null : methods.get(className);
		if (method == null && userPredefined.length > 0) {
			return userPredefined[0];
		}
		return method;
	}
}
