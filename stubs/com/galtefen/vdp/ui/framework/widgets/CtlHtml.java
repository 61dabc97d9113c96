// Stand-in for the platform's raw HTML widget. Not the platform's code.
package com.galtefen.vdp.ui.framework.widgets;

public class CtlHtml extends CtlText {

	public CtlHtml(String html) {
		super(html);
	}

	@Override
	public void write(StringBuilder html) {
		html.append(text);
	}
}
