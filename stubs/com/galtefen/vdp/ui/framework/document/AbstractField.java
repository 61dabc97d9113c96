// Stand-in for the platform's document field: a named value of a document, edited through its default
// widget. Not the platform's code.
package com.galtefen.vdp.ui.framework.document;

import com.galtefen.vdp.ui.core.document.GenericDocument;
import com.galtefen.vdp.ui.framework.widgets.CtlInputWidget;

import java.io.Serializable;

public class AbstractField implements Serializable {

	private final String name;
	private final GenericDocument document;
	private final CtlInputWidget defaultWidget;

	public AbstractField(String name, GenericDocument document, CtlInputWidget defaultWidget) {
		this.name = name;
		this.document = document;
		this.defaultWidget = defaultWidget;
		defaultWidget.setAbstractField(this);
	}

	public CtlInputWidget getDefaultWidget() {
		return defaultWidget;
	}

	public Object getValue() {
		return document.getValue(name);
	}

	public void setValue(Object value) {
		document.setValue(name, value);
	}
}
