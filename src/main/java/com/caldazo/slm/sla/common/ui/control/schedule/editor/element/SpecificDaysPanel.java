/*
 * Builds a titled, line-axis panel that holds two SpecificDaysControl instances side by side. One
 * is labelled with the included-days text and built with true, the other with the excluded-days
 * text and built with false. Each control sits in its own BorderLayout wrapper with 10 pixels of
 * top padding and 15 of bottom padding, and 18-pixel rigid areas go before, between and after the
 * wrappers. The four accessors pass DayPattern values straight to and from the matching control,
 * so the controls hold the state and the panel keeps no copy.
 */
package com.caldazo.slm.sla.common.ui.control.schedule.editor.element;

import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.service.schedule.service.spi.transfer.DayPattern;
import com.caldazo.slm.sla.common.ui.control.schedule.editor.ScheduleEditorBundle;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;

/**
 * Implements the panels that contain the day pattern controls for the included and the excluded day pattern.
 */
class SpecificDaysPanel extends CTPanel {
    // control elements
    private SpecificDaysControl includeComponent = null;
    private SpecificDaysControl excludeComponent = null;

    public SpecificDaysPanel() {
        super();
        // initComponent has to run in the constructor because every accessor below dereferences
        // includeComponent or excludeComponent, and both start as null.
        initComponent();
    }

    private void initComponent() {
        final CTUILocalResource bundle = ScheduleEditorBundle.getUILocalResource();
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0), BorderFactory.createTitledBorder(bundle.loadString("schedule.control.specific.title"))));
        setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));

        CTPanel includePanel = new CTPanel(new BorderLayout());
        includePanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 15, 0));
        includeComponent = new SpecificDaysControl(bundle.loadString("schedule.control.specific.included"), true);
        includePanel.add(includeComponent, BorderLayout.CENTER);

        CTPanel excludePanel = new CTPanel(new BorderLayout());
        excludePanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 15, 0));
        excludeComponent = new SpecificDaysControl(bundle.loadString("schedule.control.specific.excluded"), false);
        excludePanel.add(excludeComponent, BorderLayout.CENTER);

        add(Box.createRigidArea(new Dimension(18, 0)));
        add(includePanel);
        add(Box.createRigidArea(new Dimension(18, 0)));
        add(excludePanel);
        add(Box.createRigidArea(new Dimension(18, 0)));
    }

    public void setIncludedDayPattern(DayPattern dp) {
        includeComponent.setDayPattern(dp);
    }

    public DayPattern getIncludedDayPattern() {
        return includeComponent.getDayPattern();
    }

    public void setExcludedDayPattern(DayPattern dp) {
        excludeComponent.setDayPattern(dp);
    }

    public DayPattern getExcludedDayPattern() {
        return excludeComponent.getDayPattern();
    }

}
