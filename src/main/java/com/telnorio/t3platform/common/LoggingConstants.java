package com.telnorio.t3platform.common;

public final class LoggingConstants {
	public static final String LOGGER_NAME = "com.telnorio.t3platform";
	private static final String FORMAT = "java.util.logging.SimpleFormatter.format";

	private LoggingConstants() {
	}

	/** one line a log record, unless the JVM is given its own format */
	public static void initLogger() {
		if (System.getProperty(FORMAT) == null) {
			System.setProperty(FORMAT, "%1$tT %4$s %3$s: %5$s%6$s%n");
		}
	}
}
