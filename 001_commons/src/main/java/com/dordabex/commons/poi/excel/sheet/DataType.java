/*
 * Value kinds a column may declare; leaf columns default to STRING.
 */
package com.dordabex.commons.poi.excel.sheet;

public enum DataType {
	STRING, DATE, DATETIME, INTEGER, FLOAT
}
