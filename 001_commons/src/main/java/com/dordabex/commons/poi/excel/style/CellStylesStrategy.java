/*
 * Declares the two-step contract for styling a workbook under construction: one call fills the
 * context's named style map, and the other sets each column's default style from that map. SIMPLE
 * is a SimpleCellStylesStrategy, and EMPTY leaves the context untouched.
 */
package com.dordabex.commons.poi.excel.style;

import com.dordabex.commons.poi.excel.ExcelBuildingContext;

/**
 * CellStyles设置策略<br/>
 * 用于在生成Excel工作薄时，应用到ExcelBuildingContext的单元格风格
 * 
 */
public interface CellStylesStrategy {	
	/** 最简单的策略 */
	CellStylesStrategy SIMPLE = new SimpleCellStylesStrategy();
	
	/** 什么都不做的策略 */
	CellStylesStrategy EMPTY = new CellStylesStrategy() {
		@Override public void initWookbookStyles(ExcelBuildingContext context) {}
		@Override public void applyDefaultColumnStyles(ExcelBuildingContext context){}
	};

	/**
	 * 初始化Excel工作薄的样式
	 * <p>
	 * 初始化后的样式会放入ExcelBuildingContext的styles中，以便接下来应用到单元格
	 * </p>
	 * @param context Excel构建上下文
	 */
	void initWookbookStyles(ExcelBuildingContext context);
	
	/**
	 * 设置默认的列风格<br/>
	 * 其目的是，设置指定的列的默认单元格格式（以便用户不需要为每个单元格都设置格式）。<br/>
	 * @param context Excel构建上下文
	 */
	void applyDefaultColumnStyles(ExcelBuildingContext context);	

}
