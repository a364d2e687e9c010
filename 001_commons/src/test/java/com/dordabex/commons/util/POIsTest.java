/*
 * Checks POIs.getCellText and getOrParseDouble on cells of one .xls row, each read as a given
 * type: date, number, decimal or string.
 */
package com.dordabex.commons.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

public class POIsTest {
	private final HSSFRow row = new HSSFWorkbook().createSheet().createRow(0);

	/**
	 * Each call adds a cell after the last one, typed by the value: date, number or string.
	 */
	private HSSFCell cell(Object value) {
		HSSFCell cell = row.createCell(row.getPhysicalNumberOfCells());
		if (value instanceof Date) {
			cell.setCellValue((Date) value);
		} else if (value instanceof Double) {
			cell.setCellValue((Double) value);
		} else {
			cell.setCellValue((String) value);
		}
		return cell;
	}

	@Test
	public void readsCellTextByType() {
		Date day = Dates.parse("2020-05-06", "yyyy-MM-dd");
		// A date cell is written as yyyy-MM-dd, while a string cell comes back as it is, even for
		// the date type.
		assertEquals("2020-05-06", POIs.getCellText(cell(day), "date"));
		assertEquals("05/06", POIs.getCellText(cell("05/06"), "date"));
		// number drops the fraction, 3.9 giving 3, and strips commas from text; decimal keeps the
		// fraction.
		assertEquals("3", POIs.getCellText(cell(3.9), "number"));
		assertEquals("1234", POIs.getCellText(cell("1,234"), "number"));
		assertEquals("1234.5", POIs.getCellText(cell(1234.5), "decimal"));
		// Every comma is removed, so 1,2.5 reads as 12.5.
		assertEquals("12.5", POIs.getCellText(cell("1,2.5"), "decimal"));
		assertEquals("abc", POIs.getCellText(cell("abc"), "string"));
		// The string type gives "" for a numeric cell, and a null cell gives "" for any type.
		assertEquals("", POIs.getCellText(cell(2.0), "string"));
		assertEquals("", POIs.getCellText(null, "number"));
	}

	@Test
	public void readsOrParsesNumbers() {
		assertEquals(3.9, POIs.getOrParseDouble(cell(3.9)), 0);
		// A text cell is parsed once its comma is removed; a new blank cell gives null.
		assertEquals(1234.0, POIs.getOrParseDouble(cell("1,234")), 0);
		assertNull(POIs.getOrParseDouble(row.createCell(9)));
	}
}
