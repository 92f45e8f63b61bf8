/*
 * Edits a threshold variable through a name field, a description area, a numeric value field and a
 * unit chosen from the units KqiUnitTypes reports as supported, all bound to a VariableEditState.
 * initComponent lays the controls out directly on this panel and must run before setState or
 * addNameFieldListener, because updateDisplay writes into those controls. setState copies the
 * state into the controls, and saveState copies the control contents back. With no state set,
 * saveState does nothing.
 */
package com.caldazo.slm.sla.common.ui.control.variable.editor;

import com.caldazo.gui.control.CTComboBox;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.control.CTTextArea;
import com.caldazo.gui.control.CTTextField;
import com.caldazo.gui.control.text.CTAlphaNumericDocument;
import com.caldazo.gui.control.text.CTNumericDocument;
import com.caldazo.gui.control.text.CTSizeDocument;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTScrollPane;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentListener;

/**
 * Panel for threshold variable edition dialog
 *
 */
public class ThresholdVariableEditorPanel extends CTPanel implements VariableEditStateHandler {

    private CTTextField nameField;
    private CTTextArea descriptionArea;
    private CTTextField valueField;
    private CTComboBox kqiUnitSelector;

    private VariableEditState varState;

    /**
     * Caps applied through the size documents in layoutContentPanel: 64 characters for the name,
     * 126 for the value text and 128 for the description.
     */
    public final static int VAR_NAME_MAX_LENGTH = 64;
    public final static int VAR_VALUE_MAX_LENGTH = 126;
    public final static int VAR_DESC_MAX_LENGTH = 128;

    /**
     * Creates a <code>ThresholdVariableEditorPanel</code>
     */
    public ThresholdVariableEditorPanel() {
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

    public boolean hasVariable() {
        return varState != null;
    }

    private void updateDisplay() {
        if( hasVariable() ) {
            enableControls(true);
            nameField.setText( varState.getName() );
            descriptionArea.setText( varState.getDescription() );
            kqiUnitSelector.setSelectedItem( varState.getThresholdValueUnit() );
            // A null threshold value shows as an empty field; otherwise Double.toString is used,
            // so a value of 5 appears as "5.0".
            Double value = varState.getThresholdValue();
            if( value != null ) {
                valueField.setText( value.toString() );
            } else {
                valueField.setText( "" );
            }
        }
        else {
            // The unit selector is neither reset nor disabled here, since enableControls only
            // touches the three text controls.
            nameField.setText( "" );
            descriptionArea.setText( "" );
            valueField.setText( "" );
            enableControls(false);
        }
        repaint();
    }

    private void enableControls(boolean vis) {
        nameField.setEnabled( vis );
        descriptionArea.setEnabled( vis );
        valueField.setEnabled( vis );
    }

    /**
     * Init the general components on the panel.
     */
    public void initComponent() {
        layoutContentPanel();
        setBorder( new TitledBorder(createDefaultBorder(), VariableEditorBundle.getString("editor.threshold.border.title.text")) );
        updateDisplay();
    }

    private void layoutContentPanel() {
        FormLayout layout = new FormLayout(
            "10dlu, pref, 3dlu, pref:grow, 15dlu",
            "10dlu, 15dlu, 10dlu, 50dlu, 10dlu, 15dlu, 10dlu, 15dlu, 10dlu");

        // Passing this makes the builder lay controls out on this panel with the FormLayout,
        // replacing the BorderLayout given to the constructor; the nine rows place name,
        // description, value and unit at rows 2, 4, 6 and 8, with gap rows between them.
        PanelBuilder pBuilder = new PanelBuilder(layout, this);
        CellConstraints cc = new CellConstraints();

        // ------ Name
        CTAlphaNumericDocument varNameDoc = new CTAlphaNumericDocument();
        varNameDoc.setSizeConstraint ( VAR_NAME_MAX_LENGTH );
        nameField = new CTTextField();
        nameField.setPreferredSize(new Dimension(100, 25));
        nameField.setDocument( varNameDoc );
        pBuilder.add(new CTLabel( VariableEditorBundle.getString("editor.general.label.name.text") ), cc.xy(2,2));
        pBuilder.add( nameField, cc.xy(4,2) );

        // ------ Description
        pBuilder.add(new CTLabel( VariableEditorBundle.getString("editor.general.label.description.text")), cc.xy(2, 4));
        CTSizeDocument descDoc = new CTSizeDocument();
        descDoc.setSizeConstraint ( VAR_DESC_MAX_LENGTH );

        descriptionArea = new CTTextArea( descDoc, "", 10, 10);
        descriptionArea.setLineWrap( true );
        descriptionArea.setWrapStyleWord( true );
        CTScrollPane scrollPane = new CTScrollPane( descriptionArea );
        pBuilder.add(scrollPane, cc.xy( 4, 4 ) );

        // ------ Value
        valueField = new CTTextField();
        valueField.setPreferredSize( new Dimension(100, 25) );

        // ------ KQI Units
        kqiUnitSelector = createKqiUnitSelector();

        // The numeric document is installed on the value field after the field is created, so its
        // 126-character cap governs what can be typed.
        CTNumericDocument valueDoc = new CTNumericDocument( 1 );
        valueDoc.setSizeConstraint( VAR_VALUE_MAX_LENGTH );

        valueField.setDocument( valueDoc );
        pBuilder.add(new CTLabel( VariableEditorBundle.getString("editor.threshold.label.value.text") ), cc.xy(2, 6));
        pBuilder.add( valueField, cc.xy( 4, 6 ) );

        pBuilder.add(new CTLabel( VariableEditorBundle.getString("editor.threshold.label.unit.text")), cc.xy(2, 8));
        // The combo box sits at the west of its own panel so it keeps its preferred width
        CTPanel selectorPanel = new CTPanel( new BorderLayout() );
        selectorPanel.add( kqiUnitSelector, BorderLayout.WEST );
        // The strut in the center takes up the remaining width next to the combo box.
        selectorPanel.add( Box.createHorizontalStrut( 60 ), BorderLayout.CENTER );
        pBuilder.add( selectorPanel, cc.xy( 4, 8 ) );
    }

    private Border createDefaultBorder() {
        return BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(0, 4, 0, 4));
    }

    /**
     * Units are added in the order getSupportedUnits returns them.
     */
    private CTComboBox createKqiUnitSelector() {
        CTComboBox combo = new CTComboBox();
        List units = KqiUnitTypes.getSupportedUnits();
        for( Iterator i=units.iterator(); i.hasNext(); ) {
            combo.addItem( i.next() );
        }
        return combo;
    }

    /**
     * Must be called after initComponent, since it attaches to the document that
     * layoutContentPanel installed on the name field.
     */
    public void addNameFieldListener( DocumentListener dl ) {
        nameField.getDocument().addDocumentListener( dl );
    }

    /**
     * Save the actual state.
     */
    public void saveState() {
        // Without a state there is nothing to write to, so the controls' contents are dropped.
        if( varState != null ) {
            varState.setName( nameField.getText() );
            varState.setDescription( descriptionArea.getText() );
            // The cast expects every item from getSupportedUnits to be a KqiUnitTypes; with no
            // selection, null is stored.
            varState.setThresholdValueUnit( (KqiUnitTypes) kqiUnitSelector.getSelectedItem() );
            // Text such as "12.5" stores 12.5, while empty text makes Double.valueOf throw a
            // NumberFormatException, which is caught below, so clearing the field does not clear
            // the stored value.
            try {
                varState.setThresholdValue( Double.valueOf(valueField.getText()) );
            } catch( Exception e ) {
                // an unparsable value leaves the previous threshold value in place
            }
        }
    }

    /**
     * {@inheritDoc}
     * @see com.caldazo.slm.sla.common.ui.control.variable.editor.VariableEditStateHandler#getCurrentState()
     */
    public VariableEditState getCurrentState() {
        return varState;
    }
}
