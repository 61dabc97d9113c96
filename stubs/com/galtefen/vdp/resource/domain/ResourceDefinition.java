// Stand-in for the platform's resource definition and its properties. Not the platform's code.
package com.galtefen.vdp.resource.domain;

import com.galtefen.vdoc.core.helpers.ProtocolURIHelper;
import com.galtefen.vdoc.sdk.interfaces.IElement;

import java.util.HashMap;
import java.util.Map;

public class ResourceDefinition implements IElement {

	private final String name;
	private final Map<String, Property> properties = new HashMap<String, Property>();

	public ResourceDefinition(String name) {
		this.name = name;
		ProtocolURIHelper.register(getProtocolURI(true), this);
	}

	public Object getId() {
		return name;
	}

	public void addProperty(Property property) {
		properties.put(property.getName(), property);
	}

	public Property getProperty(String name) {
		return properties.get(name);
	}

	public String getProtocolURI(boolean absolute) {
		return (absolute ? "uri://" : "") + "resource/" + name;
	}
}
