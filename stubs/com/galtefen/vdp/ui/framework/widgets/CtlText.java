// Stand-in for the platform's text widget. Not the platform's code.
package com.galtefen.vdp.ui.framework.widgets;

import com.galtefen.vdoc.sdk.interfaces.ui.IWritable;
import com.galtefen.vdp.ui.framework.foundation.Component;
import com.galtefen.vdp.utils.StringUtils;

import static org.apache.commons.lang3.StringEscapeUtils.escapeHtml4;

public class CtlText extends Component implements IWritable {

	protected String text;

	public CtlText() {
	}

	public CtlText(String text) {
		this.text = text;
	}

	public void write(StringBuilder html) {
		html.append(escapeHtml4(StringUtils.defaultString(text)));
	}
}
