/*
 * Builds sheets with ExcelSheetBuilder from a SheetDescriptor and a list of rows, in both .xls and
 * .xlsx workbooks. build fills an ExcelBuildingContext, lets the style strategy set up workbook
 * styles, then calls buildSheet; rows may be maps or beans, and the context's vars feed expression
 * columns. The tests check a two-row grouped title with merged cells, values, formulas, widths and
 * hidden columns, the split of rows over extra sheets named with a number suffix, filling a sheet
 * already in a template, and the DevException raised for misuse.
 */
package com.dordabex.commons.poi.excel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dordabex.commons.exception.DevException;
import com.dordabex.commons.poi.excel.sheet.DataType;
import com.dordabex.commons.poi.excel.sheet.SheetDescriptor;
import com.dordabex.commons.poi.excel.sheet.SheetDescriptorBuilder;
import com.dordabex.commons.poi.excel.style.CellStylesStrategy;
import com.dordabex.commons.util.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;

public class ExcelSheetBuilderTest {
	/**
	 * A fixed instant, so the date cell can be compared with assertEquals.
	 */
	private static final Date DAY = new Date(1500000000000L);

	/** A bean row, read through its getters. */
	public static class Sale {
		/**
		 * The getters getNWT and getNI must resolve to the property names NWT and NI that the
		 * descriptor uses, so a bean row fills the same columns as a map row.
		 */
		public int getYear() { return 2019; }
		public int getCanada() { return 7; }
		public int getNWT() { return 8; }
		public String getProduct() { return "Poles"; }
		public double getNI() { return 1.5; }
		public Date getDay() { return DAY; }
	}

	/** The grouped title of SheetDescriptorBuilder's Javadoc, then columns for the other rules. */
	static SheetDescriptor descriptor(Integer maximumRowCount) {
		// Geo spans Canada and NWT, so the title takes two rows and ungrouped titles merge down
		// over both. Region reads #{vars.region} from the context vars; Sum starts with = so its
		// evaluated text becomes a formula, row.rowNum being the 0-based sheet row, e.g. 2 gives
		// B3+C3. Day gets width 12 and the DATE type, Hidden gets width 0.
		SheetDescriptorBuilder builder = new SheetDescriptorBuilder("Sales");
		builder.setMaximumRowCount(maximumRowCount);
		builder.appendColumn("Year", "year")
			.appendColumnGroupStart("Geo")
				.appendColumn("Canada", "canada")
				.appendColumn("NWT", "NWT")
			.appendColumnGroupEnd()
			.appendColumn("Product", "product")
			.appendColumn("NI", "NI")
			.appendColumn("Region", "#{vars.region}")
			.appendColumn("Sum", "=#{'B' + (row.rowNum + 1) + '+C' + (row.rowNum + 1)}")
			.appendColumn("Day", "day", 12, DataType.DATE)
			.appendColumn("Hidden", "year", 0);
		return builder.build();
	}

	static ExcelBuildingContext build(Workbook workbook, boolean fromTemplate, CellStylesStrategy strategy,
			SheetDescriptor descriptor, List<?> rows) {
		// The third argument is true only for an HSSF (.xls) workbook.
		ExcelBuildingContext context = new ExcelBuildingContext(workbook, fromTemplate,
				workbook instanceof HSSFWorkbook);
		context.stylesStrategy = strategy;
		context.sheetDescriptor = descriptor;
		context.sheetDatas = rows;
		context.vars = Maps.build("region", "North");
		// The strategy prepares the workbook styles before buildSheet is called with the same
		// context.
		strategy.initWookbookStyles(context);
		ExcelSheetBuilder.INSTANCE.buildSheet(context);
		return context;
	}

	static List<Object> rows(int count) {
		List<Object> rows = new ArrayList<Object>();
		// Row i holds year 2000+i, canada i and NWT 10+i, so the year tells which input row landed
		// where.
		for (int i = 0; i < count; i++) {
			rows.add(Maps.build("year", 2000 + i, "canada", i, "NWT", 10 + i, "product", "Skis", "NI", 2.5,
					"day", DAY));
		}
		return rows;
	}

	static String text(Sheet sheet, int row, int column) {
		return sheet.getRow(row).getCell(column).toString();
	}

	@Test
	public void buildsGroupedTitlesAndRows() {
		for (Workbook workbook : new Workbook[] { new HSSFWorkbook(), new XSSFWorkbook() }) {
			List<Object> rows = rows(1);
			rows.add(new Sale());
			// The first row is a map, the second a Sale bean.
			build(workbook, false, CellStylesStrategy.SIMPLE, descriptor(null), rows);

			assertEquals(1, workbook.getNumberOfSheets());
			Sheet sheet = workbook.getSheet("Sales");
			assertEquals("Year", text(sheet, 0, 0));
			assertEquals("Geo", text(sheet, 0, 1));
			assertEquals("Canada", text(sheet, 1, 1));
			assertEquals("NWT", text(sheet, 1, 2));
			assertEquals("Product", text(sheet, 0, 3));
			List<String> merged = new ArrayList<String>();
			for (CellRangeAddress region : sheet.getMergedRegions()) {
				merged.add(region.formatAsString());
			}
			// A1:A2 and D1:D2 are ungrouped titles merged over both title rows; B1:C1 is the Geo
			// heading over its two columns.
			assertTrue(merged.toString(), merged.containsAll(Arrays.asList("A1:A2", "B1:C1", "D1:D2")));

			// Data starts at index 2, below the two title rows.
			assertEquals(2000.0, sheet.getRow(2).getCell(0).getNumericCellValue(), 0);
			assertEquals("Skis", text(sheet, 2, 3));
			assertEquals("North", text(sheet, 2, 5));
			assertEquals("B3+C3", sheet.getRow(2).getCell(6).getCellFormula());
			assertEquals(DAY, sheet.getRow(2).getCell(7).getDateCellValue());
			// Width 12 is stored in units of 1/256 of a character, so getColumnWidth returns 12 *
			// 256.
			assertEquals(12 * 256, sheet.getColumnWidth(7));
			// Width 0 hides column 8, while the Day column stays visible.
			assertTrue(sheet.isColumnHidden(8));
			assertFalse(sheet.isColumnHidden(7));
			assertEquals("Poles", text(sheet, 3, 3));
			assertEquals(1.5, sheet.getRow(3).getCell(4).getNumericCellValue(), 0);
			assertEquals("B4+C4", sheet.getRow(3).getCell(6).getCellFormula());
		}
	}

	@Test
	public void splitsRowsOverSheets() {
		// 5 rows a sheet less 2 title rows and 1 gives 2 data rows a sheet.
		Workbook exact = new HSSFWorkbook();
		build(exact, false, CellStylesStrategy.SIMPLE, descriptor(5), rows(4));
		// Four rows at two a sheet fill exactly two sheets; the second is named Sales2 and starts
		// with the third input row, year 2002.
		assertEquals(2, exact.getNumberOfSheets());
		assertEquals("Sales2", exact.getSheetName(1));
		assertEquals("2002.0", text(exact.getSheet("Sales2"), 2, 0));
		// The title is repeated on the extra sheet.
		assertEquals("Canada", text(exact.getSheet("Sales2"), 1, 1));

		Workbook more = new HSSFWorkbook();
		build(more, false, CellStylesStrategy.SIMPLE, descriptor(5), rows(5));
		// Five rows need a third sheet holding one data row, so its last row index is 2.
		assertEquals(3, more.getNumberOfSheets());
		assertEquals(2, more.getSheet("Sales3").getLastRowNum());

		Workbook none = new HSSFWorkbook();
		build(none, false, CellStylesStrategy.SIMPLE, descriptor(5), Collections.emptyList());
		// No rows still give one sheet, holding just the two title rows, last index 1.
		assertEquals(1, none.getNumberOfSheets());
		assertEquals(1, none.getSheet("Sales").getLastRowNum());

		// An .xlsx sheet holds 1048576 rows, so 16383 rows under one title row fit in one sheet.
		Workbook large = new XSSFWorkbook();
		// The single ungrouped column gives a title of one row.
		build(large, false, CellStylesStrategy.SIMPLE, new SheetDescriptorBuilder("Sales").appendColumn("Year",
				"year").build(), rows(16383));
		assertEquals(1, large.getNumberOfSheets());
	}

	@Test
	public void fillsTemplateSheet() {
		Workbook template = new HSSFWorkbook();
		// The template sheet already holds Kept in A1.
		template.createSheet("Sales").createRow(0).createCell(0).setCellValue("Kept");
		// With fromTemplate true the existing sheet is filled instead of a new one being made.
		build(template, true, CellStylesStrategy.EMPTY, descriptor(null), rows(1));

		Sheet sheet = template.getSheet("Sales");
		// The template's cell survives and no title is written, so row 1 stays absent, yet data
		// still begins at index 2.
		assertEquals("Kept", text(sheet, 0, 0));
		assertEquals(null, sheet.getRow(1));
		assertEquals("Skis", text(sheet, 2, 3));
	}

	@Test
	public void reportsDeveloperErrors() {
		try {
			// The template flag needs a sheet named Sales, and this empty workbook has none.
			build(new HSSFWorkbook(), true, CellStylesStrategy.EMPTY, descriptor(null), rows(1));
			fail("template without the sheet");
		} catch (DevException expected) {
		}
		try {
			// Closing a group never opened, and building while a group is open, are both rejected
			// with DevException.
			new SheetDescriptorBuilder("Sales").appendColumnGroupEnd();
			fail("end without start");
		} catch (DevException expected) {
		}
		try {
			new SheetDescriptorBuilder("Sales").appendColumnGroupStart("Geo").build();
			fail("group still open");
		} catch (DevException expected) {
		}
	}
}
