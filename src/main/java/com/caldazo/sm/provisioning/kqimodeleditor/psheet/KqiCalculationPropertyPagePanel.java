/*
 * A property page titled Calculation that wraps a CalculationDetailPanel and fills it once from
 * the data model's KQI model during construction. Because of the cast, that model must be a
 * CombinedKqiModelValue, or construction fails with ClassCastException.
 */
package com.caldazo.sm.provisioning.kqimodeleditor.psheet;

import com.caldazo.gui.psheet.spi.CTPropertyPagePanel;
import com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;

import java.awt.BorderLayout;

public class KqiCalculationPropertyPagePanel extends CTPropertyPagePanel {

	private CalculationDetailPanel panel = new CalculationDetailPanel();
	public KqiCalculationPropertyPagePanel(KqiPropertyPageDataModel dataModel) {
		super(dataModel, "Calculation");
		setLayout(new BorderLayout(0, 2) );
		add(panel,BorderLayout.CENTER);

		KqiModelValue model = dataModel.getKqiModel();
		panel.initialize((CombinedKqiModelValue) model);
		
		repaint();
	}


}
