// Stand-in for the platform's generic document: the values of its fields by name. Not the platform's code.
package com.galtefen.vdp.ui.core.document;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class GenericDocument implements Serializable {

	private final Map<String, Object> values = new HashMap<String, Object>();

	public Object getValue(String name) {
		return values.get(name);
	}

	public void setValue(String name, Object value) {
		values.put(name, value);
	}
}
