// Stand-in for the platform's writable UI part. Not the platform's code.
package com.galtefen.vdoc.sdk.interfaces.ui;

public interface IWritable {

	/** Appends this part's HTML. */
	void write(StringBuilder html);
}
