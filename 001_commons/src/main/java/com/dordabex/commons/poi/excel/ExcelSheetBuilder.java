/*
 * Writes a list of records into one or more spreadsheet sheets laid out by the SheetDescriptor
 * held in the ExcelBuildingContext. buildSheet works out how many sheets the records need. It then
 * either prepares the first sheet (widths, nested title rows through buildTitles, column styles)
 * or takes it from a template by name, and clones that sheet for each extra one before any data is
 * written. It then compiles one SpEL expression per column and stores them in context.vars.
 * handleDataRows fills each sheet in turn through setCellValue, with context.rowDataIndexGlobal
 * carrying the record position from one sheet to the next.
 */
package com.dordabex.commons.poi.excel;

import com.dordabex.commons.Loggable;
import com.dordabex.commons.exception.DevException;
import com.dordabex.commons.poi.excel.sheet.SheetDescriptor;
import com.dordabex.commons.poi.excel.sheet.TreeTitle;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;
import org.springframework.context.expression.MapAccessor;
import org.springframework.expression.Expression;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;

/**
 * 逻辑说明，第一个Sheet尽量写完全，然后clone()
 */
public class ExcelSheetBuilder extends Loggable {

	/**
	 * Keys under which buildSheet leaves its compiled column state in context.vars for
	 * handleDataRows to read back.
	 */
	private static final String EVALUATION_CONTEXT = "__evaluation_context__";

	private static final String EXPRESSION_PARSER = "__expersion_parser__";

	private static final String EXPRESSIONS_FOR_PROPERTIES = "__expressions_for_properties__";

	private static final String IS_FORMULARS_FOR_PROPERTIES = "__is_formulars_for_properties__";

	/**
	 * This class declares no instance fields; all per-build state lives in the context passed to
	 * each call.
	 */
	public static final ExcelSheetBuilder INSTANCE = new ExcelSheetBuilder();

	@SuppressWarnings("rawtypes")
	public void buildSheet(ExcelBuildingContext context) {
		context.assertSheetDescriptorExists();
		context.assertSheetDatasExists();

		List datas = context.sheetDatas;
		// Rows a sheet may hold: the format's limit, unless the descriptor sets a positive
		// maximum.
		int maxRowsPerSheet = (context.version97) ? ExcelBuildingContext.MAX_ROWS_97 : ExcelBuildingContext.MAX_ROWS_2007;
		if (context.sheetDescriptor.getMaximumRowCount() != null
				&& context.sheetDescriptor.getMaximumRowCount() > 0)
			maxRowsPerSheet = context.sheetDescriptor.getMaximumRowCount();

		//去掉标题、保留行后剩余的最大数据行数
		final int maxDataRowsPerSheet = maxRowsPerSheet - (context.sheetDescriptor.getStartRowIndex4Datas() + 1 + context.sheetDescriptor.getReservedRowCount());
		//需要几个Sheet呢？
		final int sheetCount = Math.max(1, (datas.size() + maxDataRowsPerSheet - 1) / maxDataRowsPerSheet);
		// With the figures above, a limit of 65536 with data starting at row 2 and 0 reserved rows
		// gives 65536 - 3 = 65533 data rows per sheet, and 70000 records need 70000 / 65533 rounded
		// up = 2 sheets. No records still give one sheet with the titles.
		if (log.isDebugEnabled() && sheetCount > 1)
			log.debug("需要多个Sheet，数据记录数：[" + datas.size()
					+ "]，每个Sheet可容纳的最大数据行数：[" + maxDataRowsPerSheet + "]，将分为["
					+ sheetCount + "]个Sheet！");
		//创建足够的Sheet
		final Sheet[] sheets = new Sheet[sheetCount];
		final String sheetName = context.sheetDescriptor.getSheetName();
		// Without a template, the first sheet is created and fully prepared here so the clones
		// below start with the same widths, titles and column styles; a template sheet is used as
		// found, and only data is added to it.
		if (!(context.workbookFromTemplate)) {
			sheets[0] = context.workbook.createSheet(sheetName);
			context.sheet = sheets[0];
			handleWidthAndHeight(context);
			buildTitles(1, context.sheetDescriptor.getTitles(),
					context.sheetDescriptor.getStartColumnIndex(), context);
			context.stylesStrategy.applyDefaultColumnStyles(context);
		} else {
			sheets[0] = context.workbook.getSheet(sheetName);
			DevException.assertEqual(
					sheets[0] != null,
					true,
					new StringBuilder().append("没有找到名称为[")
							.append(sheetName).append("]的Sheet！").toString());
		}
		// Clones are made from the first sheet before any data is written, so each starts with
		// titles only; the second sheet is named sheetName plus 2, e.g. Sales2, and the third
		// Sales3.
		for (int i = 1; i < sheetCount; ++i) {
			sheets[i] = context.workbook.cloneSheet(context.workbook
					.getSheetIndex(sheets[0]));
			context.workbook.setSheetName(context.workbook
					.getSheetIndex(sheets[i]), new StringBuilder().append(
					sheetName).append(i + 1).toString());//TODO 测试sheet名称是否重复？
		}

		// Reset so that handleDataRows, which advances this across its calls, starts at the first
		// record on the first sheet.
		context.rowDataIndexGlobal = 0;
		if (context.sheetDatas.size() > 0) {
			//计算
			if (context.vars == null)
				context.vars = new HashMap();			
			ExpressionParser expressionParser = new SpelExpressionParser();
			// The context is the expression root, so rowData in an expression resolves to
			// context.rowData as set for each row; MapAccessor lets map entries be read as
			// properties.
			StandardEvaluationContext evaluationContext = new StandardEvaluationContext(context);
			evaluationContext.addPropertyAccessor(new MapAccessor());
			DevException.assertEqual(
					context.sheetDescriptor.getDataProperties().length,
					context.sheetDescriptor.getColumnsCount(),
					"SheetDescriptor对象错误，属性个数与列数不符！");
			Expression[] expressions = new Expression[context.sheetDescriptor
					.getColumnsCount()];
			boolean[] formulars = new boolean[context.sheetDescriptor
					.getColumnsCount()];
			// Each non-empty property becomes one expression: a leading = marks a formula column
			// and is removed, a #{...} wrapper is stripped and the inside is evaluated against the
			// context, and anything else is read from the current record. For example "=total"
			// gives rowData.total with the formula flag, and "#{vars['k']}" gives vars['k'].
			for (int i = 0; i < context.sheetDescriptor
					.getColumnsCount(); ++i) {
				String expr = context.sheetDescriptor
						.getDataProperties()[i];
				// An empty or null property leaves the entry null, so that column's cells are
				// created but get no value.
				if (StringUtils.isNotEmpty(expr)) {
					if (expr.startsWith("=")) {
						expr = expr.substring(1);
						formulars[i] = true;
					}
					if (!expr.matches("^\\#\\{.*\\}$"))
						expr = new StringBuilder().append(
								"rowData.").append(expr).toString();
					else
						expr = expr.substring(2, expr.length() - 1);
					expressions[i] = expressionParser
							.parseExpression(expr);
				}
			}
			// 这些是需要共享的数据！！
			context.vars.put(EXPRESSION_PARSER, expressionParser);
			context.vars.put(EVALUATION_CONTEXT, evaluationContext);
			context.vars.put(EXPRESSIONS_FOR_PROPERTIES, expressions);
			context.vars.put(IS_FORMULARS_FOR_PROPERTIES, formulars);
			//处理所有数据行
			for (int i = 0; i < sheetCount; ++i) {
				// Each pass writes the next slice of records onto the next sheet.
				context.sheet = sheets[i];
				handleDataRows(context, maxDataRowsPerSheet);
			}
		}
	}

	@SuppressWarnings("unchecked")
	protected void handleDataRows(ExcelBuildingContext context, int maxDataRowsPerSheet) {
		// 当前Sheet只写入剩余的数据行
		final int limit = Math.min(maxDataRowsPerSheet, context.sheetDatas.size() - context.rowDataIndexGlobal);
		final Expression[] expressions = (Expression[]) context.vars.get(EXPRESSIONS_FOR_PROPERTIES);
		final StandardEvaluationContext evaluationContext = (StandardEvaluationContext) context.vars.get(EVALUATION_CONTEXT);
		final boolean[] formulars = (boolean[]) context.vars.get(IS_FORMULARS_FOR_PROPERTIES);
		// rowDataIndex restarts on each sheet and gives the row position from the data start row,
		// while rowDataIndexGlobal continues across sheets and picks the record; with 70000
		// records and 65533 rows per sheet, the second call writes 4467 rows.
		for (context.rowDataIndex = 0; context.rowDataIndex < limit; ++context.rowDataIndex, ++context.rowDataIndexGlobal) {
			context.rowData = context.sheetDatas.get(context.rowDataIndexGlobal);
			context.row = context.sheet
					.createRow(context.sheetDescriptor.getStartRowIndex4Datas() + context.rowDataIndex);
			for (int j = 0; j < context.sheetDescriptor.getColumnsCount(); ++j) {
				// Cells are placed from column 0 across columnsCount columns.
				Cell cell = context.row.createCell(j);
				// Outside the 97 format, each new cell gets its column's default style, unless it
				// already carries a style with the same index, in which case only a warning is
				// logged.
				if (!context.version97) {
					CellStyle cellStyle = cell.getCellStyle();
					CellStyle columnStyle = context.sheet.getColumnStyle(j);
					boolean bugFixed = cellStyle != null
							&& columnStyle != null
							&& cellStyle.getIndex() == columnStyle.getIndex();
					if (!bugFixed)
						cell.setCellStyle(context.sheet.getColumnStyle(j));
					else
						log.warn("POI Bug已解决，尽快删除冗余代码！");
				}
				final Expression expression = expressions[j];
				// Expressions read context.rowData, which was set for this row just above.
				if (expression != null) {
					final Object value = expression.getValue(evaluationContext);
					setCellValue(cell, value, j, formulars[j], context);
				}
			}
		}
	}

	protected void setCellValue(Cell cell, Object value, int columnIndex,
			boolean formular, ExcelBuildingContext context) {
		// Null writes nothing and leaves the cell blank; the formula flag applies only to
		// non-empty strings, other values fall through to the typed writes, and numbers are stored
		// as double, e.g. a Long 3 as 3.0.
		if (value != null) {
			if (formular && value instanceof String && ((String) value).length() > 0)
				cell.setCellFormula((String) value);
			else if (value instanceof Date)
				cell.setCellValue((Date) value);
			else if (value instanceof Number)
				cell.setCellValue(((Number) value).doubleValue());
			else
				cell.setCellValue(value.toString());
		}
	}

	/**
	 * Applies sheet-wide defaults and per-column widths to context.sheet; it runs only for
	 * non-template sheets, before cloning.
	 */
	protected void handleWidthAndHeight(ExcelBuildingContext context) {
		SheetDescriptor sheetDescriptor = context.sheetDescriptor;
		Sheet sheet = context.sheet;
		if (sheetDescriptor.getDefaultColumnWidth() != null)
			sheet.setDefaultColumnWidth(sheetDescriptor.getDefaultColumnWidth());
		if (sheetDescriptor.getDefaultRowHeight() != null)
			sheet.setDefaultRowHeight(sheetDescriptor
					.getDefaultRowHeight().shortValue());
		Integer[] widths = sheetDescriptor.getColumnsWidths();
		DevException.assertEqual(widths.length,
				sheetDescriptor.getColumnsCount(),
				"SheetDescriptor对象错误，列数与widths数组数不符！");
		// Widths are given in characters and POI counts in 1/256 of a character, so 12 becomes
		// 3072; 0 hides the column and null leaves it untouched.
		for (int i = 0; i < sheetDescriptor.getColumnsCount(); ++i) {
			if (widths[i] != null) {
				boolean hidden = widths[i] == 0; // 宽度为0将隐藏列！
				sheet.setColumnHidden(i, hidden);
				if (!hidden)
					sheet.setColumnWidth(i, widths[i] * 256); // 计算宽度需要256！
			}
		}
	}

	/**
	 * Writes one level of the title tree on row startRowIndex4Titles + currentDepth - 1, recursing
	 * into groups, and returns how many columns this level spanned so the caller can merge a group
	 * header across them. With the builder's sample, two title rows and column 0: Year merges rows
	 * 0-1 in column 0, Geo recurses, gets 2 back and merges row 0 over columns 1-2, Product and NI
	 * take columns 3 and 4, and the call returns 5.
	 */
	protected int buildTitles(
			int currentDepth, TreeTitle[] titles, int columnIndex,
			ExcelBuildingContext context) {
		final int titlesRowStartIndex = context.sheetDescriptor
				.getStartRowIndex4Titles();
		final int rowIndex = titlesRowStartIndex + currentDepth - 1;
		final int totalDepth = context.sheetDescriptor.getTitlesRowCount();
		// 返回使用的列数，即宽度
		int ret = 0;
		Sheet sheet = context.sheet;
		// Sibling groups at the same depth share one row, so an existing row is reused rather than
		// replaced.
		Row row = (sheet.getRow(rowIndex) != null) ? sheet.getRow(rowIndex) : sheet.createRow(rowIndex);
		for (int i = 0; i < titles.length; ++i) {
			TreeTitle treeTitle = titles[i];
			Cell cell = row.createCell(columnIndex);
			cell.setCellValue(treeTitle.getTitle());
			final TreeTitle[] children = treeTitle.getChildren();
			// A group starts its children at its own column and then moves past all of them; an
			// empty group reports null children and is laid out as a leaf.
			if (treeTitle.getChildren() != null) {
				final int colspan = buildTitles(
						currentDepth + 1, children, columnIndex,
						context);
				sheet.addMergedRegion(new CellRangeAddress(
						rowIndex, rowIndex, columnIndex, columnIndex
								+ (colspan - 1)));
				ret += colspan;// TODO 需要累计子的宽度吗？
				columnIndex += colspan;// 需要累计子的宽度吗？
			} else if (currentDepth == totalDepth) {
				DevException
						.assertEqual(children, null, "仍有子标题，但已断言为最后一层！");
				++ret;
				++columnIndex;// 需要累计子的宽度吗？
			} else {
				// A leaf above the deepest level is merged downward to the last title row; for
				// example, depth 1 of 2 spans two rows.
				int delta = totalDepth - currentDepth;
				sheet.addMergedRegion(new CellRangeAddress(
						rowIndex, rowIndex + delta, columnIndex,
						columnIndex));
				++ret;
				++columnIndex;// 需要累计子的宽度吗？
			}
			// Nested cells and group headers in a multi-row title get treetitle; single-row titles
			// and top-level leaves get title.
			String styleName = (totalDepth > 1 && (currentDepth > 1 || children != null))
					? "treetitle"
					: "title";
			cell.setCellStyle(context.getStyle(styleName));
		}
		return ret;
	}
}
