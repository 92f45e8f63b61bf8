/*
 * Builds the Swing pane that edits the diagnose criteria: a top-N spinner plus SLO, Age and
 * Accuracy checkboxes. Construction lays out the controls and then loads them from
 * DiagnosePreference.get(), clamping top N into the spinner's range. setPreferences and reset
 * refill the same controls from a Preference object or from the defaults. validate refuses to save
 * when no checkbox is ticked, and otherwise writes the control values back into DiagnosePreference
 * and announces the change.
 */
package com.caldazo.sm.gui.monitor.preference.ui;

import com.caldazo.gui.control.CTCheckBox;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.prefs.service.spi.transfer.Preference;
import com.caldazo.prefs.ui.dialog.PreferencePanel;
import com.caldazo.sm.gui.monitor.ctx.MonitorContextManager;
import com.caldazo.sm.gui.monitor.detail.drilldown.diagnose.DiagnoseBundle;
import com.caldazo.sm.gui.monitor.preference.DiagnosePreference;
import com.valvalia.dd.rca.criteria.CriteriaDescriptor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.List;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * The edited criteria live only in the Swing controls, and they reach DiagnosePreference only when
 * validate succeeds.
 */
public final class DiagnosePreferencePane extends PreferencePanel implements KeyListener {

    private static final String RESOURCE = "gui.monitor.detail.drilldown.diagnose";

    private static final String TOP_N =  "diagnose.criteria.topn.text";
    private static final String PREF_TOP_N_TEXT =  "diagnose.preference.topN.text";

    private static final String SLO_CHECKBOX =  "diagnose.criteria.slo.checkbox.text";
    private static final String AGE_CHECKBOX =  "diagnose.criteria.age.checkbox.text";
    private static final String ACCURACY_CHECKBOX =  "diagnose.criteria.accuracy.checkbox.text";

    private CriteriaDescriptor currentCriteriaDescriptor = null;
    private CriteriaDescriptor defaultCriteriaDescriptor = null;
    private CriteriaDescriptor preferredCriteriaDescriptor = null;

    private JSpinner topNSpinner = new JSpinner();

    private CTCheckBox sloCheckBox = new CTCheckBox();
    private CTCheckBox ageCheckBox = new CTCheckBox();
    private CTCheckBox accuracyCheckBox = new CTCheckBox();

    /**
     * Creates new DiagnosePreferencePane
     */
    public DiagnosePreferencePane() {
        currentCriteriaDescriptor = new CriteriaDescriptor();
        defaultCriteriaDescriptor = new CriteriaDescriptor();
        preferredCriteriaDescriptor = new CriteriaDescriptor();

        // initComponents both builds the layout and, through initialize(), loads the stored
        // values, so a new pane is filled when the constructor returns.
        initComponents();
    }

    /**
     * Initializes the Diagnose Preference Panel with its components.
     * <p/>
     */
    public void initComponents() {

        // reduce width of spinner
        int width = 40;
        int height = 20;
        topNSpinner.setPreferredSize(new Dimension(width, height));

        // initialize layout
        setLayout (new GridLayout (8, 1));

        // add the top border
        this.setBorder (new TitledBorder ("RCA Criteria"));

        // add top N spinner
        CTPanel topNPanel = new CTPanel (new FlowLayout (FlowLayout.LEFT));
        topNPanel.setBorder (new TitledBorder (DiagnoseBundle.getString (TOP_N)));
        JFormattedTextField tf = ((JSpinner.DefaultEditor)topNSpinner.getEditor()).getTextField();
        tf.setEditable(false);
        tf.setBackground(Color.WHITE);
        tf.setHorizontalAlignment(SwingConstants.LEFT);
        topNPanel.add(topNSpinner);

        String gap = "   ";
        // The three-space gap is put in front of every label in this pane to separate it from the
        // control before it.
        CTLabel topNLabel = new CTLabel(gap+DiagnoseBundle.getString(PREF_TOP_N_TEXT));
        topNLabel.setHorizontalAlignment(SwingConstants.LEFT);
        topNLabel.setLabelFor(topNSpinner);
        topNPanel.add(topNLabel,BorderLayout.NORTH);
        add (topNPanel);

        // add SLO checkbox
        CTPanel sloCriteriaPanel = new CTPanel (new FlowLayout (FlowLayout.LEFT));
        sloCriteriaPanel.setBorder(new TitledBorder ("SLO"));
        sloCriteriaPanel.add (sloCheckBox);
        // The label is gap + "Use " + bundle text + " Criteria ?". The Age and Accuracy labels
        // below follow the same pattern.
        CTLabel sloCheckboxLabel = new CTLabel(gap+"Use "+DiagnoseBundle.getString(SLO_CHECKBOX)+" Criteria ?");
        sloCriteriaPanel.add (sloCheckboxLabel);

        // add age checkbox
        CTPanel ageCriteriaPanel = new CTPanel (new FlowLayout (FlowLayout.LEFT));
        ageCriteriaPanel.setBorder(new TitledBorder ("Age"));
        ageCriteriaPanel.add (ageCheckBox);
        CTLabel ageCheckboxLabel = new CTLabel(gap+"Use "+DiagnoseBundle.getString(AGE_CHECKBOX)+" Criteria ?");
        ageCriteriaPanel.add (ageCheckboxLabel);

        // add accuracy checkbox
        CTPanel accuracyCriteriaPanel = new CTPanel (new FlowLayout (FlowLayout.LEFT));
        accuracyCriteriaPanel.setBorder(new TitledBorder ("Accuracy"));
        accuracyCriteriaPanel.add (accuracyCheckBox, BorderLayout.NORTH);
        CTLabel accuracyCheckboxLabel = new CTLabel(gap+"Use "+DiagnoseBundle.getString(ACCURACY_CHECKBOX)+" Criteria ?");
        accuracyCriteriaPanel.add (accuracyCheckboxLabel, BorderLayout.NORTH);

        // add the criteria choices
        add (sloCriteriaPanel);
        add (ageCriteriaPanel);
        // With a GridLayout of eight rows and one column, these four panels fill the top four
        // equal-height rows and the remaining rows stay empty.
        add (accuracyCriteriaPanel);

        // initialize listeners
        topNSpinner.addChangeListener(this);
        // The pane registers itself, so handlers inherited from PreferencePanel receive every
        // spinner change and checkbox click.
        sloCheckBox.addActionListener(this);
        ageCheckBox.addActionListener(this);
        accuracyCheckBox.addActionListener(this);

        // Values are loaded only after the controls exist, because initialiseValues replaces the
        // spinner model and sets the checkboxes.
        initialize();
    }

    public void initialize() {
        initialiseValues();
    }

    public void initialiseValues() {
        DiagnosePreference dPref = DiagnosePreference.get();

        // does top N exceed maximum ?
        String maxTopNText = dPref.getMaxTopCountString();
        // Integer.valueOf throws NumberFormatException if the stored text is not a decimal
        // integer, and nothing here catches it.
        int maxTopN = Integer.valueOf(maxTopNText).intValue();

        String topNText = dPref.getCriteriaDescriptor().getTopN();
        int topN = Integer.valueOf(topNText).intValue();
        // Zero and values above the maximum both become the maximum. For example, with max 10,
        // stored 0 gives 10, 15 gives 10 and 4 stays 4. A negative stored value is not adjusted,
        // and the spinner model rejects anything below 1.
        if (0 == topN || topN > maxTopN)
            topN = maxTopN;
        initializeSpinner(topNSpinner ,1 ,maxTopN ,topN);

        sloCheckBox.setSelected(dPref.isSloSelected());
        ageCheckBox.setSelected(dPref.isAgeSelected());
        accuracyCheckBox.setSelected(dPref.isAccuracySelected());
    }

    /**
     * This version takes its values from the given descriptor and does no clamping of its own.
     * After validateMaxTopN, the descriptor's top N must lie within 1..its maximum, or the spinner
     * model rejects it.
     */
    public void initialiseValues(CriteriaDescriptor criteriaDescriptor) {
        // does top N exceed maximum ?
        criteriaDescriptor.validateMaxTopN(DiagnosePreference.get().getMaxTopCountString());

        int maxTopN = Integer.valueOf(criteriaDescriptor.getMaxTopCountString()).intValue();
        int topN = Integer.valueOf(criteriaDescriptor.getTopN()).intValue();

        initializeSpinner(topNSpinner ,1 ,maxTopN ,topN);

        sloCheckBox.setSelected(criteriaDescriptor.isSloSelected());
        ageCheckBox.setSelected(criteriaDescriptor.isAgeSelected());
        accuracyCheckBox.setSelected(criteriaDescriptor.isAccuracySelected());
    }

    public String getLocalName () {
        return DialogBundle.getUILocalResource().loadString("tab.diagnose.name");
    }

    public Preference getPreferences () {
        // The current preference comes from MonitorContextManager, not from this pane's controls.
        return (MonitorContextManager.get().getCurrentPreference());
    }

    public void reset () {
        DiagnosePreference pref = DiagnosePreference.get();

        String defaultMaxTopNText = pref.getDefaultMaxTopCountString();
        int maxTopN = Integer.valueOf(defaultMaxTopNText).intValue();

        String topNText = pref.getDefaultTopN();
        int topN = Integer.valueOf(topNText).intValue();
        // Here zero becomes 1, whereas initialiseValues maps zero to the maximum. For example,
        // default top N 0 with default max 10 shows 1. Only zero is adjusted, so the default top N
        // must not exceed the default maximum.
        if (0 == topN)
            topN = 1;
        initializeSpinner(topNSpinner ,1 ,maxTopN ,topN);

        sloCheckBox.setSelected(pref.isDefaultSloSelected());
        ageCheckBox.setSelected(pref.isDefaultAgeSelected());
        accuracyCheckBox.setSelected(pref.isDefaultAccuracySelected());

        // AbstractButton.setSelected fires no action event, so the pane marks and reports itself
        // modified explicitly.
        setModified (true);
        preferencesModified ();
    }

    public void setPreferences(Preference pref) {
        DiagnosePreference p = DiagnosePreference.get();

        // Each key is read from the given Preference, with the current DiagnosePreference value as
        // the fallback when the key is absent.
        String maxTopNText = pref.getPreference("MaxTopN", p.getMaxTopCountString());
        int maxTopN = Integer.valueOf(maxTopNText).intValue();

        String topNText = pref.getPreference("TopN", p.getTopN());
        int topN = Integer.valueOf(topNText).intValue();
        if (0 == topN)
            topN = 1;
        // Zero is raised to 1 first, then anything above maxTopN is capped. For example, MaxTopN
        // "8" and TopN "12" give a spinner at 8.
        if (topN > maxTopN)
            topN = maxTopN;
        initializeSpinner(topNSpinner ,1 ,maxTopN ,topN);

        sloCheckBox.setSelected(pref .getPreference("SloSelected", p.isSloSelected()));
        ageCheckBox.setSelected(pref.getPreference("AgeSelected", p.isAgeSelected()));
        accuracyCheckBox.setSelected(pref.getPreference("AccuracySelected", p.isAccuracySelected()));
    }

    /**
     * User wants to save. At least one criteria must be selected.
     */
    public boolean validate(List list) {
        // if all are off, this is bad...
        if (!sloCheckBox.isSelected() && !ageCheckBox.isSelected() && !accuracyCheckBox.isSelected()) {
            // nothing is checked! notify user and return false
            list.add ("At least 1 Criteria (SLO, Age, or Accurracy) must be selected.");
            // On failure DiagnosePreference stays untouched, and the message added to the list is
            // the only feedback.
            return (false);
        }

        // set the new values in the DiagnosePreference
        DiagnosePreference p = DiagnosePreference.get();

        // The spinner's Integer is stored as text (5 becomes "5"), matching the Integer.valueOf
        // parsing on read. MaxTopN is never written by this pane.
        p.setPreference("TopN", String.valueOf(topNSpinner.getValue()));
        p.setPreference("SloSelected", new Boolean(sloCheckBox.isSelected()));
        p.setPreference("AgeSelected", new Boolean(ageCheckBox.isSelected()));
        p.setPreference("AccuracySelected", new Boolean(accuracyCheckBox.isSelected()));

        p.preferenceChanged();
        return (true);
    }

    private void initializeSpinner (JSpinner spinner, int min, int max, int value) {
        // SpinnerNumberModel throws IllegalArgumentException unless min <= value <= max, which is
        // why every caller adjusts top N first. A fresh model sets range and value in one step.
        SpinnerNumberModel model = new SpinnerNumberModel (value, min, max, 1);
        spinner.setModel (model);
    }

    /**
     * All three key callbacks only report a modification.
     */
    public void keyPressed(KeyEvent e) {
        preferencesModified ();
    }

    public void keyReleased(KeyEvent e) {
        preferencesModified ();
    }

    public void keyTyped(KeyEvent e) {
        preferencesModified ();
    }
}
