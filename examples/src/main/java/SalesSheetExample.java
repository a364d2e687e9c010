/*
 * Builds one .xls sheet from a column descriptor and three map rows by filling an
 * ExcelBuildingContext field by field, initialising its cell styles, then handing it to the shared
 * ExcelSheetBuilder. The descriptor, rows and style strategy are all set on the context before the
 * two calls that use them, and the finished workbook is written to the path in args[0].
 */
import com.dordabex.commons.poi.excel.ExcelBuildingContext;
import com.dordabex.commons.poi.excel.ExcelSheetBuilder;
import com.dordabex.commons.poi.excel.sheet.SheetDescriptorBuilder;
import com.dordabex.commons.poi.excel.style.CellStylesStrategy;
import com.dordabex.commons.util.Maps;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Writes the grouped title of SheetDescriptorBuilder's Javadoc over a few rows into the .xls file
 * given as the first argument.
 */
public class SalesSheetExample {
	public static void main(String[] args) throws Exception {
		SheetDescriptorBuilder builder = new SheetDescriptorBuilder("Sales");
		// Canada and NWT sit under the Geo group; each second argument is the row-map key a column
		// reads, so the maps below use exactly these keys.
		builder.appendColumn("Year", "year")
			.appendColumnGroupStart("Geo")
				.appendColumn("Canada", "canada")
				.appendColumn("NWT", "NWT")
			.appendColumnGroupEnd()
			.appendColumn("Product", "product")
			.appendColumn("NI", "NI");

		ExcelBuildingContext context = new ExcelBuildingContext(new HSSFWorkbook(), false, true);
		context.stylesStrategy = CellStylesStrategy.SIMPLE;
		context.sheetDescriptor = builder.build();
		context.sheetDatas = Arrays.asList(
				Maps.build("year", 2016, "canada", 120, "NWT", 15, "product", "Skis", "NI", 33.5),
				Maps.build("year", 2017, "canada", 140, "NWT", 18, "product", "Boots", "NI", 41.25),
				Maps.build("year", 2018, "canada", 165, "NWT", 21, "product", "Poles", "NI", 12.0));
		// Styles are initialised on the workbook before the sheet is built, using the strategy
		// just set on the context.
		context.stylesStrategy.initWookbookStyles(context);
		ExcelSheetBuilder.INSTANCE.buildSheet(context);

		// args[0] is read only here, after the sheet is built; the finally block closes the stream
		// even if writing fails.
		OutputStream out = new FileOutputStream(args[0]);
		try {
			context.workbook.write(out);
		} finally {
			out.close();
		}
		System.out.println("wrote " + args[0]);
	}
}
