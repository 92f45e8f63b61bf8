/*
 * Shows statistics for one contract: after super.initComponents, the contract is looked up by id
 * and, when found, placed centrally in a ContractStatPanel, naming the frame.
 */
package com.caldazo.sm.gui.monitor.detail.stat;

import com.caldazo.sm.gui.cache.monitor.SlaManager;
import com.caldazo.sm.gui.cache.monitor.SlaVersion;
import com.caldazo.sm.gui.monitor.detail.DetailPanel;

import java.awt.BorderLayout;

import javax.swing.JInternalFrame;

public class StatPanel
  extends DetailPanel {

  public StatPanel(final JInternalFrame container, final Object contractId) {
    // 9: contract statistics panel type
    super(container, contractId, 9);
    super.initComponents();
    SlaVersion contract = SlaManager.getInstance().getSlaById(contractId);
    // With no matching contract, nothing is added and the frame title stays unchanged.
    if (contract != null) {
    	ContractStatPanel panel = new ContractStatPanel(contract,this);
    	mainPanel.add(panel,BorderLayout.CENTER);
    	this.container.setTitle(contract.getSlaName());
    }

  }

}
