// Stand-in for the platform's layout table cell writer. Not the platform's code.
package com.galtefen.vdp.ui.framework.writers;

public class CtlLayoutTableCellWriter extends CtlLayoutTableWriter {

	public CtlLayoutTableCellWriter() {
		super("td");
	}

	public void addCellAttribute(String name, String value) {
		setAttribute(name, value);
	}
}
