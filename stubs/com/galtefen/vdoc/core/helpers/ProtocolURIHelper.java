// Stand-in for the platform's protocol URI look-up: the resources registered under their protocol URI.
// Not the platform's code.
package com.galtefen.vdoc.core.helpers;

import java.util.HashMap;
import java.util.Map;

public final class ProtocolURIHelper {

	private static final Map<String, Object> RESOURCES = new HashMap<String, Object>();

	private ProtocolURIHelper() {
	}

	public static void register(String protocolURI, Object resource) {
		RESOURCES.put(protocolURI, resource);
	}

	/** @return the Property or ResourceDefinition whose getProtocolURI(true) is uri, or null */
	public static Object getResource(String uri) {
		return RESOURCES.get(uri);
	}
}
