/*
 * Row of four colored check boxes that edit a ClauseFilterModel and announce each edit. Box colors
 * come from the table color preferences. On a preference change the panel recolors the boxes,
 * resets their ticks from the contract filter preferences and pushes those into the model. A user
 * toggle reaches itemStateChanged, which updates the matching model flag and then calls every
 * registered ClauseFilterHandler in registration order. initialize must bind a model before any
 * item event or preference change arrives, since both write to it without a null check.
 */
package com.caldazo.sm.gui.monitor.detail.kqi;

import com.caldazo.gui.control.CTCheckBox;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.sm.gui.monitor.detail.DetailBundle;
import com.caldazo.sm.gui.monitor.preference.ContractPreference;
import com.caldazo.sm.gui.monitor.preference.PreferenceListener;
import com.caldazo.sm.gui.monitor.preference.TablePreference;

import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;

public class ClauseFilterPanel extends CTPanel implements ItemListener, PreferenceListener {
	protected CTLabel label = null;
	private CTCheckBox clearBox = null;
	private CTCheckBox warningBox = null;
	private CTCheckBox criticalBox = null;
	private CTCheckBox indeterminateBox = null;
	private ClauseFilterModel model = null;
	private List listeners = new ArrayList();
	/**
	 * Static, so the bundle text is read once when the class loads and shared by every panel.
	 */
	private static String filterLabel = DetailBundle.getString("filter.label");

	public ClauseFilterPanel() {
		super();
		TablePreference p = TablePreference.get();
		super.setLayout(new FlowLayout(FlowLayout.LEFT));
		super.setBorder(BorderFactory.createEtchedBorder());
		label = new CTLabel();
		label.setText(filterLabel);

		clearBox = new CTCheckBox();
		clearBox.setBackground(p.getColor("ClearColor"));
		this.clearBox.addItemListener(this);
		this.clearBox.setBorderPaintedFlat(true);
		this.clearBox.setToolTipText(DetailBundle.getString("filter.checkbox.tooltip.clear"));

		warningBox = new CTCheckBox();
		warningBox.setBackground(p.getColor("WarningColor"));
		this.warningBox.addItemListener(this);
		this.warningBox.setBorderPaintedFlat(true);
		this.warningBox.setToolTipText(DetailBundle.getString("filter.checkbox.tooltip.warning"));

		criticalBox = new CTCheckBox();
		// The critical box takes the ViolationColor preference, matching the violation filter that
		// setCriticalSelected drives in the model.
		criticalBox.setBackground(p.getColor("ViolationColor"));
		this.criticalBox.addItemListener(this);
		this.criticalBox.setBorderPaintedFlat(true);
		this.criticalBox.setToolTipText(DetailBundle.getString("filter.checkbox.tooltip.violation"));

		indeterminateBox = new CTCheckBox();
		indeterminateBox.setBackground(p.getColor("IndeterminateColor"));
		this.indeterminateBox.addItemListener(this);
		this.indeterminateBox.setBorderPaintedFlat(true);
		this.indeterminateBox.setToolTipText(DetailBundle.getString("filter.checkbox.tooltip.indeterminate"));

		super.add(label);
		super.add(clearBox);
		super.add(warningBox);
		super.add(criticalBox);
		super.add(indeterminateBox);

		// Registering here means preference changes reach this panel from construction on, so a
		// model should be bound with initialize before any can arrive.
		p.register(this);
	}

	// binds the panel to the model and shows its selection state
	public void initialize(ClauseFilterModel m) {
		// The model is assigned before the boxes are set, so any item event raised by setSelected
		// already finds it in itemStateChanged.
		model = m;
		clearBox.setSelected(model.isClearSelected());
		warningBox.setSelected(model.isWarningSelected());
		criticalBox.setSelected(model.isCriticalSelected());
		indeterminateBox.setSelected(model.isIndeterminateSelected());
	}

	// add a listener
	public void addClauseFilterHandler(ClauseFilterHandler c) {
		// Handlers are kept in a list with no duplicate check, so one added twice is notified
		// twice per change.
		listeners.add(c);
	}

	public void preferenceChanged() {

		TablePreference p = TablePreference.get();
		ContractPreference pref = ContractPreference.get();
		
		this.clearBox.setBackground(p.getColor("ClearColor"));
		this.warningBox.setBackground(p.getColor("WarningColor"));
		this.criticalBox.setBackground(p.getColor("ViolationColor"));
		this.indeterminateBox.setBackground(p.getColor("IndeterminateColor"));
		
		// Box ticks come from the contract preferences and replace what the user had chosen; the
		// model is then set from the boxes so it matches them whether or not an item event fired.
		this.clearBox.setSelected(pref.getBoolean("ClearFilter"));
		this.warningBox.setSelected(pref.getBoolean("WarningFilter"));
		this.criticalBox.setSelected(pref.getBoolean("CriticalFilter"));
		this.indeterminateBox.setSelected(pref.getBoolean("IndeterminateFilter"));
		this.model.setClearSelected(clearBox.isSelected());
		this.model.setWarningSelected(warningBox.isSelected());
		this.model.setCriticalSelected(criticalBox.isSelected());
		this.model.setIndeterminateSelected(indeterminateBox.isSelected());
	}

	/**
	 * Updates the filter model from the changed check box and notifies the handlers.
	 * 
	 * @param e
	 *            Event
	 */
	public void itemStateChanged(ItemEvent e) {

		// test each check box and update the corresponding filter
		if (e.getSource().equals(this.clearBox)) {
			// Only the box that fired is read; an event from any other source leaves the model
			// unchanged but still notifies the handlers below.
			this.model.setClearSelected(clearBox.isSelected());
		} else if (e.getSource().equals(this.warningBox)) {
			this.model.setWarningSelected(warningBox.isSelected());
		} else if (e.getSource().equals(this.criticalBox)) {
			this.model.setCriticalSelected(criticalBox.isSelected());
		} else if (e.getSource().equals(this.indeterminateBox)) {
			this.model.setIndeterminateSelected(indeterminateBox.isSelected());
		}

		// notify handlers of update to model
		for (int i = 0; i < listeners.size(); i++) {
			((ClauseFilterHandler) listeners.get(i)).filterModelUpdated();
		}
	}
}
