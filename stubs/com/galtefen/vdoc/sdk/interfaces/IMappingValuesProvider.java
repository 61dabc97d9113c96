// Stand-in for the platform's provider of mapping values (a journal). Not the platform's code.
package com.galtefen.vdoc.sdk.interfaces;

public interface IMappingValuesProvider {
}
