/*
 * Shows seven check boxes for Monday to Sunday in a two-row grid, next to three buttons that
 * preset working days, the weekend or the full week. setDayPattern clears every box, then ticks
 * each box whose DayPatternElement dayOfWeek matches a Calendar constant; -1 ticks all seven.
 * getDayPattern reads the boxes back into a new DayPattern with one element per ticked day, in
 * Monday-to-Sunday order. The checkBoxes and CALENDAR_DAYS arrays are index-aligned, and the check
 * boxes, not the dayPattern field, hold the state that is read back.
 */
package com.caldazo.slm.sla.common.ui.control.schedule.editor.element;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTCheckBox;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.schedule.service.spi.transfer.DayPattern;
import com.caldazo.service.schedule.service.spi.transfer.DayPatternElement;
import com.caldazo.slm.sla.common.ui.control.schedule.editor.ScheduleEditorBundle;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;

/**
 * This class represents a visual pane which allows a user to
 * select days of the week using grouped check boxes.
 * <p>
 * No constraint is put on being all of the days of the week checked.
 */
class WeekdaysPanel extends CTPanel {

    /** Resource bundle to retrieve strings. */
    private final CTUILocalResource bundle =
        ScheduleEditorBundle.getUILocalResource();

    /** Handler to common schedule logger. */
    private static final CTLogger LOGGER =
        LoggingManager.getLogger(WeekdaysPanel.class);

    /** Check boxes to represent the days of the week. */
    private final CTCheckBox monday = new CTCheckBox();

    private final CTCheckBox tuesday = new CTCheckBox();

    private final CTCheckBox wednesday = new CTCheckBox();

    private final CTCheckBox thursday = new CTCheckBox();

    private final CTCheckBox friday = new CTCheckBox();

    private final CTCheckBox saturday = new CTCheckBox();

    private final CTCheckBox sunday = new CTCheckBox();

    /**
     * The Monday-first order must match CALENDAR_DAYS, because getDayPattern pairs checkBoxes[i]
     * with CALENDAR_DAYS[i]. Reordering one array without the other writes the wrong day into the
     * pattern, and the length of seven is also fixed in the getDayPattern loop.
     */
    private final CTCheckBox[] checkBoxes =
        {monday, tuesday, wednesday, thursday, friday, saturday, sunday};

    /** Day pattern containing current day selection. */
    private DayPattern dayPattern = null;

    /** Constant array containing calendar representations of days. */
    private static final int[] CALENDAR_DAYS =
        {
            Calendar.MONDAY,
            Calendar.TUESDAY,
            Calendar.WEDNESDAY,
            Calendar.THURSDAY,
            Calendar.FRIDAY,
            Calendar.SATURDAY,
            Calendar.SUNDAY
    };

    /** Default constructor. */
    public WeekdaysPanel() {
        super();
        // The field starts as an empty pattern and is replaced only by setDayPattern and
        // getDayPattern.
        this.dayPattern = new DayPattern();
        initComponent();
    }

    /** Painting and initialization method. */
    private void initComponent() {

        // Create bordered panel.
        this.setBorder(
            BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(2, 0, 2, 0),
                BorderFactory.createTitledBorder(
                    this.bundle.loadString(
                        "element.editor.weekdays.border") // NOTRANS
                    )
                )
            );

        // One CellConstraints is used for both grids; cc.xy takes 1-based column and row indices
        // into the FormLayout specs below.
        CellConstraints cc = new CellConstraints();

        CTPanel leftPanel = new CTPanel();
        final String labelLength = this.bundle.loadString(
            "element.editor.weekdays.label.size"
            ); //NOTRANS
        // Columns are a 0px edge, then four groups of check box, 3px gap and label, giving boxes
        // at 2, 5, 8 and 11 and labels at 4, 7, 10 and 13. Rows are a 20px top, row 2, a 10px gap
        // and row 4. labelLength is concatenated into the spec, so the bundle string must be a
        // valid FormLayout column size.
        leftPanel.setLayout(
            new FormLayout(
                "0px, pref, 3px, " + labelLength +
                    ", pref, 3px, " + labelLength +
                    ", pref, 3px, " + labelLength +
                    ", pref, 3px, " + labelLength + ", 0px",
                "20px, CENTER:pref, 10px, CENTER:pref, 0px"
                )
            );

        // Monday's box goes in column 2 and its label in column 4, with the 3px gap column 3
        // between them; Tuesday to Thursday follow the same pattern on row 2.
        leftPanel.add(this.monday, cc.xy(2, 2));
        leftPanel.add(
            new CTLabel(
                this.bundle.loadString(
                    "schedule.monday"
                    )//NOTRANS
                ),
            cc.xy(4, 2)
            );

        leftPanel.add(this.tuesday, cc.xy(5, 2));
        leftPanel.add(
            new CTLabel(
                this.bundle.loadString(
                    "schedule.tuesday"
                    )//NOTRANS
                ),
            cc.xy(7, 2)
            );

        leftPanel.add(this.wednesday, cc.xy(8, 2));
        leftPanel.add(
            new CTLabel(
                this.bundle.loadString(
                    "schedule.wednesday"
                    )//NOTRANS
                ),
            cc.xy(10, 2)
            );

        leftPanel.add(this.thursday, cc.xy(11, 2));
        leftPanel.add(
            new CTLabel(
                this.bundle.loadString(
                    "schedule.thursday"
                    )//NOTRANS
                ),
            cc.xy(13, 2)
            );

        // The second row reuses the first three column groups, so Friday sits under Monday and
        // columns 11 and 13 of row 4 stay empty.
        leftPanel.add(this.friday, cc.xy(2, 4));
        leftPanel.add(
            new CTLabel(
                this.bundle.loadString(
                    "schedule.friday"
                    )//NOTRANS
                ),
            cc.xy(4, 4)
            );

        leftPanel.add(this.saturday, cc.xy(5, 4));
        leftPanel.add(
            new CTLabel(
                this.bundle.loadString(
                    "schedule.saturday"
                    )//NOTRANS
                ),
            cc.xy(7, 4)
            );

        leftPanel.add(this.sunday, cc.xy(8, 4));
        leftPanel.add(
            new CTLabel(
                this.bundle.loadString(
                    "schedule.sunday"
                    )//NOTRANS
                ),
            cc.xy(10, 4)
            );

        // Create button panel.
        CTPanel rightPanel = new CTPanel();
        // Only a 5px bottom inset, so the button column ends slightly above the panel border.
        rightPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));

        CTButton workingDays =
            new CTButton(
                this.bundle.loadString("element.editor.weekdays.working.button")
                );
        CTButton weekend =
            new CTButton(
                this.bundle.loadString("element.editor.weekdays.weekend.button")
                );
        CTButton fullWeek =
            new CTButton(
                this.bundle.loadString(
                    "element.editor.weekdays.fullweek.button"
                    )
                );

        // Each listener only sets check boxes and never touches dayPattern, so a preset reaches a
        // pattern only when getDayPattern is next called.
        workingDays.addActionListener(new SelectWeekdays());
        weekend.addActionListener(new SelectWeekend());
        fullWeek.addActionListener(new SelectAll());

        // buttonLength is the whole column spec, so the bundle string must be one valid FormLayout
        // column size; all three buttons share that width.
        final String buttonLength = this.bundle.loadString(
            "element.editor.weekdays.button.size"
            );//NOTRANS
        rightPanel.setLayout(
            new FormLayout(
                buttonLength,
                "pref, 10px, pref, 10px, pref"
                )
            );

        // Buttons take rows 1, 3 and 5; rows 2 and 4 are the 10px gaps.
        rightPanel.add(workingDays, cc.xy(1, 1));
        rightPanel.add(weekend, cc.xy(1, 3));
        rightPanel.add(fullWeek, cc.xy(1, 5));

        // Assemble panels.
        this.setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));

        // 5px struts pad both ends of the line axis, and the glue between the two panels takes
        // extra width, keeping the grid left and the buttons right.
        this.add(Box.createRigidArea(new Dimension(5, 0)));
        this.add(leftPanel);
        this.add(Box.createHorizontalGlue());
        this.add(rightPanel);
        this.add(Box.createRigidArea(new Dimension(5, 0)));
    }

    /**
     * Sets the day pattern to represent the days of the week chosen.
     *
     * @param dp Day pattern to represent.
     */
    public void setDayPattern(final DayPattern dp) {

        // The pattern is stored as given; dp must be non-null because the loop below calls
        // dp.getElementCount().
        this.dayPattern = dp;

        // Clearing first makes days absent from dp end up unticked instead of keeping an earlier
        // selection.
        this.monday.setSelected(false);
        this.tuesday.setSelected(false);
        this.wednesday.setSelected(false);
        this.thursday.setSelected(false);
        this.friday.setSelected(false);
        this.saturday.setSelected(false);
        this.sunday.setSelected(false);

        int i = 0;
        DayPatternElement dpe = null;
        int day = 0;

        // Elements only ever tick boxes, so a repeated day just ticks the same box again, and an
        // empty pattern leaves all seven unticked.
        for (i = 0; i < dp.getElementCount(); i++) {
            dpe = dp.getPatternElement(i);
            day = dpe.dayOfWeek;
            // Example: elements with dayOfWeek Calendar.MONDAY and Calendar.FRIDAY tick only
            // monday and friday.
            switch (day) {

            case Calendar.MONDAY:
                this.monday.setSelected(true);
                break;

            case Calendar.TUESDAY:
                this.tuesday.setSelected(true);
                break;

            case Calendar.WEDNESDAY:
                this.wednesday.setSelected(true);
                break;

            case Calendar.THURSDAY:
                this.thursday.setSelected(true);
                break;

            case Calendar.FRIDAY:
                this.friday.setSelected(true);
                break;

            case Calendar.SATURDAY:
                this.saturday.setSelected(true);
                break;

            case Calendar.SUNDAY:
                this.sunday.setSelected(true);
                break;

            // -1 selects every day of the week.
            case -1:
                this.monday.setSelected(true);
                this.tuesday.setSelected(true);
                this.wednesday.setSelected(true);
                this.thursday.setSelected(true);
                this.friday.setSelected(true);
                this.saturday.setSelected(true);
                this.sunday.setSelected(true);
                break;

            // Any other dayOfWeek value leaves the boxes unchanged.
            default:
            }
        }
    }

    /**
     * Returns a day pattern which represents the current state of the
     * checked days of the week, one element per checked day.
     * <p>
     * The day, month and year of each element are left at -1 and the
     * times at 0.
     *
     * @return a day pattern representing the current state of this GUI
     * component.
     */
    public DayPattern getDayPattern() {

        this.dayPattern = null;
        // Each call builds a new DayPattern, so a pattern returned by an earlier call is not
        // altered by later clicks.
        this.dayPattern = new DayPattern();

        // Example: with tuesday and sunday ticked, only i=1 and i=6 add elements, Calendar.TUESDAY
        // then Calendar.SUNDAY, whatever the click order. No ticks gives an empty pattern, and a
        // -1 element passed to setDayPattern comes back as seven separate day elements.
        for (int i = 0; i < 7; i++) {
            if (this.checkBoxes[i].isSelected()) {
                this.dayPattern.addPatternElement(
                    new DayPatternElement(
                        true,
                        WeekdaysPanel.CALENDAR_DAYS[i],
                        -1,
                        -1,
                        -1,
                        0,
                        0L,
                        0L
                        )
                    );
            }
        }

        return this.dayPattern;
    }

    /** Action used to select the working days of the week. */
    private class SelectWeekdays implements ActionListener {

        /** {@inheritDoc} */
        @Override
        public void actionPerformed(final ActionEvent ae) {
            // The working-days preset replaces the current selection: Monday to Friday ticked,
            // Saturday and Sunday cleared.
            WeekdaysPanel.this.monday.setSelected(true);
            WeekdaysPanel.this.tuesday.setSelected(true);
            WeekdaysPanel.this.wednesday.setSelected(true);
            WeekdaysPanel.this.thursday.setSelected(true);
            WeekdaysPanel.this.friday.setSelected(true);
            WeekdaysPanel.this.saturday.setSelected(false);
            WeekdaysPanel.this.sunday.setSelected(false);
        }
    }

    /** Action used to select weekend days (saturday/sunday). */
    private class SelectWeekend implements ActionListener {

        /** {@inheritDoc} */
        @Override
        public void actionPerformed(final ActionEvent ae) {
            // The weekend preset clears Monday to Friday as well, so only Saturday and Sunday
            // remain ticked.
            WeekdaysPanel.this.monday.setSelected(false);
            WeekdaysPanel.this.tuesday.setSelected(false);
            WeekdaysPanel.this.wednesday.setSelected(false);
            WeekdaysPanel.this.thursday.setSelected(false);
            WeekdaysPanel.this.friday.setSelected(false);
            WeekdaysPanel.this.saturday.setSelected(true);
            WeekdaysPanel.this.sunday.setSelected(true);
        }
    }

    /** Action used to select all days. */
    private class SelectAll implements ActionListener {

        /** {@inheritDoc} */
        @Override
        public void actionPerformed(final ActionEvent ae) {
            // Ticks all seven boxes, the same result as a -1 element in setDayPattern;
            // getDayPattern then returns seven elements.
            WeekdaysPanel.this.monday.setSelected(true);
            WeekdaysPanel.this.tuesday.setSelected(true);
            WeekdaysPanel.this.wednesday.setSelected(true);
            WeekdaysPanel.this.thursday.setSelected(true);
            WeekdaysPanel.this.friday.setSelected(true);
            WeekdaysPanel.this.saturday.setSelected(true);
            WeekdaysPanel.this.sunday.setSelected(true);
        }
    }
}
