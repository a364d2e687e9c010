/*
 * A concrete Excel view that builds sheets from the descriptor and data lists CommonExcelModel
 * stores in the model. It fills an ExcelBuildingContext with the workbook, the format flags, a
 * style strategy and the whole model as variables. It initialises the workbook styles once, then
 * walks the sheet numbers and passes each descriptor/data pair to the sheet builder.
 */
package com.dordabex.commons.web.mvc.views;

import com.dordabex.commons.exception.DevException;
import com.dordabex.commons.poi.excel.ExcelBuildingContext;
import com.dordabex.commons.poi.excel.ExcelSheetBuilder;
import com.dordabex.commons.poi.excel.sheet.SheetDescriptor;
import com.dordabex.commons.poi.excel.style.CellStylesStrategy;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.Workbook;

public class CommonExcelView extends AbstractExcelView {
	public static final String	MODEL_KEY_SYTLES_STRATEGY	= "__styles_strategy__";

	public static final String	MODEL_KEY_SHEET_BUILDER		= "__sheet_builder__";

	public static final String	MODEL_KEY_SHEET_DESCRIPTORS	= "__sheet_descriptors__";

	public static final String	MODEL_KEY_SHEET_DATAS		= "__sheet_datas__";

	@Override
	protected void buildExcelDocument (Map<String, Object> model, Workbook workbook,
			boolean workbookFromTemplate, boolean version97,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		ExcelBuildingContext context = new ExcelBuildingContext(workbook,
				workbookFromTemplate, version97);
		context.stylesStrategy = getStylesStrategy(model, workbookFromTemplate);
		context.vars = model;
		// Both first-sheet keys must be present before any building starts; later sheets are
		// optional.
		DevException
				.assertEqual(model.containsKey(MODEL_KEY_SHEET_DESCRIPTORS), true,
						"未设置SheetDescriptor");
		DevException.assertEqual(model.containsKey(MODEL_KEY_SHEET_DATAS), true,
				"未设置Sheet数据");

		ExcelSheetBuilder builder = getExcelSheetBuilder(model);

		// Styles are set up on the workbook once, before any sheet is built.
		context.stylesStrategy.initWookbookStyles(context);
		int i = 0;
		// For example, i=0 reads the plain keys, i=1 the keys ending in 2, and i=2 those ending in
		// 3. The loop ends at the first i where either value is missing, so a gap in the numbering
		// hides every later sheet.
		while (true) {
			// the first sheet uses the plain key, later sheets the key suffixed with 2, 3, ...
			context.sheetDatas = (List<? extends Object>) model.get(MODEL_KEY_SHEET_DATAS
					+ (i > 0 ? (i + 1) : ""));

			context.sheetDescriptor = (SheetDescriptor) model
					.get(MODEL_KEY_SHEET_DESCRIPTORS + (i > 0 ? (i + 1) : ""));

			if (context.sheetDescriptor != null && context.sheetDatas != null) {
				builder.buildSheet(context);
			} else {
				break;
			}
			i++;
		}
	}

	/**
	 * A builder in the model takes precedence; otherwise the shared ExcelSheetBuilder.INSTANCE is
	 * used.
	 */
	protected ExcelSheetBuilder getExcelSheetBuilder (Map<String, Object> model) {
		ExcelSheetBuilder ret = (ExcelSheetBuilder) model.get(MODEL_KEY_SHEET_BUILDER);
		return ret != null ? ret : ExcelSheetBuilder.INSTANCE;
	}

	/**
	 * When the model has no strategy, template workbooks get EMPTY and workbooks built from
	 * scratch get SIMPLE.
	 */
	protected CellStylesStrategy getStylesStrategy (Map<String, Object> model,
			boolean workbookFromTemplate) {
		CellStylesStrategy ret = (CellStylesStrategy) model.get(MODEL_KEY_SYTLES_STRATEGY);
		return ret != null ? ret : workbookFromTemplate ? CellStylesStrategy.EMPTY
				: CellStylesStrategy.SIMPLE;
	}
}
