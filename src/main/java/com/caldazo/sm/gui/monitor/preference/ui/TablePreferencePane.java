/*
 * Builds the Swing pane that edits table appearance: it covers grid line toggles, a row-height
 * slider, two theme colors, a grid color and four severity colors. Each color is held as the
 * background of its ColorButton, so the buttons themselves carry the edited values. initComponents
 * lays out the controls, fills them from TablePreference.get(), and only then attaches the pane as
 * listener. reset refills the controls from TablePreference defaults. validate copies every
 * control back into TablePreference under the keys read at startup and announces the change.
 */
package com.caldazo.sm.gui.monitor.preference.ui;

import com.caldazo.gui.control.CTCheckBox;
import com.caldazo.gui.control.CTSlider;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.prefs.service.spi.transfer.Preference;
import com.caldazo.prefs.ui.dialog.PreferencePanel;
import com.caldazo.sm.gui.monitor.ctx.MonitorContextManager;
import com.caldazo.sm.gui.monitor.preference.TablePreference;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public final class TablePreferencePane extends PreferencePanel {

    //------------------------------------------------------------------------------------------------------------------
    // Attributes
    //------------------------------------------------------------------------------------------------------------------
    private ColorButton buttonTheme1 = null;
    /**
     * The ColorButton fields stay null until initComponents creates them, so nothing may use them
     * before the constructor finishes.
     */
    private ColorButton buttonTheme2 = null;
    private ColorButton gridButton = null;
    private CTCheckBox horizontalCheck = new CTCheckBox();
    private CTCheckBox verticalCheck = new CTCheckBox();
    private CTSlider heightSlider = new CTSlider();
    private ColorButton colorIndeterminate = null;
    private ColorButton colorClear = null;
    private ColorButton colorViolation = null;
    private ColorButton colorWarning = null;
    /* buttons size constraint  */
    private final Dimension THEME_BUTTON_DIMENSION = new Dimension(95, 18);

    /**
     * Creates new TablePreferencePane.
     */
    public TablePreferencePane() {
        initComponents();
    }

    /**
     * Initializes the Table Preference Panel with its components.
     */
    public void initComponents() {
        // All visible texts and tooltips come from TablePrefBundle, and tmp is reused for each
        // lookup.
        CTUILocalResource res = TablePrefBundle.getUILocalResource();

        String tmp = res.loadString("colorchooser.header.theme1");
        buttonTheme1 = new ColorButton(this, tmp);
        // Only the three theme-panel buttons get the fixed 95 by 18 size. The severity buttons are
        // sized by the cells of their 2 by 2 grid.
        buttonTheme1.setPreferredSize(THEME_BUTTON_DIMENSION);
        buttonTheme1.setButtonText();
        tmp = res.loadString("colorchooser.header.theme2");
        buttonTheme2 = new ColorButton(this, tmp);
        buttonTheme2.setPreferredSize(THEME_BUTTON_DIMENSION);
        buttonTheme2.setButtonText();
        tmp = res.loadString("colorchooser.header.grid");
        gridButton = new ColorButton(this, tmp);
        gridButton.setPreferredSize(THEME_BUTTON_DIMENSION);
        gridButton.setButtonText();

        /* instantiate severity color buttons */
        tmp = res.loadString("colorchooser.header.indeterminate");
        colorIndeterminate = new ColorButton(this, tmp);
        colorIndeterminate.setButtonText();
        tmp = res.loadString("colorchooser.header.clear");
        colorClear = new ColorButton(this, tmp);
        colorClear.setButtonText();
        tmp = res.loadString("colorchooser.header.violation");
        colorViolation = new ColorButton(this, tmp);
        colorViolation.setButtonText();
        tmp = res.loadString("colorchooser.header.warning");
        colorWarning = new ColorButton(this, tmp);
        colorWarning.setButtonText();


        CTPanel gridPanel = new CTPanel();
        CTPanel rowHeightPanel = new CTPanel();
        CTPanel tableThemePanel = new CTPanel();

        /* set tool tips */
        tmp = res.loadString("tooltip.theme1");
        buttonTheme1.setToolTipText(tmp);
        tmp = res.loadString("tooltip.theme2");
        buttonTheme2.setToolTipText(tmp);
        tmp = res.loadString("tooltip.grid");
        gridButton.setToolTipText(tmp);
        tmp = res.loadString("tooltip.clear");
        colorClear.setToolTipText(tmp);
        tmp = res.loadString("tooltip.indeterminate");
        colorIndeterminate.setToolTipText(tmp);
        tmp = res.loadString("tooltip.violation");
        colorViolation.setToolTipText(tmp);
        tmp = res.loadString("tooltip.warning");
        colorWarning.setToolTipText(tmp);

        /* layout */
        this.setLayout(new GridLayout(6, 1));
        tmp = res.loadString("border.gridlines");
        gridPanel.setBorder(new TitledBorder(tmp));
        gridPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        tmp = res.loadString("checkbox.horizontal");
        horizontalCheck.setText(tmp);
        tmp = res.loadString("checkbox.vertical");
        verticalCheck.setText(tmp);
        rowHeightPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        tmp = res.loadString("border.rowheight");
        rowHeightPanel.setBorder(new TitledBorder(tmp));
        // The range is 3 to 50. The 25 set here is only a starting value, replaced further down by
        // the stored GridHeight.
        heightSlider.setMinimum(3);
        heightSlider.setValue(25);
        heightSlider.setMaximum(50);
        tmp = res.loadString("border.tabletheme");
        tableThemePanel.setBorder(new TitledBorder(tmp));
        tableThemePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        // Severity buttons fill this grid row by row, with 5 pixel gaps, in the order added.
        // Indeterminate and clear sit on the top row, violation and warning below.
        CTPanel severityColorPanel = new CTPanel(new GridLayout(2, 2, 5, 5));

        tmp = res.loadString("border.severitycolor");
        EmptyBorder margin = new EmptyBorder(2, 5, 5, 5);
        TitledBorder titleBorder = new TitledBorder(tmp);
        // The compound border draws the title outside and a 2/5/5/5 pixel empty margin inside it,
        // so the buttons keep clear of the titled frame.
        severityColorPanel.setBorder(new CompoundBorder(titleBorder, margin));

        severityColorPanel.add(colorIndeterminate);
        severityColorPanel.add(colorClear);
        severityColorPanel.add(colorViolation);
        severityColorPanel.add(colorWarning);


        // The outer GridLayout has six equal rows. They take, in order, the grid, row-height,
        // theme and severity panels and two blank spacer panels, the second of which is added
        // after the values are loaded.
        add(gridPanel);
        gridPanel.add(horizontalCheck);
        gridPanel.add(verticalCheck);
        add(rowHeightPanel);
        rowHeightPanel.add(heightSlider);
        add(tableThemePanel);
        add(severityColorPanel);
        add(new CTPanel()); // to absorb space

        tableThemePanel.add(buttonTheme1);
        tableThemePanel.add(buttonTheme2);
        tableThemePanel.add(gridButton);

        // set current values
        TablePreference p = TablePreference.get();
        // The keys read here are the same ones validate writes, so a new pane shows what the last
        // save stored.
        int value = p.getInteger("GridHeight");
        heightSlider.setValue(value);
        boolean bool = p.getBoolean("VerticalGrid");
        verticalCheck.setSelected(bool);
        bool = p.getBoolean("HorizontalGrid");
        horizontalCheck.setSelected(bool);
        Color color = null;

        // set color
        color = p.getColor("ClearColor");
        colorClear.setBackground(color);
        color = p.getColor("IndeterminateColor");
        colorIndeterminate.setBackground(color);
        color = p.getColor("ViolationColor");
        colorViolation.setBackground(color);
        color = p.getColor("WarningColor");
        colorWarning.setBackground(color);
        color = p.getColor("GridColor");
        gridButton.setBackground(color);
        color = p.getColor("TableTheme1");
        buttonTheme1.setBackground(color);
        color = p.getColor("TableTheme2");
        buttonTheme2.setBackground(color);
        add(new CTPanel()); // to absorb space

        /* add listeners */
        buttonTheme1.addActionListener(this);
        buttonTheme2.addActionListener(this);
        colorClear.addActionListener(this);
        colorIndeterminate.addActionListener(this);
        colorViolation.addActionListener(this);
        colorWarning.addActionListener(this);
        gridButton.addActionListener(this);
        heightSlider.addChangeListener(this);
        horizontalCheck.addActionListener(this);
        verticalCheck.addActionListener(this);

    }

    public String getLocalName() {
        return DialogBundle.getUILocalResource().loadString("tab.table.name");
    }

    public Preference getPreferences() {
        // The current preference comes from MonitorContextManager, as in the diagnose pane.
        return (MonitorContextManager.get().getCurrentPreference());
    }

    /**
     * Leaves the controls unchanged. This pane's values come only from TablePreference in
     * initComponents and reset.
     */
    public void setPreferences(Preference update) {
    }

    public void reset() {
        TablePreference p = TablePreference.get();
        // Each control gets its own TablePreference default, covering all ten values that validate
        // saves.
        heightSlider.setValue(p.getDefaultRowHeight());
        verticalCheck.setSelected(p.getDefaultVerticalGrid());
        horizontalCheck.setSelected(p.getDefaultHorizontalGrid());

        buttonTheme1.setBackground(p.getDefaultTheme1Color());
        buttonTheme2.setBackground(p.getDefaultTheme2Color());
        colorClear.setBackground(p.getDefaultClearColor());
        colorIndeterminate.setBackground(p.getDefaultIndeterminateColor());
        colorViolation.setBackground(p.getDefaultViolationColor());
        colorWarning.setBackground(p.getDefaultWarningColor());
        gridButton.setBackground(p.getDefaultGridColor());

        // setSelected and setBackground fire no action events, so the modified state is set and
        // reported by hand.
        setModified(true);
        preferencesModified();
    }

    public boolean validate(List list) {

        TablePreference p = TablePreference.get();
        int tmp = heightSlider.getValue();
        // A height of zero or less is stored as 1. Any other slider value is saved unchanged, so
        // 25 stays 25.
        if (tmp <= 0) tmp = 1;
        p.setPreference("GridHeight", new Integer(tmp));
        p.setPreference("VerticalGrid", new Boolean(verticalCheck.isSelected()));
        p.setPreference("HorizontalGrid", new Boolean(horizontalCheck.isSelected()));

        // save colors
        p.setPreference("ClearColor", colorClear.getBackground());
        p.setPreference("IndeterminateColor", colorIndeterminate.getBackground());
        p.setPreference("ViolationColor", colorViolation.getBackground());
        p.setPreference("WarningColor", colorWarning.getBackground());
        p.setPreference("GridColor", gridButton.getBackground());
        p.setPreference("TableTheme1", buttonTheme1.getBackground());
        p.setPreference("TableTheme2", buttonTheme2.getBackground());

        // preferenceChanged runs once, after all ten keys are written.
        p.preferenceChanged();

        // The result is always true: no rule here can reject a save, unlike the diagnose pane's
        // check.
        return (true);
    }
}
