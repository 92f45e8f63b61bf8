/*
 * Keeps a name-sorted list of KQI models in step with a bound table model and rebuilds it on each
 * row insert, delete or update, trying to keep the selected model. bindTo must be called before
 * any table event can arrive. Selection is read and set by model name.
 */
package com.caldazo.sm.provisioning.kqimodeleditor.wizard.combiner;

import com.caldazo.gui.control.CTComboBox;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;

import java.util.Collections;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public final class WeightSourceCombo 
	extends CTComboBox
	implements TableModelListener
{
	private TableModel model = null;
	
	/** Creates a new instance of WeightSourceCombo */
	public WeightSourceCombo() {
		setRenderer(new WeightComboRenderer());
	}

	public void bindTo(TableModel model) {
		this.model = model;
		this.model.addTableModelListener(this);
	}
	
	public void selectModel(final String model) {
		// This runs on the event thread after events already queued. The first item with an equal
		// name is selected, and if nothing matches, the selection is left alone.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				for (int i = 0; i < getItemCount(); i++) {
					WeightSourceItem it = (WeightSourceItem) getItemAt(i);
					if (it.getModelName().equals(model)) {
						setSelectedItem(it);
						break;
					}
				}
			}
		});
	}
	
	public String getSelectedModel() {
		WeightSourceItem sel = (WeightSourceItem) getSelectedItem();
		if (sel != null) {
			return sel.getModelName();
		}
		return null;
	}
	
	public void tableChanged(TableModelEvent event) {
		int type = event.getType();
		if (type == TableModelEvent.INSERT
				|| type == TableModelEvent.DELETE
				|| type == TableModelEvent.UPDATE)
		{
			WeightSourceItem current = (WeightSourceItem) getSelectedItem();
			WeightSourceItem orig = current;
			Vector items = new Vector();
			
			for (int i = 0; i < model.getRowCount(); i++) {
				WeightSourceItem tmp = null;
				// Column 1 of each row holds the model. Cached models keep their combined flag,
				// and any other value becomes a plain item named by its toString.
				Object kqiModel = model.getValueAt(i, 1);
				if (kqiModel instanceof CachedKQIModel) {
					tmp = new WeightSourceItem((CachedKQIModel)kqiModel);
				}
				else {
					tmp = new WeightSourceItem(kqiModel.toString());
				}
				
				if (current != null) {
				  // The old selection is swapped for the fresh item with the same name, because
				  // the old object is not in the new list; if a name repeats, the last row wins.
				  if (tmp.getModelName().equals(current.getModelName())) {
						current = tmp;
					}
				}
				
				items.add(tmp);
			}
			
			Collections.sort(items);
			DefaultComboBoxModel newmd = new DefaultComboBoxModel(items);
			setModel(newmd);
			// A matched selection is selected again on the new model; if its name is gone, or
			// nothing was selected, the selection is cleared.
			if (current != null && current != orig) {
				setSelectedItem(current);
			} else {
				setSelectedItem(null);
			}
		}
	}
}
