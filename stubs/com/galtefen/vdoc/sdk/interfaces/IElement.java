// Stand-in for the platform's element. Not the platform's code.
package com.galtefen.vdoc.sdk.interfaces;

public interface IElement {

	Object getId();
}
