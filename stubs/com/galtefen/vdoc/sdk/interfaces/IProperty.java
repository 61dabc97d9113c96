// Stand-in for the platform's property. Not the platform's code.
package com.galtefen.vdoc.sdk.interfaces;

public interface IProperty extends IElement {

	String getProtocolURI(boolean absolute);
}
