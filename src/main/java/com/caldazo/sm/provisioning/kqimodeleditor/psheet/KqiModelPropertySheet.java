/*
 * A property sheet for KQI models that passes the given page panels to CTDefaultPropertySheet and
 * adds no behaviour of its own.
 */
package com.caldazo.sm.provisioning.kqimodeleditor.psheet;

import com.caldazo.gui.psheet.CTDefaultPropertySheet;
import com.caldazo.gui.psheet.spi.CTPropertyPagePanel;

public class KqiModelPropertySheet extends CTDefaultPropertySheet {
	public KqiModelPropertySheet(CTPropertyPagePanel[] panels) {
		super(panels);
	}
}
