/*
 * Header task pane for EvaluatedKQIDialog that adds nothing to DetailTaskPane.
 */
package com.caldazo.sm.gui.monitor.detail.kqi;

import com.caldazo.sm.gui.monitor.detail.DetailTaskPane;

public class EvaluatedKQIDialogTaskPane
    extends DetailTaskPane {

    public EvaluatedKQIDialogTaskPane() {
    }

}
