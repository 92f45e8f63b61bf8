package com.caldazo.sm.rm.ui.table.resource;

import com.caldazo.sm.rm.ui.table.StringCellRenderer;

/**
 * Renders the cells of the resource tables as text.
 */
public class ResourceCellRenderer extends StringCellRenderer {
}
