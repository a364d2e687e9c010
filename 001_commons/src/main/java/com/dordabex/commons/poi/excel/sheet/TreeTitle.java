/*
 * A header node: its text and nested subtitles, or null for none.
 */
package com.dordabex.commons.poi.excel.sheet;

public interface TreeTitle {

	String getTitle();

	TreeTitle[] getChildren();
}
