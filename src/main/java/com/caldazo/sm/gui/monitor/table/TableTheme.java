/*
 * Declares two default theme colours, light grey and white, and setters that replace each theme
 * colour.
 */
package com.caldazo.sm.gui.monitor.table;

import java.awt.Color;

public interface TableTheme {
	
	public static final Color TABLE_THEME_1 = new Color(230,230,230);	
	public static final Color TABLE_THEME_2 = new Color(255,255,255);
	

	public void setTableTheme1(Color theme);
	public void setTableTheme2(Color theme);
}
