/*
 * Edits a resource variable through a name field, a description area and a list of chosen
 * resources, all bound to a VariableEditState. The constructor builds no controls; initComponent
 * must run before setState, saveState, launchResourceChooser or addNameFieldListener, since each
 * of them uses fields created by the layout methods. setState stores the state and copies its
 * values into the controls, clearing and disabling the text controls when the state is null.
 * saveState writes name and description back into the state, while resources are written into it
 * as soon as the modal resource chooser closes.
 */
package com.caldazo.slm.sla.common.ui.control.variable.editor;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.control.CTTextArea;
import com.caldazo.gui.control.CTTextField;
import com.caldazo.gui.control.text.CTAlphaNumericDocument;
import com.caldazo.gui.control.text.CTSizeDocument;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTScrollPane;
import com.caldazo.gui.util.CTWindowHelper;
import com.caldazo.slm.sla.common.ui.control.clause.editor.ClauseEditorResourcesPanel;
import com.caldazo.slm.sla.common.ui.control.resource.chooser.ResourceChooserDialog;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentListener;

/**
 * Panel for resource variable edition dialog
 *
 */
public class ResourceVariableEditorPanel extends CTPanel implements VariableEditStateHandler {

    private CTTextField variableNameField;
    private CTTextArea descriptionArea;
    private ClauseEditorResourcesPanel variableResourcesPanel;

    private VariableEditState varState;

    /**
     * Name input is capped at 64 characters and description input at 1024 by the size documents
     * installed in layoutTopPanel.
     */
    public final static int VAR_NAME_MAX_LENGTH = 64;
    public final static int VAR_DESC_MAX_LENGTH = 1024;

    /**
     * Creates a <code>ResourceVariableEditorPanel</code>
     */
    public ResourceVariableEditorPanel() {
        super(new BorderLayout());
    }

    /**
     * {@inheritDoc}
     * @see com.caldazo.slm.sla.common.ui.control.variable.editor.VariableEditStateHandler#setState(com.caldazo.slm.sla.common.ui.control.variable.editor.VariableEditState)
     */
    public void setState( VariableEditState state ) {
        // The state is stored first because updateDisplay reads it through hasVariable to decide
        // between filling and clearing the controls.
        this.varState = state;
        updateDisplay();
    }

    public VariableEditState getCurrentState() {
        return varState;
    }

    public boolean hasVariable() {
        return varState != null;
    }

    /**
     * With a null state, the name and description are cleared, but the resources panel keeps
     * whatever elements it showed before.
     */
    private void updateDisplay() {
        if( hasVariable() ) {
            enableControls(true);
            variableNameField.setText( varState.getName() );
            descriptionArea.setText( varState.getDescription() );
            variableResourcesPanel.setClauseElements( varState.getResources() );
        }
        else {
            variableNameField.setText( "" );
            descriptionArea.setText( "" );
            enableControls(false);
        }
        repaint();
    }

    /**
     * Only the two text controls are toggled; the resource button and resources panel keep their
     * enabled state.
     */
    private void enableControls(boolean value) {
        variableNameField.setEnabled( value );
        descriptionArea.setEnabled( value );
    }

    /**
     * Init the general components on the panel.
     */
    public void initComponent() {
        // The top form, the resource panel and a 40-pixel strut are stacked vertically;
        // updateDisplay runs last so the new controls reflect the current state, e.g. with no
        // state set they start empty and disabled.
        Box basePanel = new Box(BoxLayout.Y_AXIS);
        basePanel.add(layoutTopPanel());
        basePanel.add(layoutBottomPanel());
        basePanel.add(Box.createVerticalStrut(40));
        add(basePanel, BorderLayout.CENTER);
        setBorder( new TitledBorder(createDefaultBorder(), VariableEditorBundle.getString("editor.resource.border.title.text")) );
        updateDisplay();
    }

    private Component layoutTopPanel() {
        // Columns are margin, label, 3dlu gap, growing input, margin; rows are margin, 15dlu name
        // row, gap, 50dlu description row, margin, which is why labels go in column 2 and inputs
        // in column 4 at rows 2 and 4.
        FormLayout layout = new FormLayout(
            "10dlu, pref, 3dlu, pref:grow, 15dlu",
            "10dlu, 15dlu, 10dlu, 50dlu, 10dlu");

        PanelBuilder pBuilder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        // ------ Name
        CTAlphaNumericDocument varNameDoc = new CTAlphaNumericDocument();
        varNameDoc.setSizeConstraint ( VAR_NAME_MAX_LENGTH );
        variableNameField = new CTTextField();
        variableNameField.setPreferredSize(new Dimension(100, 25));
        // The length cap lives in the document, so it only takes effect once this document
        // replaces the field's default one.
        variableNameField.setDocument( varNameDoc );
        pBuilder.add(new CTLabel( VariableEditorBundle.getString("editor.general.label.name.text") ), cc.xy(2,2));
        pBuilder.add( variableNameField, cc.xy(4,2) );

        // ------ Description
        pBuilder.add(new CTLabel( VariableEditorBundle.getString("editor.general.label.description.text")), cc.xy(2, 4));
        CTSizeDocument descDoc = new CTSizeDocument();
        descDoc.setSizeConstraint ( VAR_DESC_MAX_LENGTH );

        descriptionArea = new CTTextArea( descDoc, "", 10, 10);
        descriptionArea.setPreferredSize(new Dimension(200, 100));
        descriptionArea.setLineWrap( true );
        descriptionArea.setWrapStyleWord( true );
        // Line and word wrapping keep long descriptions inside the 50dlu row, while the scroll
        // pane always shows both bars.
        CTScrollPane scrollPane = new CTScrollPane( descriptionArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        pBuilder.add(scrollPane, cc.xy( 4, 4 ) );

        JPanel p = pBuilder.getPanel();
        return p;
    }

    private Component layoutBottomPanel() {
        CTPanel resourcePanel = new CTPanel( new BorderLayout() );

        // ----- resources
        variableResourcesPanel = new ClauseEditorResourcesPanel();

        CTButton resourceEditButton = new CTButton( VariableEditorBundle.getString("editor.resource.button.text") );
        resourceEditButton.setToolTipText( VariableEditorBundle.getString("editor.resource.button.tooltip") );
        resourceEditButton.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent ae ) {
                launchResourceChooser();
            }
        });
        // With one row fixed, GridLayout derives the column count from the six children added
        // below, giving six equal cells; right-to-left orientation puts the button in the
        // rightmost cell and the five struts to its left.
        CTPanel buttonPanel = new CTPanel( new GridLayout(1, 5) );
        buttonPanel.setComponentOrientation( ComponentOrientation.RIGHT_TO_LEFT );
        buttonPanel.setBorder( BorderFactory.createEmptyBorder(5, 5, 7, 5) );
        buttonPanel.add( resourceEditButton );
        buttonPanel.add( Box.createHorizontalStrut(20) );
        buttonPanel.add( Box.createHorizontalStrut(20) );
        buttonPanel.add( Box.createHorizontalStrut(20) );
        buttonPanel.add( Box.createHorizontalStrut(20) );
        buttonPanel.add( Box.createHorizontalStrut(20) );
        resourcePanel.add( variableResourcesPanel, BorderLayout.CENTER );
        resourcePanel.add( buttonPanel, BorderLayout.SOUTH );
        return resourcePanel;
    }

    private Border createDefaultBorder() {
        return BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(0, 4, 0, 4));
    }

    /**
     * Save the actual state.
     */
    public void saveState() {
        // A state must be set before calling this; resources are not copied here because
        // launchResourceChooser already stored them in the state.
        varState.setName( variableNameField.getText() );
        varState.setDescription( descriptionArea.getText() );
    }

    /**
     * Launch a resource chooser dialog
     */
    public void launchResourceChooser() {
        ResourceChooserDialog resourceChooser = new ResourceChooserDialog();
        // The dialog is modal, so show blocks until it closes and the chosen elements are read
        // only after the user is done; the dialog is seeded from varState, which must therefore be
        // set.
        resourceChooser.setModal(true);
        resourceChooser.setData( varState.getResources() );
        CTWindowHelper.centerOnScreen(resourceChooser);
        resourceChooser.show();
        // Take over the resources chosen in the dialog.
        varState.setResources( resourceChooser.getClauseElements() );
        // The panel is refreshed from the state rather than straight from the dialog, so it shows
        // what the state now holds.
        variableResourcesPanel.setClauseElements( varState.getResources() );
    }

    /**
     * Must be called after initComponent, since it attaches to the document that layoutTopPanel
     * installed on the name field.
     */
    public void addNameFieldListener(DocumentListener dl) {
        variableNameField.getDocument().addDocumentListener(dl);
    }
}
