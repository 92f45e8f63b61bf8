/*
 * Wizard page that lets the user turn rollup on or off for a combined KQI model and pick the
 * aggregation algorithm used as its value formula. One shared instance is built lazily by
 * getDefault and reused. display reads the model's user object into the check box and combo box,
 * and the validate methods write the user's choices back into that same object. display must run
 * before any validate call, because validate reads the data model that display stores. The check
 * box controls whether the formula controls are enabled, through updateInputControls.
 */
package com.caldazo.sm.provisioning.kqimodeleditor.wizard;

import com.caldazo.gui.control.CTCheckBox;
import com.caldazo.gui.control.CTComboBox;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.wizard.CTDefaultWizardDataModel;
import com.caldazo.gui.wizard.spi.CTWizardDataModel;
import com.caldazo.gui.wizard.spi.CTWizardPanel;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.support.AggregationAlgorithm;
import com.caldazo.sm.kqims.om.kqimodel.support.CombinedComputation;
import com.caldazo.sm.kqims.om.kqimodel.support.RollupFormula;
import com.caldazo.sm.kqims.om.kqimodel.util.KQIWizardUtil;
import com.caldazo.sm.provisioning.cache.SourceTypeCache;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**

RollupWizardPanel enables to specify the rollup formula of the kqimodel

 **/

public final class RollupWizardPanel extends CTWizardPanel {

    /** logging service */
    private CTLogger log = LoggingManager.getLogger(this.getClass());


    /** singleton instance of the RollupWizardPanel **/
    static public RollupWizardPanel singleton = null;

    /** datamodel of the wizard**/
    private CTDefaultWizardDataModel dataModel = null;

    /** Rollup formula label */
    private CTLabel formulaLabel = null;

    /** Rollup formula combo box */
    private CTComboBox formulaComboBox = null;


    /**
     * When selected, validate builds and stores a rollup formula; when cleared, validate sets the
     * model's rollup computation to null.
     */
    private CTCheckBox rollupCheckBox = null;

    /** has the data model been dirtied */
    private boolean dirty = false;

    /** is the wizard a modify one */
    private boolean modify = false;


    /**
     * Private, so instances come only from getDefault; the components are built once here and
     * reused on every display.
     */
    private RollupWizardPanel() {

        if (log.isDebug1On()) {
            log.debug1("creating a new rollup wizard panel...");
        }

            initComponents();

    }

    /**
     * Builds the nested layout: an etched, padded outer panel at the top holds a three-column
     * form. Row 1 is a 50dlu spacer and row 7 a 100dlu filler. The check box spans all three
     * columns in row 2, and the label and combo box share row 4.
     */
    private void initComponents() {

        this.setLayout(new BorderLayout());

        // create the panel holding the rollup controls at the top of the panel.
        CTPanel mainPanel = new CTPanel(new BorderLayout());
        // The single growing cell keeps the inner form centered inside the etched border.
        CTPanel outerPanel = new CTPanel(new FormLayout("center:pref:grow","center:pref:grow"));

        // add a line border with apropriately spaced etching
        EmptyBorder emptyBorder = new EmptyBorder(10, 10, 10, 10);
        CompoundBorder compoundBorder = new CompoundBorder(emptyBorder, new EtchedBorder());
        outerPanel.setBorder(compoundBorder);

        mainPanel.add(outerPanel, BorderLayout.NORTH);
        this.add(mainPanel,BorderLayout.CENTER);

        CTPanel panel = new CTPanel();
        outerPanel.add(panel,new CellConstraints(1,1));

        panel.setLayout(new FormLayout("pref,4dlu,pref","50dlu,pref,4dlu,pref,4dlu,pref,100dlu"));
        CellConstraints cc = new CellConstraints();

        rollupCheckBox = new CTCheckBox();
        // Starts selected so the formula controls are enabled until display sets the real state.
        rollupCheckBox.setSelected(true);
        rollupCheckBox.setText(WizardBundle.getString("wizard.rollup.option.text"));

        panel.add(rollupCheckBox,cc.xyw(1,2,3));

        // A user toggle re-enables or disables the formula label and combo box to match.
        rollupCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateInputControls();
            }
        });

        formulaLabel = new CTLabel();
        formulaComboBox = new CTComboBox();

        formulaLabel.setText(WizardBundle.getString("wizard.rollup.formula.text"));
        // Together with setLabelFor, Alt+F moves focus to the combo box.
        formulaLabel.setDisplayedMnemonic(KeyEvent.VK_F);
        formulaLabel.setLabelFor(formulaComboBox);
        formulaComboBox.setPreferredSize(new Dimension(180, 22));

        panel.add(formulaLabel,cc.xy(1,4));
        panel.add(formulaComboBox,cc.xy(3,4));

        // The iterator taken from None supplies the offered algorithms. Only those with a non-null
        // getSql are added, by their toString text; validate maps that text back with
        // getAggregationAlgorithm.
        AggregationAlgorithm algo = AggregationAlgorithm.None;

        Iterator<AggregationAlgorithm> iter = algo.iterator();

        while (iter.hasNext())
        {
            algo = iter.next();
            // We only take the algorithms that have a SQL version.
            if (algo.getSql() != null)
            {
                formulaComboBox.addItem(algo.toString());
            }
        }


        // Syncs the enabled state with the check box, which is selected at this point.
        updateInputControls();


    }



    /**
     * Loads the wizard's user object into the controls. It records whether the stored combined
     * formula is RollupOnly, selects the stored value formula in the combo box, then decides
     * whether the check box is checked and whether the user may change it.
     */
    public void display(CTWizardDataModel wizardDataModel) {

        dirty = false;

        this.setDataModel((CTDefaultWizardDataModel)wizardDataModel);

        CombinedKqiModelValue details = (CombinedKqiModelValue)this.getDataModel().getUserObject();

        CombinedComputation computation = null;
        boolean rollupSelected = false;

        try
        {
            // An OMException here is logged and leaves rollupSelected false, so the model is
            // treated as not RollupOnly.
            computation = details.extractComputation();

            if (computation != null)
            {
                String formula = computation.getFormula();
                if (formula != null && formula.equals("RollupOnly") )
                {
                    rollupSelected = true;
                }
            }

        }
        catch (OMException e)
        {
            log.error(e);
        }

        RollupFormula rollup = details.extractRollupComputation();
        String valueFormula = null;
        String weightFormula = null;
        if (rollup != null) {
            valueFormula = rollup.getValueFormula();
            weightFormula = rollup.getWeightFormula();
        }


        // Any failure while selecting is logged and leaves the combo box as it was. An empty
        // stored formula falls back to index 0.
        try {
            // select the stored value formula, or the first one if none is stored.
            if (valueFormula != null && valueFormula.length() > 0)
                formulaComboBox.setSelectedItem(valueFormula);
            else
                formulaComboBox.setSelectedIndex(0);

        } catch (Exception e) {
            log.error(e);
        }

        // Default state: unchecked and locked. Models that are not periodic, or cannot roll up,
        // keep rollup off.
        rollupCheckBox.setSelected(false);
        rollupCheckBox.setEnabled(false);

        boolean isPeriodic = false;
        try {
            // Periodic means a non-null periodicity greater than zero. For example, 0 or null
            // gives false, and 15 gives true.
            isPeriodic = (details.getPeriodicity() != null && details.getPeriodicity().intValue() > 0);
        } catch (OMIllegalStateException e) {
            log.error(e);
            isPeriodic = false;
        }

        boolean rollupPossible = KQIWizardUtil.getInstance().isRollupPossible(details);

        // For a periodic model that can roll up: a RollupOnly formula forces the box checked and
        // locked. Otherwise the box is editable and starts checked only when a non-empty value
        // formula is stored.
        if (isPeriodic &&
                rollupPossible) {

            if (rollupSelected) {
                rollupCheckBox.setSelected(true);
                rollupCheckBox.setEnabled(false);
            }
            else {
                boolean selectCheckbox = false;
                if (valueFormula != null && valueFormula.length() > 0)
                    selectCheckbox = true;
                rollupCheckBox.setSelected(selectCheckbox);
                rollupCheckBox.setEnabled(true);
            }

        }

        // Brings the label and combo box in line with the check box state decided above.
        updateInputControls();

    }

    /**
     *  return true when the current panel can at this time legitimately finish the work done by the wizard.
     *  the finish button will be enabled therefore.
     **/
    public boolean canFinish() {
        return true;
    }

    /**
     * Shared by next, back and finish. It fails only when the combo box has no selection.
     * Otherwise it writes the rollup choice into the user object and returns true.
     */
    protected boolean validate(List list) {

        CombinedKqiModelValue details = (CombinedKqiModelValue)this.getDataModel().getUserObject();

        // no rollup formula selected, we can't do rollup
        if (formulaComboBox.getSelectedItem() == null) {
            // The message goes into the caller's list; nothing in the model is changed on this
            // path.
            list.add("The KQI Model must be associated to a valid rollup formula.");
            return false;
        }

        boolean clearFormula = !rollupCheckBox.isSelected();
        RollupFormula rollupFormula = details.extractRollupComputation();

        if (!clearFormula) {
            // A model without a stored rollup gets a new formula with drilldown on and type
            // COMBINER.
            if (rollupFormula == null) {
                rollupFormula = new RollupFormula();
                rollupFormula.setWithDrilldown(true);
                rollupFormula.setType(RollupFormula.Type.COMBINER);
            }

            // build allowed rollup path in Id
            KQIWizardUtil util = KQIWizardUtil.getInstance();

            // Try to get a cached version of type.
            String  resourceType = SourceTypeCache.getCache().resolveEntityKey(details.extractResourceTypeKey());
            // The resource type key is resolved through SourceTypeCache, and every rollup path
            // from that type to the model's rollup id is stored as level id arrays.
            int[][] rollupLevelIds = util.buildAllPossiblePaths(resourceType, details.getRollupId());
            rollupFormula.setRollupLevelIds(rollupLevelIds);

            // get the value formula
            String valueFormula = formulaComboBox.getSelectedItem().toString();
            // The chosen name and its SQL text are stored together, so both always come from the
            // same algorithm.
            AggregationAlgorithm valueAgg = AggregationAlgorithm.getAggregationAlgorithm(valueFormula);

            // update the rollup formula:
            rollupFormula.setValueFormula(valueFormula);
            rollupFormula.setSqlValueFormula(valueAgg.getSql());

            details.storeRollupComputation(rollupFormula);

        } else {
            // put null rollup formula in details
            try {details.setRollupComputation(null); } catch (OMIllegalArgumentException omex) {} catch (OMIllegalStateException omex) {}
        }

        // Set after every successful validation, including back navigation, even when nothing
        // changed.
        this.getDataModel().setDirty(true);

        return true;
    }

    public boolean validateNext(List list) {
        return validate(list);
    }

    public boolean validateBack(List list) {
        return validate(list);
    }

    public boolean validateFinish(List list) {
        return validate(list);
    }

    /**
     * Lazily creates the single shared panel. The modify flag is overwritten on each call, so it
     * reflects the most recent caller.
     */
    public static RollupWizardPanel getDefault(boolean modify) {

        if (singleton == null) {

            singleton = new RollupWizardPanel();
        }
        singleton.modify = modify;
        return singleton;

    }

    private CTDefaultWizardDataModel getDataModel() {
        return dataModel;
    }

    private void setDataModel(CTDefaultWizardDataModel dataModel) {
        this.dataModel = dataModel;
    }

    /**
     * The label and combo box are enabled exactly when the check box is selected.
     */
    private void updateInputControls() {

        boolean enable = rollupCheckBox.isSelected();

        formulaLabel.setEnabled(enable);
        formulaComboBox.setEnabled(enable);

    }

}
