/*
 * Modal dialog that edits one ScheduleElement through four panels: public holiday inclusion,
 * weekdays, specific included and excluded dates, and a time period. setScheduleElement splits the
 * element's DayPattern with PatternHelper.breakdown and loads each part into its panel.
 * getScheduleElement merges the panels back into a fresh DayPattern and writes it, with the time
 * pattern, into the same element. getDayPatterns and setDayPatterns move the three day patterns
 * without the holiday status.
 */
package com.caldazo.slm.sla.common.ui.control.schedule.editor.element;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.dialog.CTDialog;
import com.caldazo.gui.form.CTCommandGroupPanel;
import com.caldazo.gui.form.CTCommandPanel;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.service.schedule.service.spi.transfer.DayPattern;
import com.caldazo.service.schedule.service.spi.transfer.DayPatternElement;
import com.caldazo.service.schedule.service.spi.transfer.ScheduleElement;
import com.caldazo.service.schedule.service.spi.transfer.TimePattern;
import com.caldazo.slm.sla.common.ui.control.schedule.editor.ScheduleEditorBundle;
import com.caldazo.slm.sla.common.ui.control.schedule.util.PatternHelper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JFrame;

/**
 * Utility class to edit all elements relevant to a schedule element.
 * <ul>
 * <li> public holidays (panel)
 * <li> schedule
 * </ul> 
 */
public class ElementEditorDialog extends CTDialog {
	
	/**
	 * The element passed to setScheduleElement, changed in place by getScheduleElement; it is null
	 * before the first set and after Cancel.
	 */
	private ScheduleElement element = null;

	private final PublicHolidaysPanel holidaysPanel = new PublicHolidaysPanel();
	private final WeekdaysPanel weekdaysPanel = new WeekdaysPanel();
	private final SpecificDaysPanel specificDaysPanel = new SpecificDaysPanel();
	private final TimePeriodPanel timePanel = new TimePeriodPanel();



	
	/**
	 * Each constructor makes the dialog modal and builds the same content; this one has another
	 * dialog as owner.
	 */
	public ElementEditorDialog(CTDialog parent){
		super(parent, true);
		initComponent();
	}

	public ElementEditorDialog(JFrame parent){
		super(parent, true);
		initComponent();
	}

    /**
     * Default constructor
     */
    public ElementEditorDialog() {
        // The owner is the desktop frame from the desktop toolkit.
        super(CTDesktopToolkit.getDesktopToolkit().getDesktopFrame(), true);
        initComponent();
    }

    /**
     * Creates the client area of this Dialog
     */
    private void initComponent() {
        CTUILocalResource bundle = ScheduleEditorBundle.getUILocalResource();

        // a few basic settings
        setResizable(false);

        setTitle(bundle.loadString("element.editor.dialog.title"));

        // Create the Button panel
        CTCommandGroupPanel buttonPanel = new CTCommandGroupPanel();
        CTButton okButton = new CTButton();
        okButton.loadResources(
                        "slm/sla/common/ui/control/schedule/ScheduleEditorBundle",
                        "schedule.editor.ok");
        okButton.setToolTipText(null);
        CTButton cancelButton = new CTButton();
        cancelButton.loadResources(
                        "slm/sla/common/ui/control/schedule/ScheduleEditorBundle",
                        "schedule.editor.cancel");
        cancelButton.setToolTipText(null);
        buttonPanel.addItem(okButton);
        buttonPanel.addSeparator();
        buttonPanel.addItem(cancelButton);
        // Gives items 0 and 2, the OK and Cancel buttons, the same size; item 1 is the separator
        // between them.
        buttonPanel.makeSameSize(new int[] { 0, 2 });
        
        // Both close the dialog; Cancel drops the element, so getScheduleElement() then returns
        // null and the caller keeps what it had.
        okButton.addActionListener(new ActionListener() {
		  public void actionPerformed(ActionEvent event) {
			  closeDialog();
	      }
		});
		cancelButton.addActionListener(new ActionListener() {
		  public void actionPerformed(ActionEvent event) {
			  element = null;
			  closeDialog();
		  }
		});        

        CTCommandPanel commandPanel = new CTCommandPanel();
        commandPanel.add(buttonPanel);

        // Add components to global panel
        CTPanel main = new CTPanel();
        main.setLayout(new BoxLayout(main, BoxLayout.PAGE_AXIS));
        main.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // The four panels and the command row stack top to bottom in a vertical BoxLayout.
        getContentPane().add(main);

        // compose the interface
        main.add(holidaysPanel);
        main.add(weekdaysPanel);
        main.add(specificDaysPanel);
        main.add(timePanel);
        main.add(commandPanel);

        // pack window
        pack();
        // Packs before centering, so the position is computed from the final size.
        center();
    }
	
	/**
	 * Requires setScheduleElement() to have been called first, since element is modified in place
	 * and returned; null after Cancel.
	 */
	public ScheduleElement getScheduleElement() {
		if (element == null) {
			return null;
		}

		DayPattern weekDP = weekdaysPanel.getDayPattern();
		DayPattern incDP = specificDaysPanel.getIncludedDayPattern();
		DayPattern excDP = specificDaysPanel.getExcludedDayPattern(); 
		TimePattern timeP = timePanel.getTimePattern(); 

		// replace old daypattern with a new one
		DayPattern newDP = new DayPattern();
		// The holiday status is 1, -1 or 0, as PublicHolidaysPanel returns it.
		newDP.setBankHolidayInclusion(holidaysPanel.getStatus());
		
		// add all elements
		for(int i=0; i<weekDP.getElementCount();i++) {
			newDP.addPatternElement(weekDP.getPatternElement(i));
		}
		for(int i=0; i<incDP.getElementCount();i++) {
			newDP.addPatternElement(incDP.getPatternElement(i));
		}
		for(int i=0; i<excDP.getElementCount();i++) {
			newDP.addPatternElement(excDP.getPatternElement(i));
		}
		element.setDayPattern(newDP);
		element.setTimePattern(timeP);
		
		return element;
	}
	
	public void setScheduleElement(ScheduleElement e) {
		element = e;
		
		// Reads element before any null check, so e must not be null. Rows 0, 2 and 3 of the
		// breakdown feed the weekday, included and excluded panels.
		DayPatternElement[][] dpeArray = PatternHelper.breakdown(element.getDayPattern());
		
		holidaysPanel.setStatus(e.getDayPattern().getBankHolidayInclusion());
		
		DayPattern weekdaysPattern = new DayPattern();
		
		// Null slots in row 0 are skipped; rows 2 and 3 are copied without a null check.
		for(int i=0;i<dpeArray[0].length;i++) {
			DayPatternElement dpe = dpeArray[0][i];
			if (dpe!=null) {
				weekdaysPattern.addPatternElement(dpe);
			}
		}
		weekdaysPanel.setDayPattern(weekdaysPattern);
		
		DayPattern includedDP = new DayPattern();		
		for(int i=0;i<dpeArray[2].length;i++) {
			includedDP.addPatternElement(dpeArray[2][i]);
		}
		specificDaysPanel.setIncludedDayPattern(includedDP);
		
		DayPattern excludedDP = new DayPattern();
		for(int i=0;i<dpeArray[3].length;i++) {
			excludedDP.addPatternElement(dpeArray[3][i]);
		}
		specificDaysPanel.setExcludedDayPattern(excludedDP);
		
		// The element's time pattern is passed straight to the time panel.
		setTimePattern(e.getTimePattern());
	}
	
	public DayPattern[] getDayPatterns() {
		// Index 0 holds the weekdays, 1 the included dates and 2 the excluded dates, the same
		// order setDayPatterns expects.
		DayPattern[] dp = new DayPattern[3]; 
		dp[0] = weekdaysPanel.getDayPattern();
		dp[1] = specificDaysPanel.getIncludedDayPattern();
		dp[2] = specificDaysPanel.getExcludedDayPattern(); 
		return dp;
	}

	/**
	 * dp needs at least three entries in the order getDayPatterns returns; the holiday status and
	 * the element are left unchanged.
	 */
	public void setDayPatterns(DayPattern[] dp) {
		DayPattern weekdaysPattern = dp[0];
		DayPattern includedDP = dp[1];
		DayPattern excludedDP = dp[2];
		weekdaysPanel.setDayPattern(weekdaysPattern);
		specificDaysPanel.setIncludedDayPattern(includedDP);
		specificDaysPanel.setExcludedDayPattern(excludedDP);
	}

	
	public TimePattern getTimePattern() {
		return timePanel.getTimePattern();
	}
	
	public void setTimePattern(TimePattern tp) {
		timePanel.setTimePattern(tp);
	}
	
}
