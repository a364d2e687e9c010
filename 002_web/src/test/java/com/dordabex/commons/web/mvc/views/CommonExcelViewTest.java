/*
 * Tests that CommonExcelView turns a CommonExcelModel into a spreadsheet response body. Each test
 * builds a model from a two-column descriptor and one data row, renders it through a fresh view
 * with a mock request and response, then parses the bytes back with WorkbookFactory to check
 * sheets and cells. The tests expect the format, content type and download name to follow the
 * request URI's extension, and a model missing its sheet data to be rejected.
 */
package com.dordabex.commons.web.mvc.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dordabex.commons.exception.DevException;
import com.dordabex.commons.poi.excel.sheet.SheetDescriptor;
import com.dordabex.commons.poi.excel.sheet.SheetDescriptorBuilder;
import com.dordabex.commons.util.Maps;
import com.dordabex.commons.web.mvc.model.CommonExcelModel;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class CommonExcelViewTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Columns Name and Qty read the row-map keys name and qty; the tests find the first data row
	 * at index 1.
	 */
	private static SheetDescriptor descriptor(String sheetName) {
		return new SheetDescriptorBuilder(sheetName).appendColumn("Name", "name").appendColumn("Qty", "qty")
				.build();
	}

	private static List<Object> rows() {
		return Arrays.<Object> asList(Maps.build("name", "Skis", "qty", 3));
	}

	/**
	 * Each call makes a new view with its own plain application context, so renders share no view
	 * state; only the URI changes between calls.
	 */
	private static MockHttpServletResponse render(CommonExcelModel model, String uri) throws Exception {
		CommonExcelView view = new CommonExcelView();
		view.setApplicationContext(new GenericApplicationContext());
		MockHttpServletResponse response = new MockHttpServletResponse();
		view.render(model, new MockHttpServletRequest("GET", uri), response);
		return response;
	}

	/**
	 * WorkbookFactory picks HSSF or XSSF from the bytes themselves, which is what lets the tests
	 * check the format with instanceof.
	 */
	private static Workbook body(MockHttpServletResponse response) throws Exception {
		return WorkbookFactory.create(new ByteArrayInputStream(response.getContentAsByteArray()));
	}

	@Test
	public void sendsWorkbookByUri() throws Exception {
		CommonExcelModel model = new CommonExcelModel(descriptor("Sales"), rows()).setFileName("sales");
		// Upper-case XLSX still gives the OOXML content type and a lower-case .xlsx download name,
		// built from setFileName plus the extension.
		MockHttpServletResponse response = render(model, "/report/sales.XLSX");
		assertEquals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
				response.getContentType());
		assertEquals("attachment;filename=\"sales.xlsx\"", response.getHeader("Content-Disposition"));
		Workbook workbook = body(response);
		assertTrue(workbook instanceof XSSFWorkbook);
		assertEquals("Skis", workbook.getSheet("Sales").getRow(1).getCell(0).toString());

		// The same model gets a second sheet and its rows; a .do URI is expected to fall back to
		// the older .xls format holding both sheets.
		model.addNextSheetDescriptor(descriptor("Stock")).addNextSheetDatas(rows());
		response = render(model, "/report/sales.do");
		assertEquals("application/vnd.ms-excel", response.getContentType());
		assertEquals("attachment;filename=\"sales.xls\"", response.getHeader("Content-Disposition"));
		workbook = body(response);
		assertTrue(workbook instanceof HSSFWorkbook);
		assertEquals(2, workbook.getNumberOfSheets());
		assertEquals("Skis", workbook.getSheet("Stock").getRow(1).getCell(0).toString());
	}

	@Test
	public void fillsTemplateFile() throws Exception {
		HSSFWorkbook template = new HSSFWorkbook();
		template.createSheet("Sales").createRow(0).createCell(0).setCellValue("Kept");
		// The file is saved as template.xls while the model names the template without an
		// extension, so the view is expected to add the extension taken from the request URI.
		File file = new File(tmp.getRoot(), "template.xls");
		OutputStream out = new FileOutputStream(file);
		template.write(out);
		out.close();

		String path = "file:" + new File(tmp.getRoot(), "template").getAbsolutePath();
		CommonExcelModel model = new CommonExcelModel(descriptor("Sales"), rows()).setTemplate(path);
		Workbook workbook = body(render(model, "/report/sales.xls"));
		// Cell text written in the template survives, and the data row still lands at row 1.
		assertEquals("Kept", workbook.getSheet("Sales").getRow(0).getCell(0).toString());
		assertEquals("Skis", workbook.getSheet("Sales").getRow(1).getCell(0).toString());
	}

	@Test
	public void modelWithoutSheetThrows() throws Exception {
		CommonExcelModel model = new CommonExcelModel(descriptor("Sales"), rows());
		// Removing the sheet-data entry leaves the descriptor in place; rendering must then fail
		// with DevException, and fail() catches a render that silently succeeds.
		model.remove(CommonExcelView.MODEL_KEY_SHEET_DATAS);
		try {
			render(model, "/report/sales.xls");
			fail();
		} catch (DevException expected) {
		}
	}
}
