/*
 * Builds a fixed set of named cell styles on the context's workbook, then applies them as
 * per-column defaults for the current sheet. initWookbookStyles must run first. It creates styles
 * keyed by lowercased DataType names plus "title" and "treetitle" and stores them in
 * context.styles. It then checks that every DataType name and both title names are present.
 * applyDefaultColumnStyles reads the sheet descriptor's style names and data types and resolves
 * each column's name through the context.
 */
package com.dordabex.commons.poi.excel.style;

import com.dordabex.commons.exception.DevException;
import com.dordabex.commons.poi.excel.ExcelBuildingContext;
import com.dordabex.commons.poi.excel.sheet.DataType;
import com.dordabex.commons.poi.excel.sheet.SheetDescriptor;
import com.dordabex.commons.util.Maps;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * 
 * 对Excel表底进行最简单的样式设置
 * 
 */
public class SimpleCellStylesStrategy implements CellStylesStrategy {

	@Override
	public void initWookbookStyles(ExcelBuildingContext context) {
		Workbook workbook = context.workbook;
		DevException.assertEqual(workbook != null, true, "当前没有要处理的Workbook！");
		// An existing map is reused, so styles added before this call are kept; putAll below
		// overwrites only entries with the same name.
		if(context.styles == null){
			context.styles = new HashMap<String, CellStyle>();
		}

		Map<String, CellStyle> styles = context.styles;

		//创建一些基本的样式，一些复杂的样式需要另外创建
		CellStyle string = workbook.createCellStyle();
		CellStyle date = workbook.createCellStyle();
		CellStyle dateTime = workbook.createCellStyle();
		CellStyle integer = workbook.createCellStyle();
		CellStyle _float = workbook.createCellStyle();
		CellStyle title = workbook.createCellStyle();
		CellStyle treeTitle = workbook.createCellStyle();




		//将样式装入到Map中
		Map<String, ? extends CellStyle> map = (Map<String, ? extends CellStyle>) (Map) Maps.build(
				DataType.STRING.toString().toLowerCase(), string,
				DataType.DATE.toString().toLowerCase(), date,
				DataType.DATETIME.toString().toLowerCase(), dateTime,
				DataType.INTEGER.toString().toLowerCase(), integer,
				DataType.FLOAT.toString().toLowerCase(), _float,
				"title",title,"treetitle",treeTitle
				);
		
		// The styles are registered before their fonts and formats are set. The map holds these
		// same objects, so the later setters still change the stored styles.
		styles.putAll(map);

		
		/**-------------------------------------
		 * 对复杂样式进行单独处理
		 *-------------------------------------*/

		//设置标题样式 
		Font font = workbook.createFont();
		title.setFont(font);
		font.setBoldweight(Font.BOLDWEIGHT_BOLD);
	    title.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
	    
	    // cloneStyleFrom copies title's font and vertical alignment, so it must come after those
	    // setters; treetitle then only adds centered horizontal alignment.
	    treeTitle.cloneStyleFrom(title);
	    treeTitle.setAlignment(CellStyle.ALIGN_CENTER);
	    
		
		//设置数字格式
		DataFormat df = workbook.getCreationHelper().createDataFormat();
		
		string.setDataFormat(df.getFormat("@"));  //设置成文本格式
		integer.setDataFormat(df.getFormat("0")); //设置成整型格式
		_float.setDataFormat(df.getFormat("0.00")); //设置成小数点后两位
		date.setDataFormat(df.getFormat("yyyy-MM-dd")); //日期格式
		dateTime.setDataFormat(df.getFormat("yyyy-MM-dd HH:mm:ss")); //日期和时间

		
		// Fails through the context's assertions if any required name is missing from
		// context.styles.
		validateRequiredStylesSupport(context);
	}

    
	/**
	 * 验证策略是否支持某些组件所需的样式<p>
	 * 
	 * Excel生成过程中，有些组件会用到特殊的单元格式样式，而这些样式要由
	 * 本策略的 initWookbookStyles方法来负责创建，该方法验证这些样式是否存在。<br/>
	 *
	 * @param context Excel构建上下文
	 */
	protected void validateRequiredStylesSupport(ExcelBuildingContext context) {
		// Every DataType constant needs a style under its lowercased name, e.g. DATETIME needs
		// "datetime".
		for (DataType type : DataType.values()) {
			context.assertStyleExists(type.toString().toLowerCase());
		}
		context.assertStyleExists("title");
        context.assertStyleExists("treetitle");
	}

    @Override
    public void applyDefaultColumnStyles(ExcelBuildingContext context) {
        // The sheet data and the descriptor must both be set in the context before any column can
        // be styled.
        context.assertSheetDatasExists();
        context.assertSheetDescriptorExists();
        
        Sheet sheet = context.sheet;
        SheetDescriptor sheetDescriptor = context.sheetDescriptor;
        String[] styleNames = sheetDescriptor.getStyleNames();
        DataType[] types = sheetDescriptor.getDataTypes();
        
        // Style names and data types must each have one entry per column, because the loop indexes
        // both arrays by column number.
        DevException.assertEqual(types.length, sheetDescriptor.getColumnsCount(), "");
        DevException.assertEqual(styleNames.length, sheetDescriptor.getColumnsCount(), "");
        
        for(int i = 0; i < sheetDescriptor.getColumnsCount(); i++) {
            String styleName = styleNames[i];
            
            // An empty or null style name falls back to the column's type name, and a null type
            // falls back to "string"; e.g. name "" with type DATE resolves to "date".
            if(StringUtils.isEmpty(styleName)) {
                styleName = types[i] != null ? types[i].toString().toLowerCase() : DataType.STRING.toString().toLowerCase();
            }
            
            // Sets the default for column i, so cells in that column need no style of their own;
            // getStyle looks the name up in context.styles.
            sheet.setDefaultColumnStyle(i, context.getStyle(styleName));
        }
    }
}
