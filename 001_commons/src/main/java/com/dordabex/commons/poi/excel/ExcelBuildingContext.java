/*
 * Carries the shared state for building one Excel workbook: the fixed workbook and its format
 * flags, plus cursor fields for the current sheet, row and row data that the building code
 * overwrites as it advances. The styles map and sheet data are public fields assigned after
 * construction. The assert and getStyle helpers raise DevException when they are missing.
 */
package com.dordabex.commons.poi.excel;

import com.dordabex.commons.exception.DevException;
import com.dordabex.commons.poi.excel.sheet.SheetDescriptor;
import com.dordabex.commons.poi.excel.style.CellStylesStrategy;

import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class ExcelBuildingContext {

  /**
   * Excel2003和2007最大行数和列数
   */
  public static final int MAX_ROWS_97 = 0x1_0000; // 65536
  public static final int MAX_ROWS_2007 = 0x10_0000; // 1048576
  public static final int MAX_COLUMNS_97 = 0x100; // 256
  public static final int MAX_COLUMNS_2007 = 0x4000; // 16384

  public final Workbook workbook;
  public final boolean workbookFromTemplate;
  public final boolean version97;
  public CellStylesStrategy stylesStrategy;
  public Map<String, CellStyle> styles;
  public SheetDescriptor sheetDescriptor;
  public List<? extends Object> sheetDatas;
  public Sheet sheet;
  public Row row;
  // rowData在当前Sheet中的序号，从0开始
  public int rowDataIndex;
  // rowData在当前Workbook中的序号，从0开始
  public int rowDataIndexGlobal;
  public Object rowData;

  /**
   * 一块儿放点东西。
   */
  public Map<String, Object> vars;

  public ExcelBuildingContext(Workbook workbook, boolean workbookFromTemplate, boolean version97) {
    this.workbook = workbook;
    this.workbookFromTemplate = workbookFromTemplate;
    this.version97 = version97;
  }

  public void assertStyleExists(String styleName) {
    // This passes for a name mapped to a null style, which getStyle would still reject. A null
    // styles map throws NullPointerException here, not DevException.
    DevException.assertEqual(styles.containsKey(styleName), true, "未初始化必要样式："+styleName);
  }

  /**
   * Requires styles to have been assigned first, since get on a null map throws
   * NullPointerException.
   */
  public CellStyle getStyle(String styleName) {
    CellStyle style = styles.get(styleName);
    DevException.assertEqual(style != null, true, "样式：["+styleName+"]未创建");
    return style;
  }

  /**
   * Checks only for null, so an empty list passes.
   */
  public void assertSheetDatasExists() {
    DevException.assertEqual(sheetDatas != null, true, "当前没有要处理的Sheet数据");
  }

  public void assertSheetDescriptorExists() {
    DevException.assertEqual(sheetDescriptor != null, true, "未设置SheetDescriptor");
  }
  
}
