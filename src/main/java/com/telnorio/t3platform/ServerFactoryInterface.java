/*
 * Creates the server that an adaptor will configure and start.
 */
package com.telnorio.t3platform;

import com.telnorio.t3platform.adaptor.PlatformAdaptorAbstract;

public interface ServerFactoryInterface {
	ServerInterface create(PlatformAdaptorAbstract adaptor);
}
