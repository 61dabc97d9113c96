// Stand-in for the platform's layout table writer. Not the platform's code.
package com.galtefen.vdp.ui.framework.writers;

import com.galtefen.vdoc.sdk.interfaces.ui.IWritable;

public class CtlLayoutTableWriter extends CtlDivWriter {

	public CtlLayoutTableWriter() {
		this("table");
	}

	protected CtlLayoutTableWriter(String tag) {
		super(tag);
	}

	public void addContent(IWritable content) {
		addText(content);
	}
}
