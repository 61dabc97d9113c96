// Stand-in for the platform's list option: a key, a label and a parameter. Not the platform's code.
package com.galtefen.vdp.ui.framework.widgets.list;

import com.galtefen.vdoc.sdk.interfaces.IOptionList;

import java.io.Serializable;

public class Option implements IOptionList.IOption, Serializable {

	private final Object key;
	private final String label;
	private final Object param;

	public Option(Object key, String label) {
		this(key, label, null);
	}

	public Option(Object key, String label, Object param) {
		this.key = key;
		this.label = label;
		this.param = param;
	}

	public Object getKey() {
		return key;
	}

	public String getLabel() {
		return label;
	}

	public Object getParam() {
		return param;
	}
}
