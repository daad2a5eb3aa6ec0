/*
 * Receives async answers and reports whether one has been handled.
 */
package com.telnorio.t3platform;

import java.util.Map;

public interface ClientHandlerInterface {
	void handle(Map<String,Object> message);
	boolean handled();
}
