package com.telnorio.t3platform;

import java.io.Serializable;
import java.util.Map;

public interface ServerInterface {
	void configure(Map<String,Object> config);
	void setHandler(ServerHandlerInterface handler);
	/** a new mutable map of what the registry server needs to reach this server */
	Map<String,Serializable> getRegistrationInfo();
	void start();
	void stop();
}
