/*
 * Swing panel that holds one IlvDiagrammer in the centre of a BorderLayout. display records a
 * model, lets it draw into the diagrammer and then calls fireContextChanged, which by default only
 * refreshes the diagrammer and which subclasses can extend. clean drops both the recorded model
 * and the diagrammer's model.
 */
package com.valvalia.sqm.svc.model.ui.editor;

import com.valvalia.sqm.svc.model.ui.editor.model.AbstractCanvasSDMModel;

import ilog.views.diagrammer.IlvDiagrammer;
import ilog.views.diagrammer.IlvDiagrammerException;

import java.awt.BorderLayout;
import java.net.URL;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * A panel showing a service diagram (its diagrammer in the centre); the style sheet names how
 * the diagram is to be drawn.
 */
public class BaseCanvas extends JPanel {

    private static final long serialVersionUID = 1L;
    private final IlvDiagrammer diagrammer = new IlvDiagrammer();
    private AbstractCanvasSDMModel model = null;

    public BaseCanvas(URL styleSheet) {
        super(new BorderLayout());
        // A style sheet that cannot be applied surfaces as an unchecked IllegalArgumentException,
        // so the constructor declares no checked exception; a null URL keeps the diagrammer's
        // default style.
        try {
            if (styleSheet != null)
                diagrammer.setStyleSheet(styleSheet);
        } catch (IlvDiagrammerException e) {
            throw new IllegalArgumentException(e);
        }
        add(diagrammer, BorderLayout.CENTER);
    }

    public IlvDiagrammer getDiagrammer() {
        return diagrammer;
    }

    public AbstractCanvasSDMModel getModel() {
        return model;
    }

    /** Shows the model. */
    public void display(AbstractCanvasSDMModel newModel) {
        // The field is set before the model draws, so a subclass that reads getModel inside
        // fireContextChanged already sees the new model.
        model = newModel;
        newModel.display(diagrammer);
        fireContextChanged(newModel);
    }

    /** The model shown changed. */
    protected void fireContextChanged(AbstractCanvasSDMModel newModel) {
        diagrammer.refresh();
    }

    /** Stops showing the model. */
    public void clean() {
        // Clearing both the field and the diagrammer's model keeps getModel in line with what is
        // shown.
        model = null;
        diagrammer.setModel(null);
    }

    /**
     * Builds an icon-only toggle button and adds it to the group; each call selects its new
     * button, and a ButtonGroup allows one selection, so the last button built ends up selected.
     */
    protected JToggleButton createJToggleButton(ButtonGroup group, Action action) {
        JToggleButton button = new JToggleButton(action);
        button.setText(null);
        group.add(button);
        button.setSelected(true);
        return button;
    }
}
