/*
 * A Spring model map that carries the descriptors and data lists for one or more sheets, along
 * with an optional file name, template path, style strategy and sheet builder. Each value is
 * stored under a key that the Excel views read. The constructor stores the first sheet, and
 * addNextSheetDescriptor and addNextSheetDatas append further ones. The view pairs descriptor N
 * with data list N and stops at the first number where either one is absent. The setters return
 * this, so calls can be chained.
 */
package com.dordabex.commons.web.mvc.model;

import com.dordabex.commons.exception.DevException;
import com.dordabex.commons.poi.excel.ExcelSheetBuilder;
import com.dordabex.commons.poi.excel.sheet.SheetDescriptor;
import com.dordabex.commons.poi.excel.style.CellStylesStrategy;
import com.dordabex.commons.web.mvc.views.AbstractExcelView;
import com.dordabex.commons.web.mvc.views.CommonExcelView;

import java.util.HashMap;
import java.util.List;

public class CommonExcelModel extends HashMap<String, Object> {
	private static final long	serialVersionUID	= 1L;

	/**
	 * Holds the number suffix of the last descriptor key stored; the next descriptor added uses
	 * this value plus one.
	 */
	private int					sheetDescriptorIndex	= -1;

	/**
	 * Holds the number suffix of the last data key stored, counted separately from the descriptor
	 * suffix.
	 */
	private int					sheetDatasIndex			= -1;

	public CommonExcelModel (SheetDescriptor sheetDescriptor, List<? extends Object> sheetDatas) {
		super();
		DevException.assertEqual(sheetDescriptor != null, true, "sheetDescriptor不允许为null");
		DevException.assertEqual(sheetDatas != null, true, "sheetDatas不允许为null");

		put(CommonExcelView.MODEL_KEY_SHEET_DATAS, sheetDatas);
		put(CommonExcelView.MODEL_KEY_SHEET_DESCRIPTORS, sheetDescriptor);

		// the first sheet is stored under the plain key; further sheets use numbered keys starting at 2
		sheetDatasIndex = 1;
		sheetDescriptorIndex = 1;
	}

	public CommonExcelModel setFileName (String fileName) {
		put(AbstractExcelView.MODEL_KEY_FILE_NAME, fileName);
		return this;
	}

	public CommonExcelModel setTemplate (String path) {
		put(AbstractExcelView.MODEL_KEY_TEMPLATE_PATH, path);
		return this;
	}

	public CommonExcelModel setStylesStategy (CellStylesStrategy stylesStrategy) {
		put(CommonExcelView.MODEL_KEY_SYTLES_STRATEGY, stylesStrategy);
		return this;
	}

	public CommonExcelModel setSheetBuilder (ExcelSheetBuilder builder) {
		put(CommonExcelView.MODEL_KEY_SHEET_BUILDER, builder);
		return this;
	}

	public CommonExcelModel addNextSheetDescriptor (SheetDescriptor sheetDescriptor) {
		DevException.assertEqual(sheetDescriptorIndex > 0, true, "先使用setSheetDescriptor添加第一个");
		DevException.assertEqual(sheetDescriptor != null, true, "不允许为null");
		// The pre-increment gives the second sheet the key __sheet_descriptors__2, then 3. Add
		// descriptors and data lists in equal numbers, because a surplus on either side is never
		// rendered.
		put(CommonExcelView.MODEL_KEY_SHEET_DESCRIPTORS + (++sheetDescriptorIndex), sheetDescriptor);
		return this;
	}

	public CommonExcelModel addNextSheetDatas (List<? extends Object> sheetDatas) {
		DevException.assertEqual(sheetDatasIndex > 0, true, "先使用setSheetDatas添加第一个");
		DevException.assertEqual(sheetDatas != null, true, "不允许为null");
		put(CommonExcelView.MODEL_KEY_SHEET_DATAS + (++sheetDatasIndex), sheetDatas);
		return this;
	}
}
