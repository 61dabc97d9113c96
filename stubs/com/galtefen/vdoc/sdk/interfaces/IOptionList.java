// Stand-in for the platform's option list. Not the platform's code.
package com.galtefen.vdoc.sdk.interfaces;

public interface IOptionList {

	interface IOption {
	}
}
