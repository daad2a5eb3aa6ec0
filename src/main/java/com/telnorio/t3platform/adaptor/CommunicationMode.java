package com.telnorio.t3platform.adaptor;

/**
 * DIRECT: an adaptor sends to its recipients' own servers, learning their addresses from the registry server.
 * INDIRECT: it sends every unknown recipient's messages through the registry server.
 */
public enum CommunicationMode {
	DIRECT, INDIRECT;

	public static CommunicationMode getDefault() {
		return DIRECT;
	}

	public static boolean isValid(String mode) {
		for (CommunicationMode value : values()) {
			if (value.name().equals(mode)) {
				return true;
			}
		}
		return false;
	}
}
