// Stand-in for the platform's directory organization. Not the platform's code.
package com.galtefen.vdoc.sdk.interfaces;

public interface IOrganization extends IElement {
}
