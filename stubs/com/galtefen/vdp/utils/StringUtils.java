// Stand-in for the platform's string utilities: commons-lang3's, but replaceAll replaces literally. Not
// the platform's code.
package com.galtefen.vdp.utils;

public class StringUtils extends org.apache.commons.lang3.StringUtils {

	/** Replaces every occurrence of search, taken literally. */
	public static String replaceAll(String text, String search, String replacement) {
		return replace(text, search, replacement);
	}
}
