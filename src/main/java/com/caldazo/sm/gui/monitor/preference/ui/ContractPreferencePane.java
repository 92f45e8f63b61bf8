/*
 * Builds and drives a Swing preference tab for contract display options: severity and
 * service-quality rendering, service-quality text, KQI alias and relative-weight toggles, a clause
 * filter, default combined and simple model actions, and an auto-expansion depth spinner. The
 * constructor lays out the controls, registers the pane as their listener and fills the combo
 * boxes from the current TablePreference and ContractPreference. setPreferences copies a
 * Preference object into the controls, falling back to ContractPreference and TablePreference
 * defaults, and reset restores fixed choices. validate writes the selections back to those
 * preference objects and to static cell-rendering flags. Combos hold ComboItem entries, and
 * selection and storage go by each entry's enumerated value rather than its position or text;
 * filterModel is replaced by reset and setPreferences and read by validate.
 */
package com.caldazo.sm.gui.monitor.preference.ui;

import com.caldazo.gui.control.CTCheckBox;
import com.caldazo.gui.control.CTComboBox;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.prefs.service.spi.transfer.Preference;
import com.caldazo.prefs.ui.dialog.PreferencePanel;
import com.caldazo.sm.gui.monitor.ctx.MonitorContextManager;
import com.caldazo.sm.gui.monitor.detail.kqi.ClauseFilterHandler;
import com.caldazo.sm.gui.monitor.detail.kqi.ClauseFilterModel;
import com.caldazo.sm.gui.monitor.detail.kqi.ClauseFilterPanel;
import com.caldazo.sm.gui.monitor.detail.weight.WeightCell;
import com.caldazo.sm.gui.monitor.preference.ContractPreference;
import com.caldazo.sm.gui.monitor.preference.TablePreference;
import com.caldazo.sm.gui.monitor.table.KQIModelCell;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;

/**
 * Contract preference pane.
 * 
 *
 */
public final class ContractPreferencePane extends PreferencePanel
        implements ClauseFilterHandler
{
    /** Resource locator. */
    private static final String RESOURCE =
            "gui.monitor.preferences.contractpref";

    /** display kqi alias only check box. */
    private CTCheckBox showKQIAlias = new CTCheckBox();

    /** display relative weight representation only check box. */
    private CTCheckBox showRelativeWeight = new CTCheckBox();

    /** service quality decorator combo box. */
    private CTComboBox serviceQualityRenderer = new CTComboBox();

    /** service quality text combo box. */
    private CTComboBox serviceQualityText = new CTComboBox();

    /** severity combo box. */
    private CTComboBox severityRenderer = new CTComboBox();

    /** default combined action combo. */
    private CTComboBox defaultCombinedAction = new CTComboBox();

    /** default simple action. */
    private CTComboBox defaultSimpleAction = new CTComboBox();

    /** default auto generation expansion depth. */
    private JSpinner expansionDepth = new JSpinner();

    /** ui local resource to access i18n. */
    private CTUILocalResource res =
            ContractPrefBundle.getUILocalResource();

    /** filter panel. */
    private ClauseFilterPanel filterPanel = null;

    /** filter model. */
    private ClauseFilterModel filterModel = null;

    /**
     * Constructor.
     */
    public ContractPreferencePane()
    {
        super();
        // Runs after the field initializers, so every control and the resource bundle already
        // exist when the layout is built.
        initComponents();
    }

    /** {@inheritDoc} */
    public void initComponents()
    {
        showKQIAlias.loadResources(RESOURCE, "checkbox.kqialias");
        showRelativeWeight.loadResources(RESOURCE, "checkbox.relativeweight");

        // Nine rows, one for each of the nine add calls below; each row gets equal height, and the
        // trailing empty CTPanel fills the last row.
        setLayout(new GridLayout(9, 1));

        CTPanel severityRendererPanel = new CTPanel(new FlowLayout(
                FlowLayout.LEFT));
        CTPanel serviceQualityRendererPanel = new CTPanel(new FlowLayout(
                FlowLayout.LEFT));
        CTPanel serviceQualityTextPanel = new CTPanel(new FlowLayout(
                FlowLayout.LEFT));
        CTPanel layoutPanel = new CTPanel(new FlowLayout(FlowLayout.LEFT));
        CTPanel kqiPanel = new CTPanel(new FlowLayout(FlowLayout.LEFT));
        CTPanel weight = new CTPanel(new FlowLayout(FlowLayout.LEFT));
        CTPanel combinedActionPanel = new CTPanel(new FlowLayout(
                FlowLayout.LEFT));
        CTPanel simpleActionPanel = new CTPanel(new FlowLayout(FlowLayout.LEFT));

        severityRendererPanel
                .setBorder(new TitledBorder(res.loadString("title.alarmdecorator")));
        serviceQualityRendererPanel
                .setBorder(new TitledBorder(res.loadString("title.sqdecorator")));
        serviceQualityTextPanel.setBorder(new TitledBorder(res
                .loadString("title.sqtext")));
        layoutPanel.setBorder(new TitledBorder(res
                .loadString("title.tablelayout")));
        kqiPanel.setBorder(new TitledBorder(res.loadString("title.kqi")));
        weight
                .setBorder(new TitledBorder(res.loadString("title.drilldown")));
        combinedActionPanel.setBorder(new TitledBorder(res
                .loadString("title.defaultcombaction")));
        simpleActionPanel.setBorder(new TitledBorder(res
                .loadString("title.defaultsimpleaction")));

        severityRendererPanel.add(severityRenderer);
        serviceQualityRendererPanel.add(serviceQualityRenderer);
        serviceQualityTextPanel.add(serviceQualityText);
        kqiPanel.add(showKQIAlias);
        weight.add(showRelativeWeight);

        expansionDepth.setPreferredSize(new Dimension(40, 20));
        // The spinner's text field is made read-only, so the depth changes only through the arrows
        // and stays within the model's bounds.
        JFormattedTextField tf = ((JSpinner.DefaultEditor) expansionDepth
                .getEditor()).getTextField();
        tf.setEditable(false);
        tf.setBackground(Color.WHITE);
        weight.add(expansionDepth);
        CTLabel label = new CTLabel(res.loadString("slider.name.expansion"));
        weight.add(label);

        combinedActionPanel.add(defaultCombinedAction);
        simpleActionPanel.add(defaultSimpleAction);

        // The model must exist before filterPanel.initialize is called with it further down.
        filterModel = new ClauseFilterModel();

        // hide the filter panel's own label, the border carries the title
        filterPanel = new ClauseFilterPanel() {
            public void initialize(ClauseFilterModel model)
            {
                super.initialize(model);
                // Guarded because the label may be absent after the superclass initialization.
                if (this.label != null) {
                    this.label.setVisible(false);
                }
            }
        };

        filterPanel.setBorder(new TitledBorder(res
                .loadString("title.detailfilter")));
        filterPanel.initialize(filterModel);

        severityRenderer.setPreferredSize(new Dimension(200, 21));
        serviceQualityRenderer.setPreferredSize(new Dimension(200, 21));
        serviceQualityText.setPreferredSize(new Dimension(200, 21));
        defaultCombinedAction.setPreferredSize(new Dimension(200, 21));
        defaultSimpleAction.setPreferredSize(new Dimension(200, 21));

        add(severityRendererPanel);
        add(serviceQualityRendererPanel);
        add(serviceQualityTextPanel);
        add(kqiPanel);
        add(weight);
        add(filterPanel);
        add(combinedActionPanel);
        add(simpleActionPanel);
        add(new CTPanel());

        // The pane itself receives item events from three combos, action events from the two check
        // boxes and the two action combos, and change events from the spinner.
        serviceQualityRenderer.addItemListener(this);
        serviceQualityText.addItemListener(this);
        severityRenderer.addItemListener(this);
        showKQIAlias.addActionListener(this);
        showRelativeWeight.addActionListener(this);
        defaultCombinedAction.addActionListener(this);
        defaultSimpleAction.addActionListener(this);
        expansionDepth.addChangeListener(this);

        // Fills and selects the combo entries only after the listeners are attached.
        initialize();
    }

    /** {@inheritDoc} */
    public void reset()
    {
        // Restores fixed choices here, not the stored preference defaults used by setPreferences.
        showKQIAlias.setSelected(true);
        showRelativeWeight.setSelected(false);

        // A fresh model clears every filter selection before the panel is rebuilt with it.
        filterModel = new ClauseFilterModel();
        filterPanel.initialize(filterModel);

        // Values are matched by enumerated value: 4 picks the stack chart entry (third in the
        // list), 3 the violation/warning total text, 0 the colour severity renderer, 1 the
        // drill-down combined action and 2 the report simple action.
        initializeCombo(serviceQualityRenderer, 4);
        initializeCombo(serviceQualityText, 3);
        initializeCombo(severityRenderer, 0);
        initializeCombo(defaultCombinedAction, 1);
        initializeCombo(defaultSimpleAction, 2);

        ContractPreference contractpref = ContractPreference.get();
        // Rebuilds the spinner as 1 up to the default level, starting at that maximum.
        initializeSpinner(expansionDepth, 1,
                contractpref.getDefaultGenerationAutoExpansionLevel());

        // Flags the pane as changed and notifies, so the restored values count as an edit.
        setModified(true);
        preferencesModified();
    }

    /**
     * Initialize.
     */
    protected void initialize()
    {
        // Clearing first keeps repeated calls from appending duplicate entries.
        serviceQualityRenderer.removeAllItems();
        serviceQualityText.removeAllItems();
        severityRenderer.removeAllItems();
        defaultCombinedAction.removeAllItems();
        defaultSimpleAction.removeAllItems();
        TablePreference tabpref = TablePreference.get();
        ContractPreference contractpref = ContractPreference.get();
        ComboItem item = null;
        String tmp = res.loadString("combo.item.color");
        item = new ComboItem(0, tmp);
        severityRenderer.addItem(item);
        tmp = res.loadString("combo.item.icon");
        item = new ComboItem(1, tmp);
        severityRenderer.addItem(item);

        // Severity is read from TablePreference; every other setting in this method comes from
        // ContractPreference.
        int mode = tabpref.getInteger("SeverityRepresentation");
        initializeCombo(severityRenderer, mode);

        tmp = res.loadString("combo.item.servicequality");
        // Enumerated values do not follow list order: the service-quality entry carries 4 although
        // it is listed first, followed by 1, 2 and 3.
        item = new ComboItem(4, tmp);
        serviceQualityText.addItem(item);
        tmp = res.loadString("combo.item.detailed");
        item = new ComboItem(1, tmp);
        serviceQualityText.addItem(item);
        tmp = res.loadString("combo.item.violationwarning");
        item = new ComboItem(2, tmp);
        serviceQualityText.addItem(item);
        tmp = res.loadString("combo.item.violationwarningtotal");
        item = new ComboItem(3, tmp);
        serviceQualityText.addItem(item);

        mode = contractpref.getInteger("ServiceQualityText");
        initializeCombo(serviceQualityText, mode);

        // The renderer entries carry 2 to 5, so a stored value of 0 or 1 matches nothing and
        // leaves the combo's current selection in place.
        tmp = res.loadString("combo.item.icon");
        item = new ComboItem(2, tmp);
        serviceQualityRenderer.addItem(item);
        tmp = res.loadString("combo.item.color");
        item = new ComboItem(3, tmp);
        serviceQualityRenderer.addItem(item);
        tmp = res.loadString("combo.item.stackchart");
        item = new ComboItem(4, tmp);
        serviceQualityRenderer.addItem(item);
        tmp = res.loadString("combo.item.piechart");
        item = new ComboItem(5, tmp);
        serviceQualityRenderer.addItem(item);

        mode = contractpref.getInteger("ServiceQualityDecorator");
        initializeCombo(serviceQualityRenderer, mode);

        showKQIAlias.setSelected(contractpref.getBoolean("KQIAlias"));
        showRelativeWeight
                .setSelected(contractpref.getBoolean("RelativeWeights"));

        // Combined actions are listed with values 1, 4, 2, 3.
        tmp = res.loadString("combo.item.actionasdrilldown");
        item = new ComboItem(1, tmp);
        defaultCombinedAction.addItem(item);
        tmp = res.loadString("combo.item.actionasdiagnose");
        item = new ComboItem(4, tmp);
        defaultCombinedAction.addItem(item);
		tmp = res.loadString("combo.item.actionasoverview");
		item = new ComboItem(2,
				tmp);
		defaultCombinedAction.addItem(item);
        tmp = res.loadString("combo.item.actionasreport");
        item = new ComboItem(3, tmp);
        defaultCombinedAction.addItem(item);

        mode = contractpref.getInteger("Default Combined Model Action");
        initializeCombo(defaultCombinedAction, mode);

        // The same overview and report labels map to 1 and 2 here, whereas in the combined-action
        // combo they map to 2 and 3, so each combo needs its own numbering when stored.
        tmp = res.loadString("combo.item.actionasoverview");
		item = new ComboItem(1,
				tmp);
        defaultSimpleAction.addItem(item);
        tmp = res.loadString("combo.item.actionasreport");
        item = new ComboItem(2, tmp);
        defaultSimpleAction.addItem(item);

        mode = contractpref.getInteger("Default Simple Model Action");
        initializeCombo(defaultSimpleAction, mode);

        // The spinner is rebuilt on every call, so its range follows the current default level.
        initializeSpinner(expansionDepth, 1,
                contractpref.getDefaultGenerationAutoExpansionLevel());
    }

    /** {@inheritDoc} */
    public String getLocalName()
    {
        return DialogBundle.getUILocalResource().loadString("tab.contract.name");
    }

    /** {@inheritDoc} */
    public boolean validate(List list)
    {
        ContractPreference c = ContractPreference.get();
        TablePreference t = TablePreference.get();
        // The enumerated value, not the display text, is stored, so a later initializeCombo can
        // find the same entry again.
        int tmp = ((ComboItem) serviceQualityRenderer.getSelectedItem())
                .getEnumeratedValue();
        c.setPreference("ServiceQualityDecorator", Integer.valueOf(tmp));

        tmp = ((ComboItem) serviceQualityText.getSelectedItem())
                .getEnumeratedValue();
        c.setPreference("ServiceQualityText", Integer.valueOf(tmp));

        tmp = ((ComboItem) severityRenderer.getSelectedItem())
                .getEnumeratedValue();
        // Severity goes to TablePreference, matching where initialize reads it from.
        t.setPreference("SeverityRepresentation", Integer.valueOf(tmp));

        c.setPreference("KQIAlias", Boolean.valueOf(showKQIAlias.isSelected()));

        c.setPreference("RelativeWeights", Boolean.valueOf(showRelativeWeight
                .isSelected()));

        tmp = ((ComboItem) defaultCombinedAction.getSelectedItem())
                .getEnumeratedValue();
        c.setPreference("Default Combined Model Action", Integer.valueOf(tmp));

        tmp = ((ComboItem) defaultSimpleAction.getSelectedItem())
                .getEnumeratedValue();

        c.setPreference("Default Simple Model Action", Integer.valueOf(tmp));

        // These static flags change rendering for every KQI and weight cell; the weight
        // representation becomes 0 when relative weights are checked and 1 otherwise.
        KQIModelCell.SHOW_ALIAS = showKQIAlias.isSelected();
        WeightCell.CURRENT_REPRESENTATION = showRelativeWeight.isSelected()
                ? 0
                : 1;

        c.setPreference("ClearFilter", Boolean.valueOf(filterModel
                .isClearSelected()));
        c.setPreference("WarningFilter", Boolean.valueOf(filterModel
                .isWarningSelected()));
        c.setPreference("CriticalFilter", Boolean.valueOf(filterModel
                .isCriticalSelected()));
        c.setPreference("IndeterminateFilter", Boolean.valueOf(filterModel
                .isIndeterminateSelected()));
        // The spinner value is turned into text and parsed back, e.g. 3 gives "3" and then Integer
        // 3.
        c.setPreference("GENERATION_AUTO_EXPANSION_LEVEL", Integer.valueOf(
                expansionDepth.getValue().toString()));
        // Notifies only after all keys are written, so listeners see the complete set together.
        c.preferenceChanged();
        // Always accepts; no check can reject the page.
        return true;
    }

    /** Selects the first combo item carrying the given enumerated value. */
    private void initializeCombo(final CTComboBox combo, final int enumeration)
    {
        // Linear scan where the first match wins; if no entry carries the value, the selection is
        // left unchanged.
        int size = combo.getItemCount();
        ComboItem item = null;
        for (int index = 0; index < size; index++) {
            item = (ComboItem) combo.getItemAt(index);
            if (item.getEnumeratedValue() == enumeration) {

                combo.setSelectedItem(item);
                break;
            }
        }
    }

    /** Sets a model ranging from start to end, starting at end. */
    private void initializeSpinner(final JSpinner combo, int start, int end)
    {
        // Value end, minimum start, maximum end, step 1: with start 1 and end 3 the spinner allows
        // 1 to 3 and shows 3. SpinnerNumberModel throws IllegalArgumentException when end is below
        // start.
        SpinnerNumberModel model = new SpinnerNumberModel(end, start, end, 1);
        combo.setModel(model);
    }

    /** {@inheritDoc} */
    public Preference getPreferences()
    {
        // Reads the preference currently held by the monitor context rather than this pane's
        // controls.
        return MonitorContextManager.get().getCurrentPreference();
    }

    /** {@inheritDoc} */
    public void setPreferences(final Preference pref)
    {
        ContractPreference p = ContractPreference.get();

        // Each key falls back to the matching ContractPreference default when the Preference lacks
        // it.
        boolean b = pref.getPreference("KQIAlias", p.getDefaultAlias());
        showKQIAlias.setSelected(b);

        b = pref.getPreference("RelativeWeights", p.getDefaultRelativeWeight());
        showRelativeWeight.setSelected(b);

        int t = pref.getPreference("ServiceQualityDecorator", p
                .getDefaultSQDecorator());
        initializeCombo(serviceQualityRenderer, t);

        t = pref.getPreference("ServiceQualityText", p.getDefaultSQText());
        initializeCombo(serviceQualityText, t);

        // The severity fallback comes from TablePreference, like the other severity reads and
        // writes.
        int sev = TablePreference.get().getDefaultSevRenderer();
        sev = pref.getPreference("SeverityRepresentation", sev);
        initializeCombo(severityRenderer, sev);

        t = pref.getPreference("Default Combined Model Action", p
                .getDefaultCombinedAction());
        initializeCombo(defaultCombinedAction, t);

        t = pref.getPreference("Default Simple Model Action", p
                .getDefaultSimpleAction());
        initializeCombo(defaultSimpleAction, t);

        // A new model is built rather than the old one changed, so validate reads these loaded
        // values.
        filterModel = new ClauseFilterModel();
        filterModel.setClearSelected(pref.getPreference("ClearFilter", p
                .getDefaultClearFilter()));
        filterModel
                .setWarningSelected(pref.getPreference("WarningFilter", p
                        .getDefaultWarningFilter()));
        filterModel.setCriticalSelected(pref.getPreference("CriticalFilter", p
                .getDefaultCriticalFilter()));
        filterModel.setIndeterminateSelected(pref.getPreference(
                "IndeterminateFilter", p.getDefaultIndeterminateFilter()));

        // With default level d, the lower bound is max(d, 0) and a missing key also falls back to
        // max(d, 0); the shown value is the smaller of that bound and the stored value. For
        // example, d = 3 with a stored 5 shows 3, and a stored 2 shows 2.
        expansionDepth.setValue(new Integer(Math.min(Math.max(p
                .getDefaultGenerationAutoExpansionLevel(), 0), pref
                .getPreference("GENERATION_AUTO_EXPANSION_LEVEL", Math.max(p
                        .getDefaultGenerationAutoExpansionLevel(), 0)))));

        // The panel is rebound to the new model, and the pane is registered so that filter edits
        // reach filterModelUpdated.
        filterPanel.initialize(filterModel);
        filterPanel.addClauseFilterHandler(this);
    }

    /** {@inheritDoc} */
    public void filterModelUpdated()
    {
        // Marks the dialog as modified whenever the clause filter changes.
        super.preferencesModified();
    }

}
