// Stand-in for the platform's directory user. Not the platform's code.
package com.galtefen.vdoc.sdk.interfaces;

public interface IUser extends IElement {
}
