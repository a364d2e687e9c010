/*
 * Reads cells of an HSSF (.xls) sheet as text or doubles, according to a column data type.
 * getCellText picks a conversion from the type name ("date", "number", "decimal" or anything
 * else). Whenever the cell holds no number, it falls back on getCellStringValue, so cells that are
 * neither string nor numeric come back as empty text. getOrParseDouble builds on both: it reads
 * numeric cells directly and otherwise parses the comma-stripped "number" text.
 */
package com.dordabex.commons.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;

public class POIs {

  public static String getCellText(HSSFCell cell, String dataType) {
    // A null cell gives empty text for every data type, while getCellStringValue and
    // getCellNumericValue require a non-null cell.
    if (cell == null) {
      return "";
    }

    int cellType = cell.getCellType();

    if ("date".equals(dataType)) {
      if (cellType == HSSFCell.CELL_TYPE_NUMERIC) {
        Date date = cell.getDateCellValue();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        return date != null ? fmt.format(date) : "";
      } else {
        return getCellStringValue(cell);
      }
    } else if ("number".equals(dataType)) {
      Double numeric = getCellNumericValue(cell);
      String ns;
      if (numeric != null) {
        // numbers in a number column are truncated to whole values.
        double number = numeric.doubleValue();
        Formatter formatter = new Formatter();
        try {
          // Casting to long drops the fraction toward zero, so 12.9 gives "12" and -3.7 gives
          // "-3".
          ns = formatter.format("%d", (long) number).toString();
        } finally {
          formatter.close();
        }
      } else {
        ns = getCellStringValue(cell);
      }
      return ns != null ? ns.replaceAll(",", "") : null;
    } else if ("decimal".equals(dataType)) {
      Double number = getCellNumericValue(cell);
      // String concatenation uses Double.toString, so 1234.5 gives "1234.5" but 12345678.0 gives
      // "1.2345678E7".
      String ns = number != null ? number + "" : getCellStringValue(cell);
      return ns != null ? ns.replaceAll(",", "") : null;
    }

    return getCellStringValue(cell);
  }

  public static String getCellStringValue(HSSFCell cell) {
    // Only string cells yield text; formula, boolean and blank cells all give "".
    if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING) {
      HSSFRichTextString rts = cell.getRichStringCellValue();
      return rts != null ? rts.getString() : null;
    } else {
      return "";
    }
  }

  public static Double getCellNumericValue(HSSFCell cell) {
    if (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
      return cell.getNumericCellValue();
    } else {
      return null;
    }
  }

  /**
   * For non-numeric cells, the "number" text has its commas stripped before parsing, so "1,234"
   * gives 1234.0. A blank or other non-string cell gives null.
   */
  public static Double getOrParseDouble(HSSFCell cell) {
    Double ret = getCellNumericValue(cell);
    if (ret == null) {
      String text = getCellText(cell, "number");
      if (text != null && text.length() > 0) {
        // Text that is not a number, such as "abc", makes parseDouble throw NumberFormatException.
        ret = Double.parseDouble(text);
      } else {
        return null;
      }
    }
    return ret;
  }
}
