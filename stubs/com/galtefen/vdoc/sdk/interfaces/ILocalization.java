// Stand-in for the platform's directory localization. Not the platform's code.
package com.galtefen.vdoc.sdk.interfaces;

public interface ILocalization extends IElement {
}
