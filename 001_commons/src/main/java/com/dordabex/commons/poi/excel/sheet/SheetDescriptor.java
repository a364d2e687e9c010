/*
 * Read-only description of one sheet: its name, its title tree, the per-column data properties,
 * widths, types and styles, and the row and column positions and size limits used when writing it.
 */
package com.dordabex.commons.poi.excel.sheet;

/**
 * <p>描述Excel中的某个Sheet名称及格式、内容的对象。
 */
public interface SheetDescriptor {

	int getColumnsCount();
	
	Integer[] getColumnsWidths();

	TreeTitle[] getTitles();

	String[] getDataProperties();

	DataType[] getDataTypes();
	
	String[] getStyleNames();

	int getStartRowIndex4Titles();

	int getStartRowIndex4Datas();

	int getStartColumnIndex();

	Integer getMaximumRowCount();

	Integer getDefaultColumnWidth();

	Integer getDefaultRowHeight();

	/**
	 * 保留行数量，计算每个Sheet可容纳的数据行数时从maximumRowSize中扣除。
	 */
	int getReservedRowCount();

	String getSheetName();

	int getTitlesRowCount();

}
