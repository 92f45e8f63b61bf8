/*
 * Modal, borderless popup that shows a ScheduleCalendarView built from the given DayPattern, with
 * OK and Cancel below it. The caller sets its location and shows it. Because it is modal, showing
 * blocks until actionPerformed hides it. After that, getSelectedCalendar holds the date chosen
 * with OK, or null after Cancel or Escape. Hiding does not dispose the dialog, so the caller does
 * that.
 */
package com.caldazo.slm.sla.common.ui.control.schedule.editor.element;

import com.caldazo.gui.application.dv.form.CTDVPanel;
import com.caldazo.gui.border.CTSmallBevelBorder;
import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTButtonHelper;
import com.caldazo.service.schedule.service.spi.transfer.DayPattern;
import com.caldazo.slm.sla.common.ui.control.schedule.calendar.ScheduleCalendarView;
import com.jgoodies.forms.builder.ButtonBarBuilder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * This class is a popup dialog that displays a monthly view of a calendar.
 * It can be positioned anywhere on screen.
 * 
 */
public class CalendarDialog extends JDialog implements ActionListener {

    private ScheduleCalendarView view = null;
    /**
     * Set only by actionPerformed, and stays null until a button or Escape is used.
     */
    private Calendar calendar = null;

    private CTButton okButton = CTButtonHelper.createButton("ok");
    private CTButton cancelButton = CTButtonHelper.createButton("cancel");
    
    public CalendarDialog(Frame parent, DayPattern dayPattern) {
        super(parent);
        setModal(true);
        setUndecorated(true);

        view = new ScheduleCalendarView(dayPattern, 1, 1, 1);
	    CTDVPanel content = new CTDVPanel(new BorderLayout());
        setContentPane(content);
        content.setBorder(new CTSmallBevelBorder(SwingConstants.CENTER));

        Dimension viewSize = view.getPreferredSize();
        // Widens the calendar's preferred width by 40 pixels and keeps its height; pack then sizes
        // the dialog around it.
        viewSize.setSize(viewSize.getWidth()+40, viewSize.getHeight());
        view.setPreferredSize(viewSize);
        view.setBorder(BorderFactory.createLineBorder(Color.lightGray));
        content.add(view, BorderLayout.CENTER);

        ButtonBarBuilder builder = new ButtonBarBuilder();
        builder.addGlue();
        builder.addGridded(okButton);
        builder.addRelatedGap();
        builder.addGridded(cancelButton);
        builder.addGlue();
        builder.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        content.add(builder.getPanel(), BorderLayout.SOUTH);

        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        
        pack();
    }
    
    public void closeDialog() {
        setVisible(false);
    }
    
    public Calendar getSelectedCalendar() {
    	return calendar;
    }
    
    public ScheduleCalendarView getScheduleCalendarView() {
        return view;
    }    
    
    /**
     * JDialog's constructor calls this before the subclass fields are initialised, so it only
     * registers this listener and does not touch the buttons. Escape then reaches actionPerformed
     * with the root pane as the event source.
     */
    protected JRootPane createRootPane() {
        JRootPane rootPane = new JRootPane();
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        rootPane.registerKeyboardAction(this, stroke,
                                        JComponent.WHEN_IN_FOCUSED_WINDOW);
        return rootPane;
    }

    /**
     * Any source other than okButton, including the Escape binding, counts as Cancel and clears
     * the selection.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == okButton) calendar = view.getSelected();
        else calendar = null;
        closeDialog(); 
    }
}
