/*
 * A Swing list model that appends each rollup combination as one element, so listeners get the
 * usual add events.
 */
package com.caldazo.sm.provisioning.kqimodeleditor.rollupselector;

import com.caldazo.sm.rm.dom.type.support.RollupLevel;

import javax.swing.DefaultListModel;

public class SelectedRollupListModel extends DefaultListModel {
    /**
     * Each inner array becomes one element. An empty outer array adds nothing.
     */
    public void addRollups(RollupLevel[][] newLevels) {
        for (int i = 0; i < newLevels.length; i++)
            addElement(newLevels[i]);
    }

}
