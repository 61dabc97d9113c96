// Stand-in for the platform's view helper. Not the platform's code.
package com.galtefen.vdp.view.classes;

public final class ViewHelper {

	private ViewHelper() {
	}

	/** @return the name of a workflow instance status code */
	public static String renderStatus(int status) {
		switch (status) {
		case 2:
			return "started";
		case 32:
			return "terminated";
		case 128:
			return "aborted";
		default:
			return String.valueOf(status);
		}
	}
}
