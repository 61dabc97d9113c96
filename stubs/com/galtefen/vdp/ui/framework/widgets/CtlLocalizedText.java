// Stand-in for the platform's text widget shown from a label key. Not the platform's code.
package com.galtefen.vdp.ui.framework.widgets;

public class CtlLocalizedText extends CtlText {

	public CtlLocalizedText(String key) {
		text = getStaticString(key);
	}
}
