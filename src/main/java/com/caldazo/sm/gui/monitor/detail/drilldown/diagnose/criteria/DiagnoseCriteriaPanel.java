package com.caldazo.sm.gui.monitor.detail.drilldown.diagnose.criteria;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTCheckBox;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.dialog.CTMessageDialog;
import com.caldazo.gui.dialog.async.AsyncProgressDialog;
import com.caldazo.gui.dialog.async.AsyncTaskSyncWorker;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.prefs.ui.PreferenceUIBundle;
import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.detail.drilldown.diagnose.DiagnoseBundle;
import com.caldazo.sm.gui.monitor.detail.drilldown.diagnose.DiagnoseTabbedPanel;
import com.caldazo.sm.gui.monitor.detail.drilldown.diagnose.DiagnoseWorker;
import com.caldazo.sm.gui.monitor.preference.DiagnosePreference;
import com.caldazo.sm.gui.monitor.preference.PreferenceListener;
import com.caldazo.sm.gui.monitor.util.Trace;
import com.valvalia.dd.rca.api.RootRankableDDSnapshot;
import com.valvalia.dd.rca.criteria.CriteriaDescriptor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * <p>
 * Diagnose Criteria Panel.
 * </p>
 */
public class DiagnoseCriteriaPanel extends CTPanel implements ActionListener, javax.swing.event.ChangeListener, java.awt.event.ItemListener, PreferenceListener {

    /**
     * This field is also passed as the dialog title key in criteriaModified().
     */
    private static String UI_VALIDATE_FAILED = "Validation Failures";

    private static final String RESOURCE = "gui.monitor.detail.drilldown.diagnose";

    private static final String TOP_N = "diagnose.criteria.topn.text";

    private static final String CRITERIA_HEADER = "diagnose.criteria.header.text";

    private static final String SLO_CHECKBOX = "diagnose.criteria.slo.checkbox.text";

    private static final String AGE_CHECKBOX = "diagnose.criteria.age.checkbox.text";

    private static final String ACCURACY_CHECKBOX = "diagnose.criteria.accuracy.checkbox.text";

    private static final int SUB_PANEL_HEIGHT = 60;

    private static final int SUB_PANEL_WIDTH = 300;

    /** The Criteria Descriptor supplied at construction. */
    private CriteriaDescriptor criteriaDescriptor;

    /** Copy of the Criteria Descriptor supplied at construction. */
    private CriteriaDescriptor defaultCriteriaDescriptor;

    /** The user preferred Criteria Descriptor. */
    private CriteriaDescriptor preferredCriteriaDescriptor;

    /** The Top N spinner. */
    private JSpinner topNSpinner = new JSpinner();

    /** SLO checkbox. */
    private CTCheckBox sloCheckBox = new CTCheckBox();

    /** Age checkbox. */
    private CTCheckBox ageCheckBox = new CTCheckBox();

    /** Accuracy checkbox. */
    private CTCheckBox accuracyCheckBox = new CTCheckBox();

    /** Diagnose Button. */
    protected CTButton diagnoseButton = null;

    /** Contains the Diagnose context. */
    protected Context context = null;

    protected DiagnoseTabbedPanel parent = null;

    private static final String TEXT = DiagnoseBundle.getString("menuitem.diagnose");

    /**
     * Constructor.
     * 
     * @param criteriaDescriptor CriteriaDescriptor associated with the model
     */
    protected DiagnoseCriteriaPanel(CriteriaDescriptor criteriaDescriptor) {

        // The preference store may be absent. In that case no preferred descriptor is loaded and
        // the panel never hears of preference changes, so the defaults are always used.
        DiagnosePreference diagnosePreference = DiagnosePreference.get();
        if (null != diagnosePreference) {
            preferredCriteriaDescriptor = diagnosePreference.getCriteriaDescriptor();
            // Registering here means preferenceChanged() reloads the display whenever the diagnose
            // preferences change.
            diagnosePreference.register(this);
        }

        this.criteriaDescriptor = criteriaDescriptor;
        // The clone keeps the values supplied at construction, so a later change to the supplied
        // descriptor does not alter what the panel falls back to when no preference is set.
        this.defaultCriteriaDescriptor = criteriaDescriptor.getClone();
        // This must come after both descriptors are assigned, because initComponents() ends by
        // filling the controls from them.
        initComponents();
    }

    /**
     * Constructor.
     * 
     * @param criteriaDescriptor CriteriaDescriptor associated with the model
     * @param parentPanel DiagnoseTabbedPanel
     * @param context Context
     */
    public DiagnoseCriteriaPanel(CriteriaDescriptor criteriaDescriptor, DiagnoseTabbedPanel parentPanel, Object context) {
        this(criteriaDescriptor);
        this.parent = parentPanel;
        // The context is set only after the components are built. Nothing during construction
        // reads it; it is needed only when diagnose() runs.
        initializeContext(context);
    }

    /**
     * Initialize Context.
     * 
     * @param context Object
     */
    public void initializeContext(Object context) {
        this.context = (Context) context;
    }

    /**
     * Initialize Components.
     */
    protected void initComponents() {
        setLayout(new FlowLayout(FlowLayout.LEFT));
        setBorder(new TitledBorder("RCA Criteria"));

        // The Top N
        CTPanel topNPanel = new CTPanel(new FlowLayout(FlowLayout.LEFT));
        // The text field is read-only, so Top N can change only through the spinner arrows and
        // stays within the model's range.
        JFormattedTextField topNSpinnerTextField = ((JSpinner.DefaultEditor) topNSpinner.getEditor()).getTextField();
        topNSpinnerTextField.setEditable(false);
        topNSpinnerTextField.setBackground(Color.WHITE);
        topNSpinnerTextField.setHorizontalAlignment(CTLabel.CENTER);
        topNPanel.add(topNSpinner);
        // Add label for spinner
        CTLabel topNLabel = new CTLabel(DiagnoseBundle.getString(TOP_N));
        topNPanel.add(topNLabel);

        // Adding Criterias
        CTPanel criteriaPanel = new CTPanel(new FlowLayout(FlowLayout.LEFT));
        criteriaPanel.add(sloCheckBox);
        // Add label for checkbox
        String gap = "   ";
        CTLabel sloCheckboxLabel = new CTLabel(DiagnoseBundle.getString(SLO_CHECKBOX) + gap);
        criteriaPanel.add(sloCheckboxLabel);

        criteriaPanel.add(ageCheckBox);
        // Add label for checkbox
        CTLabel ageCheckboxLabel = new CTLabel(DiagnoseBundle.getString(AGE_CHECKBOX) + gap);
        criteriaPanel.add(ageCheckboxLabel);

        // FlowLayout ignores the constraint argument, so the checkbox and its label are simply
        // appended after the others.
        criteriaPanel.add(accuracyCheckBox, BorderLayout.NORTH);
        // Add label for checkbox
        CTLabel accuracyCheckboxLabel = new CTLabel(DiagnoseBundle.getString(ACCURACY_CHECKBOX) + gap);
        criteriaPanel.add(accuracyCheckboxLabel, BorderLayout.NORTH);

        // Button Panel
        CTPanel bottonPanel = new CTPanel(new FlowLayout(FlowLayout.LEFT));

        diagnoseButton = new CTButton();
        diagnoseButton.setEnabled(true);
        diagnoseButton.setText(DiagnoseBundle.getString("diagnose.criteria.button.apply"));
        diagnoseButton.addActionListener(new DiagnoseActionListener());

        bottonPanel.add(diagnoseButton);

        // Construct the final Panel
        topNPanel.setBorder(new TitledBorder(DiagnoseBundle.getString(TOP_N)));
        // Both bordered sub-panels get the same fixed size so they line up side by side.
        topNPanel.setPreferredSize(new Dimension(SUB_PANEL_WIDTH - 10, SUB_PANEL_HEIGHT));
        criteriaPanel.setBorder(new TitledBorder(DiagnoseBundle.getString(CRITERIA_HEADER)));
        criteriaPanel.setPreferredSize(new Dimension(SUB_PANEL_WIDTH - 10, SUB_PANEL_HEIGHT));

        // Construct the final Panel
        add(topNPanel);
        add(criteriaPanel);
        add(bottonPanel);

        // This fills the spinner and checkboxes only after they have been created.
        initialize();
    }

    /**
     * Initialize Components (previous layout).
     */
    protected void initComponents_OLD() {
        setLayout(new FlowLayout(FlowLayout.LEFT));
        setBorder(new TitledBorder("RCA Criteria"));

        // The Top N
        CTPanel topNPanel = new CTPanel(new GridLayout(1, 2));
        topNPanel.setPreferredSize(new Dimension(SUB_PANEL_WIDTH - 10, 60));
        CTLabel topNLabel = new CTLabel(DiagnoseBundle.getString(TOP_N));
        topNPanel.add(topNLabel, BorderLayout.NORTH);

        JFormattedTextField topNSpinnerTextField = ((JSpinner.DefaultEditor) topNSpinner.getEditor()).getTextField();
        topNSpinnerTextField.setEditable(false);
        topNSpinnerTextField.setBackground(Color.WHITE);
        topNSpinnerTextField.setHorizontalAlignment(CTLabel.CENTER);
        topNPanel.add(topNSpinner);
        this.add(topNPanel, BorderLayout.NORTH);

        CTPanel altCriteriaHolderPanel = new CTPanel(new FlowLayout(FlowLayout.LEFT));
        altCriteriaHolderPanel.setBorder(BorderFactory.createMatteBorder(-5, -5, -5, -5, (Color) null));

        // Adding SLO Criteria

        CTPanel sloCriteriaPanel = new CTPanel(new GridLayout(1, 2));
        sloCriteriaPanel.setPreferredSize(new Dimension(SUB_PANEL_WIDTH, SUB_PANEL_HEIGHT));
        CTLabel sloCheckboxLabel = new CTLabel(DiagnoseBundle.getString(SLO_CHECKBOX));
        sloCriteriaPanel.add(sloCheckboxLabel);
        sloCriteriaPanel.add(sloCheckBox);

        // Adding Age Criteria
        CTPanel ageCriteriaPanel = new CTPanel(new GridLayout(1, 2));
        ageCriteriaPanel.setPreferredSize(new Dimension(SUB_PANEL_WIDTH+20, SUB_PANEL_HEIGHT));
        CTLabel ageCheckboxLabel = new CTLabel(DiagnoseBundle.getString(AGE_CHECKBOX));
        ageCriteriaPanel.add(ageCheckboxLabel);
        ageCriteriaPanel.add(ageCheckBox);

        // Adding Accuracy Criteria

        CTPanel accuracyCriteriaPanel = new CTPanel(new GridLayout(1, 3));
        accuracyCriteriaPanel.setPreferredSize(new Dimension(SUB_PANEL_WIDTH-10, SUB_PANEL_HEIGHT));
        CTLabel accuracyCheckboxLabel = new CTLabel(DiagnoseBundle.getString(ACCURACY_CHECKBOX));
        accuracyCriteriaPanel.add(accuracyCheckboxLabel, BorderLayout.NORTH);
        accuracyCriteriaPanel.add(accuracyCheckBox, BorderLayout.NORTH);

        // Adding Button Criteria
        diagnoseButton = new CTButton();
        diagnoseButton.setEnabled(true);
        diagnoseButton.setText(DiagnoseBundle.getString("diagnose.criteria.button.apply"));
        diagnoseButton.addActionListener(new DiagnoseActionListener());
        accuracyCriteriaPanel.add(diagnoseButton);

        // Add everything to Panel
        altCriteriaHolderPanel.add(sloCriteriaPanel);
        altCriteriaHolderPanel.add(ageCriteriaPanel);
        altCriteriaHolderPanel.add(accuracyCriteriaPanel);

        this.add(altCriteriaHolderPanel, BorderLayout.NORTH);

        initialize();
    }

    /**
     * Initialize.
     */
    private void initialize() {
        // A preferred descriptor, when present, takes priority over the construction default.
        if (null != preferredCriteriaDescriptor) {
            initialiseValues(preferredCriteriaDescriptor);
        } else {
            initialiseValues(defaultCriteriaDescriptor);
        }
    }

    /**
     * Initialises the display using the values from the supplied criteria descriptor.
     * 
     * @param criteriaDescriptor Criteria Descriptor
     */
    public void initialiseValues(CriteriaDescriptor criteriaDescriptor) {
        // Get the maximum number of possible causes.
        int maxCauses = Integer.valueOf(criteriaDescriptor.getMaxTopCountString());
        // Set the default number of possible causes.
        int defaultCauses = Integer.valueOf(criteriaDescriptor.getTopN());
        // Initialise the TopN spinner
        initializeSpinner(topNSpinner, 1, maxCauses, defaultCauses);
        // Set the criteria selection states.
        sloCheckBox.setSelected(criteriaDescriptor.isSloSelected());
        // The checkbox states are copied from the descriptor with no check, so all three may start
        // unchecked; validate() rejects that only when a diagnosis is requested.
        ageCheckBox.setSelected(criteriaDescriptor.isAgeSelected());
        accuracyCheckBox.setSelected(criteriaDescriptor.isAccuracySelected());
    }

    /**
     * Reset the display using the values from the preferred criteria descriptor if set, or from the default one.
     */
    public void reset() {
        if (null != preferredCriteriaDescriptor) {
            initialiseValues(preferredCriteriaDescriptor);
        } else {
            initialiseValues(defaultCriteriaDescriptor);
        }
    }

    /**
     * Initialise the Spinner control ready for use.
     * 
     * @param spinner JSpinner
     * @param min int
     * @param max int
     * @param value int
     */
    private void initializeSpinner(JSpinner spinner, int min, int max, int value) {
        // Initialise value, low, high and step
        SpinnerNumberModel model = new SpinnerNumberModel(value, min, max, 1);
        // A new model replaces the old one each time. SpinnerNumberModel throws
        // IllegalArgumentException when the value lies outside min..max, e.g. a Top N of 0 against
        // a minimum of 1. A non-numeric count or Top N string fails earlier, in Integer.valueOf.
        spinner.setModel(model);
    }

    /**
     * Criteria Modified.
     */
    protected void criteriaModified() {
        // Create a List to contain validation errors.
        ArrayList errorsReturned = new ArrayList();
        // On failure the errors are shown and no descriptor is updated and no diagnosis is
        // started.
        if (!validate(errorsReturned)) {
            displayValidationErrors(UI_VALIDATE_FAILED, errorsReturned);
            return;
        } else {
            // Generate new CriteriaDescriptor
            CriteriaDescriptor currentCriteria = getUpdatedCriteria();
            diagnose(currentCriteria);
        }
    }

    /**
     * Get Updated Criteria.
     * 
     * @return CriteriaDescriptor
     */
    protected CriteriaDescriptor getUpdatedCriteria() {

        // This is the preferred descriptor object itself (the default one without a preference
        // store), not a copy, so the setters below write into it, and a later reset() shows these
        // values rather than the earlier ones.
        CriteriaDescriptor updatedCriteria = null != preferredCriteriaDescriptor ? preferredCriteriaDescriptor : defaultCriteriaDescriptor;

        // The spinner value is turned into its decimal text, e.g. a value of 5 is stored as "5",
        // the same form getTopN() is parsed from.
        String tn = new Integer(topNSpinner.getValue().toString()).toString();
        updatedCriteria.setTopN(tn);

        updatedCriteria.setSloSelected(new Boolean(sloCheckBox.isSelected()));
        updatedCriteria.setAgeSelected(new Boolean(ageCheckBox.isSelected()));
        updatedCriteria.setAccuracySelected(new Boolean(accuracyCheckBox.isSelected()));

        // Runs after every setter so that the configured criteria are built from the final Top N
        // and checkbox values.
        updatedCriteria.generateConfiguredCriteria();

        return updatedCriteria;
    }

    /**
     * Validates the criteria selection.
     * 
     * @param errors list receiving the validation error messages
     * @return boolean
     */
    public boolean validate(List errors) {
        // At least 1 of the 3 criteria must be selected.
        if (!sloCheckBox.isSelected() && !ageCheckBox.isSelected() && !accuracyCheckBox.isSelected()) {
            // Only the all-unchecked case fails. The message is appended to the caller's list, and
            // any entries already in it are kept.
            errors.add("At least 1 Criteria (SLO, Age, or Accurracy) must be selected.");
            return false;
        }
        return true;

    }

    /**
     * Diagnose using the supplied criteriaDescriptor.
     * 
     * @param currentCriteria CriteriaDescriptor
     */
    protected void diagnose(CriteriaDescriptor currentCriteria) {
        if (Trace.isDebug1On()) {
            Trace.debug1("Snapshot diagnosis requested:" + context.toStringDebug());
        }

        // Retrieve the snapshot id and model name from the context
        String model = (String) context.getContext("model");
        // The context must hold "model" and "snapshotId" as Strings and "kqiStartTime" as a Date,
        // otherwise these casts throw ClassCastException.
        String snapshotKey = (String) context.getContext("snapshotId");

        RootRankableDDSnapshot docInfo = new RootRankableDDSnapshot();
        docInfo.setSnapshotID(snapshotKey);

        Date kqiStartime = (Date) context.getContext("kqiStartTime");
        docInfo.setStartTime(kqiStartime);
        docInfo.setModelName(model);

        try {
            // Remove all Diagnose tabs
            parent.removeAllTabs();

            // Execute the worker
            DiagnoseWorker dw = new DiagnoseWorker(parent, docInfo, currentCriteria);

            AsyncTaskSyncWorker w = new AsyncTaskSyncWorker(CTDesktopToolkit.getDesktopToolkit().getDesktopFrame(), dw);
            AsyncProgressDialog ap = w.getAsyncProgressDialog();
            // A non-modal progress dialog lets the user keep using the desktop while the diagnosis
            // runs.
            ap.setModal(false);
            w.setTitle(TEXT);
            w.start();

        } catch (Exception e) {
            // Any exception raised while clearing tabs or starting the worker is logged and then
            // reported in a modal error dialog instead of propagating to the event handler.
            Trace.error(e);
            CTMessageDialog msgDialog = new CTMessageDialog(CTDesktopToolkit.getDesktopToolkit().getDesktopFrame(), true);
            msgDialog.showErrorMessage("Error Opening Diagnosis Dialog ", "Failed to open the Diagnosis Dialog for model", e);
        }
    }

    /**
     * This method will be called when a change event has been fired.
     * 
     * @param e The Change Event
     */
    public void stateChanged(ChangeEvent e) {
        // Change, action and item events all lead to the same validate-then-diagnose path.
        criteriaModified();
    }

    /**
     * Handle an action event.
     * 
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
        criteriaModified();
    }

    /**
     * Handle check changes.
     * 
     * @param e ItemEvent
     */
    public void itemStateChanged(ItemEvent e) {
        criteriaModified();
    }

    /**
     * Default ActionListener.
     */
    public class DiagnoseActionListener implements java.awt.event.ActionListener {
        /**
         * Action Performed.
         * 
         * @param evt ActionEvent
         */
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            // The Diagnose button uses this listener, so each click validates the criteria and,
            // when they pass, starts a new diagnosis.
            criteriaModified();
        }
    }

    /**
     * Preference Changed.
     */
    public void preferenceChanged() {
        DiagnosePreference diagnosePreference = DiagnosePreference.get();
        // Unlike the constructor, this assumes the preference store exists. The freshly loaded
        // descriptor replaces the current one, and the display is refilled, discarding any
        // unapplied edits.
        preferredCriteriaDescriptor = diagnosePreference.getCriteriaDescriptor();
        initialize();
    }

    /**
     * Display Validation Errors.
     * 
     * @param title String
     * @param errors List
     */
    protected void displayValidationErrors(String title, List errors) {
        CTMessageDialog msgDialog = CTMessageDialog.createInstance(this, true);
        CTUILocalResource bundle = PreferenceUIBundle.getLocalUIBundle();
        // The constant is used as a key into the preference UI bundle, and the title passed in is
        // looked up the same way.
        String validateFailed = bundle.loadString(UI_VALIDATE_FAILED);
        title = bundle.loadString(title);
        msgDialog.setTitle(title);
        msgDialog.showErrorMessage(validateFailed, errors);
    }

}
