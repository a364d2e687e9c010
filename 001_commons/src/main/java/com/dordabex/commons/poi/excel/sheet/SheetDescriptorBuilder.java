/*
 * Builds a SheetDescriptor from columns appended in order, where group start and end calls nest
 * titles under a shared header. A stack holds one open list per unclosed group, with the top-level
 * list at the bottom; closing a group pops its list and adds it as a single node to the enclosing
 * list. build() requires every group to be closed and takes the top-level list as the title tree.
 * It walks that tree depth first, so the leaves in order become the data columns with their
 * properties, widths, types and styles, and the deepest nesting sets the number of title rows.
 */
package com.dordabex.commons.poi.excel.sheet;

import com.dordabex.commons.exception.DevException;
import com.dordabex.commons.util.NamedValue;

import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import org.apache.commons.lang.StringUtils;

/**
 * <p>构建标题具有层级的SheetDescriptor。
 * 例如：
 * <pre class="Result" title="标题样例">
 * +-------+------------+---------+----+
 * | Year  |    Geo     | Product | NI |
 * +-------+-------+----+---------+    |
 * |       |Canada |NWT |         |    |
 * +-------+-------+----+---------+----+
 * </pre>
 * 
 * <pre class="example" title="代码样例">
 * SheetDescriptorBuilder builder = new SheetDescriptorBuilder(&quot;销售记录&quot;);
 * builder.appendColumn(&quot;Year&quot;,&quot;year&quot;)
 *     .appendColumnGroupStart(&quot;Geo&quot;)
 *         .appendColumn(&quot;Canada&quot;, &quot;canada&quot;)
 *         .appendColumn(&quot;NWT&quot;, &quot;NWT&quot;)
 *     .appendColumnGroupEnd()
 *     .appendColumn(&quot;Product&quot;, &quot;product&quot;)
 *     .appendColumn(&quot;NI&quot;, &quot;NI&quot;);
 * </pre>
 * 
 * <p>Excel结果显示使用默认算法：没有子标题的标题纵向向深处合并。
 * <p>注意，SheetDescriptorBuilder是不可重用的！<br>
 * 通过build()方法返回的数据，后续的改变builder对象不会反映到build()返回的数据中！<br>
 */
public class SheetDescriptorBuilder {

	/**
	 * Open column lists, one per unclosed group, plus the top-level list pushed by the
	 * constructor; build() pops that last one and leaves the stack empty.
	 */
	private Stack<NamedValue<List<ColumnDescriptor>>> stack;
	private int startRowIndex4Titles;
	private int startRowIndex4Datas;
	private int startColumnIndex;
	private Integer maximumRowSize;
	private Integer defaultRowHeight;
	private Integer defaultColumnWidth;
	/**
	 * Rows per sheet taken from the data capacity in addition to the title rows.
	 */
	private int reservedRowCount;
	private String sheetName;

	public SheetDescriptorBuilder(String sheetName) {
		this.stack = new Stack<NamedValue<List<ColumnDescriptor>>>();
		this.startRowIndex4Titles = 0;
		this.startRowIndex4Datas = 0;
		this.startColumnIndex = 0;
		// A null or empty sheet name fails here.
		DevException.assertEqual(StringUtils.isNotEmpty(sheetName), true,
				"约定：sheet名称不可为空");
		this.sheetName = sheetName;
		stack.push(new NamedValue<List<ColumnDescriptor>>("ROOT",
				new LinkedList<ColumnDescriptor>()));
	}

	public void setStartRowIndex4Titles(int startRowIndex4Titles) {
		this.startRowIndex4Titles = startRowIndex4Titles;
	}

	/**
	 * 0 means unset: build() then places the data directly after the title rows.
	 */
	public void setStartRowIndex4Datas(int startRowIndex4Datas) {
		this.startRowIndex4Datas = startRowIndex4Datas;
	}

	public void setStartColumnIndex(int startColumnIndex) {
		this.startColumnIndex = startColumnIndex;
	}

	/**
	 * Null, or a value of 0 or less, keeps the format's row limit when the sheet is built.
	 */
	public void setMaximumRowCount(Integer maximumRowSize) {
		this.maximumRowSize = maximumRowSize;
	}

	public void setDefaultRowHeight(Integer defaultRowHeight) {
		this.defaultRowHeight = defaultRowHeight;
	}

	public void setDefaultColumnWidth(Integer defaultColumnWidth) {
		this.defaultColumnWidth = defaultColumnWidth;
	}

	public void setReservedRowCount(int reservedRowCount) {
		this.reservedRowCount = reservedRowCount;
	}

	public SheetDescriptorBuilder appendColumn(String title, String property) {
		return appendColumn(title, property, null, DataType.STRING, null);
	}

	public SheetDescriptorBuilder appendColumn(String title, String property,
			Integer width) {
		return appendColumn(title, property, width, DataType.STRING, null);
	}

	public SheetDescriptorBuilder appendColumn(String title, String property,
			Integer width, DataType datatype) {
		return appendColumn(title, property, width, datatype, null);
	}

	/**
	 * Adds a leaf, i.e. one data column, to the innermost open group, or to the top level when no
	 * group is open; the shorter overloads pass STRING and a null width and style.
	 */
	public SheetDescriptorBuilder appendColumn(String title, String property,
			Integer width, DataType datatype, String styleName) {
		LeafColumnDescriptor colDescr = new LeafColumnDescriptor(title,
				property, width, datatype, styleName);
		stack.peek().getValue().add(colDescr);
		return this;
	}

	/**
	 * Closes the innermost group: its collected columns become one group node appended to the
	 * enclosing list; this fails if only the top level is open.
	 */
	public SheetDescriptorBuilder appendColumnGroupEnd() {
		DevException.assertEqual(stack.size() > 1, true,
				"多用了***End方法，注意与***Start配对");
		NamedValue<List<ColumnDescriptor>> group = stack.pop();
		GroupColumnDescriptor groupCol = new GroupColumnDescriptor(
				group.getName(), group.getValue());
		stack.peek().getValue().add(groupCol);
		return this;
	}

	/**
	 * Opens a group; following columns go into it until the matching end call.
	 */
	public SheetDescriptorBuilder appendColumnGroupStart(String title) {
		stack.push(new NamedValue<List<ColumnDescriptor>>(title,
				new LinkedList<ColumnDescriptor>()));
		return this;
	}

	/**
	 * After a successful build the stack is empty, so later append or build calls on this builder
	 * fail.
	 */
	public SheetDescriptor build() {
		DevException.assertEqual(stack.size() == 1, true,
				"缺少标题组结束方法（***End，注意与***Start配对）");
		final List<ColumnDescriptor> cols = stack.pop().getValue();
		final InternalSheetDescriptor ret = new InternalSheetDescriptor();

		ret.sheetName = this.sheetName;
		// The title tree keeps the builder's column objects; only the arrays are new.
		ret.treeTitles = cols.toArray(new TreeTitle[cols.size()]);
		ret.startRowIndex4Titles = this.startRowIndex4Titles;
		ret.startRowIndex4Datas = this.startRowIndex4Datas;
		ret.startColumnIndex = this.startColumnIndex;
		ret.maximumRowSize = this.maximumRowSize;
		ret.reservedRowCount = this.reservedRowCount;
		ret.defaultColumnWidth = this.defaultColumnWidth;
		ret.defaultRowHeight = this.defaultRowHeight;
		// collectLeafColumns raises titlesRowCount to the deepest level reached. For example, titles
		// at row 0 with 2 title rows put the data at row 2 when no data start was set.
		ret.titlesRowCount = 1;
		ret.columnsCount = 0;
		List<String> properties = new LinkedList<String>();
		List<Integer> widths = new LinkedList<Integer>();
		List<DataType> types = new LinkedList<DataType>();
		List<String> styles = new LinkedList<String>();
		// Top-level titles are depth 1.
		collectLeafColumns(ret, cols, properties, widths, types, styles, 1);
		ret.columnsWidths = widths.toArray(new Integer[widths.size()]);
		ret.dataProperties = properties.toArray(new String[properties.size()]);
		ret.dataTypes = types.toArray(new DataType[types.size()]);
		ret.styleNames = styles.toArray(new String[styles.size()]);
		// Every per-column array must match the leaf count taken in collectLeafColumns.
		DevException.assertEqual(ret.columnsCount, ret.columnsWidths.length,
				"算法错误");
		DevException.assertEqual(ret.columnsCount, ret.dataProperties.length,
				"算法错误");
		DevException.assertEqual(ret.columnsCount, ret.dataTypes.length,
				"算法错误");
		DevException.assertEqual(ret.columnsCount, ret.styleNames.length,
				"算法错误");
		// 算法：不是前面的titleRowCount，而是当前的titlesRowCount
		if (ret.startRowIndex4Datas == 0)
			ret.startRowIndex4Datas = ret.startRowIndex4Titles
					+ ret.titlesRowCount;
		return ret;
	}

	/**
	 * Walks the tree depth first and left to right, so leaves are appended in the same order in
	 * which buildTitles lays out their columns; each level raises titlesRowCount to its depth. The
	 * builder's sample yields five columns, Year, Canada, NWT, Product and NI, and two title rows.
	 */
	private void collectLeafColumns(InternalSheetDescriptor ret,
			List<ColumnDescriptor> cols, List<String> properties,
			List<Integer> widths, List<DataType> types, List<String> styles,
			int depth) {
		if (depth > ret.titlesRowCount)
			ret.titlesRowCount = depth;
		for (ColumnDescriptor col : cols) {
			if (col instanceof GroupColumnDescriptor) {
				// A group adds no column itself, only its leaves, one level deeper.
				collectLeafColumns(ret, ((GroupColumnDescriptor) col).children,
						properties, widths, types, styles, depth + 1);
			} else if (col instanceof LeafColumnDescriptor) {
				ret.columnsCount++;
				widths.add(((LeafColumnDescriptor) col).width);
				styles.add(((LeafColumnDescriptor) col).styleName);
				types.add(((LeafColumnDescriptor) col).datatype);
				properties.add(((LeafColumnDescriptor) col).property);
			} else {
				throw new DevException("不可能！");
			}
		}
	}

	/**
	 * Common base for both kinds of tree node, holding their shared title.
	 */
	static abstract class ColumnDescriptor implements TreeTitle {
		protected String title;
	}

	static class LeafColumnDescriptor extends ColumnDescriptor implements
			TreeTitle {
		String property;
		Integer width;
		DataType datatype;
		String styleName;

		public LeafColumnDescriptor(String title, String property,
				Integer width, DataType datatype, String styleName) {
			this.title = title;
			this.property = property;
			this.width = width;
			// A null type falls back to STRING.
			this.datatype = (datatype != null) ? datatype : DataType.STRING;
			this.styleName = styleName;
		}

		@Override
		public TreeTitle[] getChildren() {
			return null;
		}

		@Override
		public String getTitle() {
			return title;
		}
	}

	static class GroupColumnDescriptor extends ColumnDescriptor implements
			TreeTitle {
		List<ColumnDescriptor> children;

		public GroupColumnDescriptor(String title,
				List<ColumnDescriptor> children) {
			this.title = title;
			this.children = children;
		}

		@Override
		public TreeTitle[] getChildren() {
			// An empty group returns null rather than an empty array, so the sheet builder lays it
			// out as a leaf; otherwise a fresh array is made on each call.
			if (children.size() > 0)
				return children.toArray(new TreeTitle[children.size()]);
			return null;
		}

		@Override
		public String getTitle() {
			return title;
		}
	}

	/**
	 * Plain holder filled field by field in build(); the getters hand out the stored arrays
	 * themselves, so callers share them.
	 */
	private static class InternalSheetDescriptor implements SheetDescriptor {
		private TreeTitle[] treeTitles;
		private int startRowIndex4Datas;
		private int startRowIndex4Titles;
		private int startColumnIndex;
		private int titlesRowCount;
		private int columnsCount;
		private int reservedRowCount;
		private DataType[] dataTypes;
		private Integer[] columnsWidths;
		private String[] dataProperties;
		private String[] styleNames;
		private Integer maximumRowSize;
		private Integer defaultColumnWidth;
		private Integer defaultRowHeight;
		private String sheetName;

		@Override
		public int getColumnsCount() {
			return columnsCount;
		}

		@Override
		public Integer[] getColumnsWidths() {
			return columnsWidths;
		}

		@Override
		public String[] getDataProperties() {
			return dataProperties;
		}

		@Override
		public DataType[] getDataTypes() {
			return dataTypes;
		}

		@Override
		public int getStartColumnIndex() {
			return startColumnIndex;
		}

		@Override
		public int getStartRowIndex4Datas() {
			return startRowIndex4Datas;
		}

		@Override
		public int getStartRowIndex4Titles() {
			return startRowIndex4Titles;
		}

		@Override
		public String[] getStyleNames() {
			return styleNames;
		}

		@Override
		public TreeTitle[] getTitles() {
			return treeTitles;
		}

		@Override
		public int getTitlesRowCount() {
			return titlesRowCount;
		}

		@Override
		public Integer getMaximumRowCount() {
			return maximumRowSize;
		}

		@Override
		public Integer getDefaultColumnWidth() {
			return defaultColumnWidth;
		}

		@Override
		public Integer getDefaultRowHeight() {
			return defaultRowHeight;
		}

		@Override
		public int getReservedRowCount() {
			return reservedRowCount;
		}

		@Override
		public String getSheetName() {
			return sheetName;
		}
	}
}
