// Stand-in for the platform's UI helper. Not the platform's code.
package com.galtefen.vdp.utils;

import com.galtefen.vdp.ui.core.document.GenericDocument;
import com.galtefen.vdp.ui.framework.document.AbstractField;
import com.galtefen.vdp.ui.framework.widgets.CtlInputWidget;
import com.galtefen.vdp.ui.framework.widgets.CtlText;

public final class VDocUIHelper {

	private VDocUIHelper() {
	}

	/**
	 * Creates the field name of document, edited by a new widget of class widgetClassName. This stand-in
	 * does not use the label, nor the two options the studio leaves null.
	 */
	public static AbstractField createField(String name, CtlText label, String widgetClassName, Object option,
			GenericDocument document, Object option2) {
		try {
			return new AbstractField(name, document, (CtlInputWidget) Class.forName(widgetClassName).newInstance());
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(widgetClassName, e);
		}
	}
}
