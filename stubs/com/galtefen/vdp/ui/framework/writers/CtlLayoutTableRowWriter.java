// Stand-in for the platform's layout table row writer. Not the platform's code.
package com.galtefen.vdp.ui.framework.writers;

public class CtlLayoutTableRowWriter extends CtlLayoutTableWriter {

	public CtlLayoutTableRowWriter() {
		super("tr");
	}
}
