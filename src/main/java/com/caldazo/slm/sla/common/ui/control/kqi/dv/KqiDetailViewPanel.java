/*
 * Shows the attributes of a cached KQI model in labelled detail-view fields, or a no-details
 * placeholder when the model is null. The constructor builds the form once. Each setKQIModel call
 * removes the child that is currently shown, fills the fields and adds the form back (or adds the
 * placeholder for null), then revalidates and repaints. Flags are shown as localized yes/no texts,
 * the unit type and violation operator become display texts with a not-available fallback, and the
 * objective is scaled by 100 for percent units.
 */
package com.caldazo.slm.sla.common.ui.control.kqi.dv;

import com.caldazo.gui.application.dv.control.CTDVTextArea;
import com.caldazo.gui.application.dv.control.CTDVTextField;
import com.caldazo.gui.application.dv.form.CTDVNoDetailsPanel;
import com.caldazo.gui.application.dv.form.CTDVPanel;
import com.caldazo.gui.application.dv.form.CTDVScrollPane;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.control.CTTextArea;
import com.caldazo.gui.control.CTTextField;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTScrollPane;
import com.caldazo.slm.sla.common.ui.util.DetailViewBundle;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiOperatorTypes;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;

public class KqiDetailViewPanel extends CTDVPanel {
    // the main panels and (detail view) form panels
    private CTDVPanel mainPanel = new CTDVPanel(new BorderLayout());
    private CTDVNoDetailsPanel emptyPanel = new CTDVNoDetailsPanel();
    /**
     * Wraps the field grid in a titled border with 15px side and 10px bottom padding.
     */
    private CTPanel attributesForm;

    // all the ui controls
    private CTTextField modelNameField;
    private CTTextField friendlyNameField;
    private CTTextField versionField;
    private CTTextField aggregateField;
    private CTTextField editableField;
    private CTTextField contractableField;
    private CTTextField combinableField;
    private CTTextField unitTypeField;
    private CTTextField directionField;
    private CTTextField objectiveField;
    private CTTextField warningField;
    private CTTextArea  descField;

    // common string resources
    private static final DetailViewBundle bundle = DetailViewBundle.getUILocalResource();
    private static final String NOT_AVAILABLE_TEXT = bundle.loadString("slac.clause.kqi.text.unavailable");
    private static final String YES_TEXT = bundle.loadString("slac.clause.kqi.text.yes");
    private static final String NO_TEXT = bundle.loadString("slac.clause.kqi.text.no");


    /**
     * One text for each of the five operator types that setKQIModel matches when filling the
     * direction field.
     */
    private static final String VIOLATION_DIRECTION_GREATER =
            bundle.loadString("slac.clause.kqi.label.direction.greater");
    private static final String VIOLATION_DIRECTION_GREATER_EQUALS =
            bundle.loadString("slac.clause.kqi.label.direction.greater_equals");
    private static final String VIOLATION_DIRECTION_EQUALS =
            bundle.loadString("slac.clause.kqi.label.direction.equals");
    private static final String VIOLATION_DIRECTION_LOWER =
            bundle.loadString("slac.clause.kqi.label.direction.lower");
    private static final String VIOLATION_DIRECTION_LOWER_EQUALS =
            bundle.loadString("slac.clause.kqi.label.direction.lower_equals");



    public KqiDetailViewPanel(){
        // call super constructor
        super(new BorderLayout());

        setBorder(BorderFactory.createEmptyBorder());
        initComponent();
    }

    private void initComponent(){
        // create the main form
        CellConstraints cc = new CellConstraints();
        // Column 1 holds labels, column 3 holds fields, and the 125px column 4 is used only by the
        // description, which spans columns 3 and 4. Rows 1 to 21 (odd numbers) are the eleven
        // field rows, separated by 4px gaps, and row 23 is an 80px filled row for the description.
        FormLayout layout = new FormLayout("110px, 5px, 275px, 125px",
                "pref, 4px, pref, 4px, pref, 4px, pref, 4px, pref, 4px, pref, 4px, pref, 4px, pref," +
                " 4px, pref, 4px, pref, 4px, pref, 4px, fill:80px");
        PanelBuilder builder = new PanelBuilder(layout);
        builder.add(new CTLabel(bundle.loadString("slac.clause.kqi.label.modelname")+":"), cc.xy(1, 1));
        modelNameField = new CTDVTextField();
        builder.add(modelNameField, cc.xy(3, 1));
        builder.add(new CTLabel(bundle.loadString("slac.clause.kqi.label.friendly")+":"), cc.xy(1, 3));
        friendlyNameField = new CTDVTextField();
        builder.add(friendlyNameField, cc.xy(3, 3));
        builder.add(new CTLabel(bundle.loadString("slac.clause.kqi.label.version")+":"), cc.xy(1, 5));
        versionField = new CTDVTextField();
        builder.add(versionField, cc.xy(3, 5));
        builder.add(new CTLabel(bundle.loadString("slac.clause.kqi.label.aggregate")+":"), cc.xy(1, 7));
        aggregateField = new CTDVTextField();
        builder.add(aggregateField, cc.xy(3, 7));
        builder.add(new CTLabel(bundle.loadString("slac.clause.kqi.label.editable")+":"), cc.xy(1, 9));
        editableField = new CTDVTextField();
        builder.add(editableField, cc.xy(3, 9));
        builder.add(new CTLabel(bundle.loadString("slac.clause.kqi.label.contractable")+":"), cc.xy(1, 11));
        contractableField = new CTDVTextField();
        builder.add(contractableField, cc.xy(3, 11));
        builder.add(new CTLabel(bundle.loadString("slac.clause.kqi.label.combinable")+":"), cc.xy(1, 13));
        combinableField = new CTDVTextField();
        builder.add(combinableField, cc.xy(3, 13));
        builder.add(new CTLabel(bundle.loadString("slac.clause.kqi.label.type")+":"), cc.xy(1, 15));
        unitTypeField = new CTDVTextField();
        builder.add(unitTypeField, cc.xy(3, 15));
        builder.add(new CTLabel(bundle.loadString("slac.clause.kqi.label.direction")+":"), cc.xy(1, 17));
        directionField = new CTDVTextField();
        builder.add(directionField, cc.xy(3, 17));
        builder.add(new CTLabel(bundle.loadString("slac.clause.kqi.label.objective")+":"), cc.xy(1, 19));
        objectiveField = new CTDVTextField();
        builder.add(objectiveField, cc.xy(3, 19));
        builder.add(new CTLabel(bundle.loadString("slac.clause.kqi.label.warning")+":"), cc.xy(1, 21));
        warningField = new CTDVTextField();
        builder.add(warningField, cc.xy(3, 21));

        // build and add the description field
        CTLabel descLabel = new CTLabel(bundle.loadString("slac.clause.kqi.label.desc")+":");
        // With top alignment, this 3px top inset moves the label down towards the first text line
        // of the description area.
        descLabel.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
        builder.add(descLabel,cc.xy(1,23,"l, t"));
        descField = new CTDVTextArea();
        CTScrollPane descScrollPane = new CTDVScrollPane(descField);
        // Reuses a text field's border so the description box matches the single-line fields.
        descScrollPane.setBorder(modelNameField.getBorder());
        // Spans two columns, the field column and the 125px column, so the description area is
        // wider than the fields above it.
        builder.add(descScrollPane,cc.xyw(3,23,2));
        builder.getPanel().setBackground(Color.white);

        // draw a box around the main form
        attributesForm = new CTDVPanel();
        attributesForm.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(bundle.loadString("slac.clause.kqi.border.label")),
            BorderFactory.createEmptyBorder(0, 15, 10, 15)));
        // A single growing column lets the titled box take the available width.
        attributesForm.setLayout(new FormLayout("pref:grow", "pref"));
        attributesForm.add(builder.getPanel(),cc.xy(1,1));
        // add space to the left, right and top
        mainPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
        // The layout variable is reused for the outer panel: a 10px spacer row, then the form in
        // row 2.
        layout = new FormLayout("pref:grow","10px, pref");
        mainPanel.setLayout(layout);
        mainPanel.add(attributesForm,cc.xy(1,2));
    }

    public void setKQIModel(CachedKQIModel kqi){
        // Removes either the form or the placeholder left by the previous call, so exactly one
        // child is shown afterwards; field values from the previous model are overwritten below.
        removeAll();
        if(kqi == null){
            add(emptyPanel,BorderLayout.CENTER);
        }else{
            modelNameField.setText(kqi.getModelName());
            // Moves the caret back to offset 0 so that a long value is displayed from its
            // beginning rather than its end.
            modelNameField.moveCaretPosition(0);
            friendlyNameField.setText(kqi.getFriendlyName());
            friendlyNameField.moveCaretPosition(0);
            versionField.setText(String.valueOf(kqi.getVersion()));
            String isAggregate = kqi.isAggregate() ? YES_TEXT : NO_TEXT;
            aggregateField.setText(isAggregate);
            String isEditable = kqi.isCombined() ? YES_TEXT : NO_TEXT;
            editableField.setText(isEditable);
            String isContractable = kqi.isContractable() ? YES_TEXT : NO_TEXT;
            contractableField.setText(isContractable);
            String isCombinable = kqi.isCombinable() ? YES_TEXT : NO_TEXT;
            combinableField.setText(isCombinable);
            KqiUnitTypes unitType = KqiUnitTypes.getUnitType(kqi.getUnitType());
            // A unit code with no matching KqiUnitTypes yields null, which is shown as the
            // not-available text.
            if (unitType == null) {
                unitTypeField.setText(NOT_AVAILABLE_TEXT);
            } else {
                unitTypeField.setText(unitType.toString());
            }

            // Stays as the not-available text when the operator lookup gives null or none of the
            // five types; calling equals on the constant means a null operator does not throw.
            String direction = NOT_AVAILABLE_TEXT;
            KqiOperatorTypes op = KqiOperatorTypes.getOperatorType(kqi.getOperatorType());
            if (KqiOperatorTypes.GREATER.equals(op)) {
                direction = VIOLATION_DIRECTION_GREATER;
            } else if (KqiOperatorTypes.GREATER_EQUALS.equals(op)) {
                direction = VIOLATION_DIRECTION_GREATER_EQUALS;
            } else if (KqiOperatorTypes.EQUALS.equals(op)) {
                direction = VIOLATION_DIRECTION_EQUALS;
            } else if (KqiOperatorTypes.LOWER.equals(op)) {
                direction = VIOLATION_DIRECTION_LOWER;
            } else if (KqiOperatorTypes.LOWER_EQUALS.equals(op)) {
                direction = VIOLATION_DIRECTION_LOWER_EQUALS;
            }
            directionField.setText(direction);

            double svcObjective = kqi.getViolation();
            String svcObjectiveText = NOT_AVAILABLE_TEXT;
            // For percent units the stored fraction is scaled for display, e.g. 0.25 becomes
            // "25.0"; other units are shown as they are, e.g. 3.5 stays "3.5".
            if (unitType != null && unitType.equals(KqiUnitTypes.PERCENT)) {
                svcObjectiveText = Double.toString(svcObjective * 100);

            } else {
                svcObjectiveText = Double.toString(svcObjective);
            }
            objectiveField.setText(svcObjectiveText);

            // The warning level is shown as returned with a percent sign appended and, unlike the
            // objective, is not scaled, e.g. 80 becomes "80%".
            warningField.setText(new StringBuffer().append(kqi.getWarningLevel()).append("%").toString());
            descField.setText(kqi.getDescription());
            descField.moveCaretPosition(0);
            // The form is added only after every field has been filled.
            add(mainPanel,BorderLayout.CENTER);
        }
        // Children were removed and added after the panel may already be displayed, so the layout
        // must be redone and the panel repainted for the swap to appear.
        revalidate();
        repaint();
    }



}
