// Stand-in for the platform's text box. Not the platform's code.
package com.galtefen.vdp.ui.framework.widgets;

public class CtlTextBox extends CtlInputWidget {

	public String getLabel() {
		return getText();
	}

	public void setLabel(String label) {
		setText(label);
	}
}
