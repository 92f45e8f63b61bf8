package com.valvalia.sqm.svc.model.ui.editor.action;

import ilog.views.event.ManagerSelectionChangedEvent;
import ilog.views.event.ManagerSelectionListener;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * An action on a service diagram; it may follow the diagram's selection.
 */
public abstract class AbstractCanvasAction extends AbstractAction implements ManagerSelectionListener {

    public AbstractCanvasAction(String name, Icon icon) {
        super(name, icon);
        // The name doubles as the tool tip.
        putValue(SHORT_DESCRIPTION, name);
    }

    /**
     * Called on every actionPerformed; the event is not passed on.
     */
    public abstract void handleAction();

    public void actionPerformed(ActionEvent e) {
        handleAction();
    }

    /** The selection changed; by default the action does not depend on it. */
    public void selectionChanged(ManagerSelectionChangedEvent event) {
    }
}
