/*
 * A property page titled KQI Characteristics that wraps a CharacteristicDetailPanel. It fills the
 * panel's parameter table from the data model's KQI model once, while the constructor runs.
 */
package com.caldazo.sm.provisioning.kqimodeleditor.psheet;

import com.caldazo.gui.psheet.spi.CTPropertyPagePanel;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;

import java.awt.BorderLayout;

public class KqiCharacteristicsPropertyPagePanel extends CTPropertyPagePanel {
 
	private CharacteristicDetailPanel  panel = new CharacteristicDetailPanel();
	public KqiCharacteristicsPropertyPagePanel(KqiPropertyPageDataModel dataModel) {
		super(dataModel, "KQI Characteristics");
		setLayout(new BorderLayout(0, 2) );
		add(panel,BorderLayout.CENTER);
		KqiModelValue model = dataModel.getKqiModel();
		panel.initialize(model);
		
		repaint();
	}


}
