/*
 * Declares a table type that adds nothing to the user interface table it extends.
 */
package com.caldazo.gui.control.table;

public class CTBasicTable extends com.caldazo.gui.control.CTTable {
}
