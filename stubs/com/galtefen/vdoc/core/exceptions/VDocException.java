// Stand-in for the platform's exception: its message is the label key. Not the platform's code.
package com.galtefen.vdoc.core.exceptions;

public class VDocException extends RuntimeException {

	public VDocException(String key, String[] args) {
		super(key);
	}
}
