/*
 * Shows one day as a single-row table of 48 half-hour cells, each holding 0 or 1, with a
 * four-column hour-scale table above it. setTimePattern turns a TimePattern into cells, and
 * getTimePattern turns cells back into merged intervals, both using 1800-second periods. In
 * editable mode, start and end combo boxes of 49 times and the table's column selection mirror
 * each other, and the shared ignoreUpdate flag stops each side from re-triggering the other. The
 * set and clear buttons then write 1 or 0 over the selected range. comboSelectionInterval records
 * the range chosen in the combos so the renderer can paint it black, just like a table selection.
 */
package com.caldazo.slm.sla.common.ui.control.schedule.editor.element;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTComboBox;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.control.CTTable;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.service.schedule.service.spi.transfer.TimeInterval;
import com.caldazo.service.schedule.service.spi.transfer.TimePattern;
import com.caldazo.slm.sla.common.ui.control.schedule.editor.ScheduleEditorBundle;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Implements the timeline control that displays and edits the time periods of a day (half-hour steps).
 */
public class TimePeriodControl extends CTPanel {

	private final static CTUILocalResource bundle = ScheduleEditorBundle.getUILocalResource();

	/**
	 * One cell per half hour, so 48 × 30 minutes covers 24 hours; these two constants size the
	 * table and the combo lists and give the seconds-per-period factor.
	 */
	private final static int nPeriods = 48;
	private final static int minutesPerPeriod = 30;

	/**
	 * Pixel width of each period column; it is not final because init lowers it to 6 in read-only
	 * mode before any table is sized from it.
	 */
	private int periodDisplayWidth = 7;
	private final static int periodDisplayHeight = 15;
	/**
	 * Number of scale columns, and also the stride of the dark marker dots; 48 / 4 gives 12
	 * periods, or six hours, per scale column.
	 */
	private final static int nScalePeriods = 4;

	private boolean isEditing;
	private TimePattern timePattern;
	private TimeTableModel tableModel;
	/**
	 * One flag per period, true where the range picked in the combo boxes covers that cell; the
	 * renderer reads it, and it is reset whenever the table selection or a button changes the
	 * range.
	 */
	private boolean[] comboSelectionInterval = new boolean[nPeriods];

	// control components
	private CTTable timePeriodTable; // table containing all the periods
	private CTTable scaleTable; // table with time scales
	private CTButton setPeriodButton;
	private CTButton clearPeriodButton;
	private CTComboBox endTimeField;
	private CTComboBox startTimeField;
	/**
	 * Set around programmatic combo changes so that TimeActionListener returns early instead of
	 * rebuilding the table selection.
	 */
	private boolean ignoreUpdate = false;

	public TimePeriodControl(TimePattern pattern, boolean editable) {
		super();
		isEditing = editable;
		// init must come before setTimePattern because it creates tableModel, which setTimePattern
		// fills.
		init();
		timePattern = pattern;
		setTimePattern(timePattern);
	}

	private void init() {
		FormLayout timeLayout = new FormLayout("pref:GROW, 4dlu, 40dlu, 6dlu, pref, 4dlu, 40dlu, 10dlu, 20dlu, 4dlu, 20dlu, pref:GROW",
				"FILL:pref, FILL:pref, CENTER:pref, 6px, CENTER:pref");

		setLayout(timeLayout);

		if (isEditing) {
			PeriodListener periodListener = new PeriodListener();
			setPeriodButton = new CTButton();
			setPeriodButton.loadResources("slm/sla/common/ui/control/schedule/ScheduleEditorBundle", "schedule.editor.time.set");
			setPeriodButton.addActionListener(periodListener);
			clearPeriodButton = new CTButton();
			clearPeriodButton.loadResources("slm/sla/common/ui/control/schedule/ScheduleEditorBundle", "schedule.editor.time.clear");
			clearPeriodButton.addActionListener(periodListener);
			clearPeriodButton.setDisabledIcon(null);
			// Clear starts disabled and is enabled by the column model listener only when a
			// selection exists after adjusting ends; Set has no such gate.
			clearPeriodButton.setEnabled(false);

			String[] times = new String[nPeriods + 1];
			int hours;
			int minutes;
			// Builds 49 labels where index i means i × 30 minutes, so index 17 is 08:30 and index
			// 48 is 24:00; the extra entry lets the end combo name the close of the last period.
			for (int i = 0; i <= nPeriods; i++) {
				hours = (i * minutesPerPeriod) / 60;
				minutes = (i * minutesPerPeriod) % 60;
				DecimalFormat df = new DecimalFormat("00");
				times[i] = new StringBuffer().append(df.format(hours)).append(":").append(df.format(minutes)).toString();
			}

			TimeActionListener tListener = new TimeActionListener();
			endTimeField = new CTComboBox(times);
			endTimeField.addActionListener(tListener);
			startTimeField = new CTComboBox(times);
			startTimeField.addActionListener(tListener);
		}

		// table with the time where an event is present
		if (isEditing) {
			initTimeTable();
		} else {
			// Read-only tables use 6-pixel columns, so both tables come out 288 pixels wide
			// instead of 336.
			periodDisplayWidth = 6;
			initROTimeTable();
		}

		// table with time scale
		initScaleTable();

		// The width comes from the period count times the column width rather than from the table,
		// so the time table and the scale table line up exactly.
		Dimension tableSize = new Dimension(nPeriods * periodDisplayWidth, timePeriodTable.getPreferredSize().height);

		timePeriodTable.setMinimumSize(tableSize);
		timePeriodTable.setPreferredSize(tableSize);
		timePeriodTable.setMaximumSize(tableSize);

		timePeriodTable.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		scaleTable.setMinimumSize(tableSize);
		scaleTable.setPreferredSize(tableSize);
		scaleTable.setMaximumSize(tableSize);
		scaleTable.setBorder(BorderFactory.createLineBorder(Color.GRAY));

		CellConstraints cc = new CellConstraints();
		if (isEditing) {
			final Border timePanelBorder = BorderFactory.createEmptyBorder(0, 4, 4, 4);
			setBorder(timePanelBorder);
		}
		// Component: schedule editor element
		add(scaleTable, cc.xyw(1, 1, 12, "C,C"));
		add(timePeriodTable, cc.xyw(1, 2, 12, "C,C"));

		if (isEditing) {
			add(new CTLabel(bundle.loadString("schedule.control.timepattern.start")), cc.xy(1, 5, "R,C"));
			add(startTimeField, cc.xy(3, 5));
			add(new CTLabel(bundle.loadString("schedule.control.timepattern.end")), cc.xy(5, 5));
			add(endTimeField, cc.xy(7, 5));
			add(setPeriodButton, cc.xy(9, 5));
			add(clearPeriodButton, cc.xy(11, 5));
		}

	}

	private void initROTimeTable() {
		TableCellRenderer tcr = new ColorCodedTableCellRenderer(isEditing);

		DefaultTableColumnModel colModel = new DefaultTableColumnModel();
		for (int i = 0; i < nPeriods; i++) {
			TableColumn tc = new TableColumn(i, periodDisplayWidth);
			tc.setCellRenderer(tcr);
			tc.setMinWidth(periodDisplayWidth);
			tc.setPreferredWidth(periodDisplayWidth);
			tc.setMaxWidth(periodDisplayWidth);
			colModel.addColumn(tc);
		}

		tableModel = new TimeTableModel();
		tableModel.setRangeToValue(0, nPeriods, new Integer(0));
		timePeriodTable = new CTTable(tableModel, colModel);
		Dimension dim = new Dimension(nPeriods * periodDisplayWidth, periodDisplayHeight);
		timePeriodTable.setMinimumSize(dim);
		timePeriodTable.setPreferredSize(dim);
		timePeriodTable.setMaximumSize(dim);
	}

	private void initTimeTable() {
		TableCellRenderer tcr = new ColorCodedTableCellRenderer(isEditing);

		DefaultTableColumnModel colModel = new DefaultTableColumnModel() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				super.valueChanged(e);
				// Maps the selected columns to combo indices: columns 4 to 7 give first 4 and last
				// 8, shown as 02:00 and 04:00, because the end index is one past the last column.
				int[] selColumns = getSelectedColumns();
				int first = 0;
				int last = 0;
				if (selColumns.length != 0) {
					// first selected element
					first = selColumns[0];

					// last selected element
					last = selColumns[selColumns.length - 1] + 1;

					// initialize the text fields
					ignoreUpdate = true;
					// ignoreUpdate, set just before this, keeps these combo changes from firing
					// TimeActionListener back into the selection.
					if (endTimeField.getSelectedIndex() != last) {
						endTimeField.setSelectedIndex(last);
					}
					if (startTimeField.getSelectedIndex() != first) {
						startTimeField.setSelectedIndex(first);
					}

					// Initialize the selection interval of the comboboxes
					for (int i = 0; i < nPeriods; i++) {
						// A selection made with the mouse replaces any range chosen in the combos,
						// so the black highlight then comes only from isSelected.
						comboSelectionInterval[i] = false;
					}

					ignoreUpdate = false;
				}
				// The button state waits for the final event of a drag, so it is not toggled on
				// every intermediate change.
				if (!e.getValueIsAdjusting()) {
					clearPeriodButton.setEnabled(selColumns.length != 0);
				}
			}
		};
		ListSelectionModel colSelectModel = colModel.getSelectionModel();
		if (isEditing) {
			colSelectModel.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		}
		for (int i = 0; i < nPeriods; i++) {
			TableColumn tc = new TableColumn(i, periodDisplayWidth);
			tc.setCellRenderer(tcr);
			tc.setMinWidth(periodDisplayWidth);
			tc.setPreferredWidth(periodDisplayWidth);
			tc.setMaxWidth(periodDisplayWidth);
			colModel.addColumn(tc);
		}

		tableModel = new TimeTableModel();
		tableModel.setRangeToValue(0, nPeriods, new Integer(0));
		timePeriodTable = new CTTable(tableModel, colModel);
		if (isEditing) {
			timePeriodTable.setColumnSelectionAllowed(true);
		}
		Dimension dim = new Dimension(nPeriods * periodDisplayWidth, periodDisplayHeight);
		timePeriodTable.setMinimumSize(dim);
		timePeriodTable.setPreferredSize(dim);
		timePeriodTable.setMaximumSize(dim);

	}

	private void initScaleTable() {

		DefaultTableColumnModel scaleColModel = new DefaultTableColumnModel();
		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
		renderer.setHorizontalAlignment(SwingConstants.CENTER);
		// Each scale column spans 12 period columns: 12 × 7 = 84 pixels when editable, 72 when
		// read-only.
		int scaleWidth = periodDisplayWidth * (nPeriods / nScalePeriods);
		for (int i = 0; i < nScalePeriods; i++) {
			TableColumn tc = new TableColumn(i, scaleWidth, renderer, null);
			tc.setMinWidth(scaleWidth);
			tc.setPreferredWidth(scaleWidth);
			tc.setMaxWidth(scaleWidth);
			scaleColModel.addColumn(tc);
		}

		TableModel scaleTm = new AbstractTableModel() {
			@Override
			public int getRowCount() {
				return 1;
			}

			@Override
			public int getColumnCount() {
				return nScalePeriods;
			}

			// labels are hour ranges of the day
			@Override
			public Object getValueAt(int row, int column) {
				// Column 2 gives start 12 and end 18, labelled 12-18.
				int start = (24 / nScalePeriods) * column;
				int end = start + (24 / nScalePeriods);
				return new StringBuffer().append(start).append("-").append(end).toString();
			}
		};
		scaleTable = new CTTable(scaleTm, scaleColModel);
		scaleTable.setRowSelectionAllowed(false);
		scaleTable.setColumnSelectionAllowed(false);
		// The scale is display-only, so selection and interaction are switched off.
		scaleTable.setEnabled(false);
	}

	/**
	 * Sets the timepattern to be displayed in the timeline control.
	 * 
	 * @param tp
	 *            the timepattern
	 */
	public void setTimePattern(TimePattern tp) {
		timePattern = tp;

		// All cells are reset to 0 first, so periods that no interval covers end up empty.
		tableModel.setRangeToValue(0, nPeriods, new Integer(0));
		Iterator iter = timePattern.getTimeIntervals();
		long timePerPeriod = (minutesPerPeriod * 60);
		while (iter.hasNext()) {
			TimeInterval interval = (TimeInterval)iter.next();
			// Interval bounds are divided by 1800 with truncation: start 3600 and end 9000 give
			// periods 2 up to but not including 5, marking 01:00 to 02:30; an end of 9900 also
			// gives 5, dropping the partial period.
			int startPeriod = (int)(interval.start / timePerPeriod);
			int endPeriod = (int)(interval.end / timePerPeriod);
			tableModel.setRangeToValue(startPeriod, endPeriod, new Integer(1));
		}
	}

	/**
	 * Return the time pattern created by the control.
	 */
	public TimePattern getTimePattern() {
		TimePattern result = new TimePattern();
		int startP, endP;
		Integer value;
		long timePerPeriod = (minutesPerPeriod * 60);
		// Walks the row in runs: i jumps to the end of each run, and only runs whose value is
		// nonzero become intervals.
		for (int i = 0; i < nPeriods;) {
			value = (Integer)tableModel.getValueAt(0, i);
			startP = i;
			endP = i;
			// The run grows while each cell holds the same Integer instance as the run's first
			// cell.
			while ((endP < nPeriods) && (tableModel.getValueAt(0, endP) == value)) {
				endP++;
			}
			if (value.intValue() != 0) {
				// Cells 16 to 33 set to 1 give endP 34 and the interval 28800 to 61200 seconds,
				// which is 08:00 to 17:00.
				TimeInterval interval = new TimeInterval(startP * timePerPeriod, endP * timePerPeriod);
				result.addTimeInterval(interval);
			}
			i = endP;
		}
		return result;
	}

	//
	// CLASS: TableCellRenderer for the table with time information
	//

	private class ColorCodedTableCellRenderer extends JComponent implements TableCellRenderer {

		private boolean editing = false;

		public ColorCodedTableCellRenderer(boolean isEditing) {
			super();
			setFocusable(true);
			editing = isEditing;
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

			// The value must be a non-null Integer; init fills every cell with 0 before the table
			// is built.
			Integer i = (Integer)value;
			int foregroundColor = i.intValue();

			int hours = (column * minutesPerPeriod) / 60;
			int minutes = (column * minutesPerPeriod) % 60;
			DecimalFormat df = new DecimalFormat("00");
			setToolTipText(new StringBuffer().append(df.format(hours)).append(":").append(df.format(minutes)).toString());

			if (foregroundColor == 0) {
				setForeground(java.awt.Color.WHITE);
			} else if (foregroundColor == 1) {
				setForeground(java.awt.Color.BLUE);
			}
			// In editable mode, cells that are selected in the table or chosen in the combos turn
			// black whatever their stored value.
			if (editing && (isSelected || comboSelectionInterval[column])) {
				setForeground(java.awt.Color.BLACK);
			}

			// Every fourth column, one per two hours, gets a dark gray background, which paint
			// draws as a dot; elsewhere the background equals the foreground, so the dot does not
			// show.
			if ((column % nScalePeriods) == 0) {
				setBackground(java.awt.Color.DARK_GRAY);
			} else {
				setBackground(getForeground());
			}

			return this;
		}

		@Override
		public void paint(Graphics g) {
			Dimension size = getSize();
			g.setColor(getForeground());
			g.fillRect(0, 0, size.width, size.height);
			g.setColor(getBackground());
			// The dot is 2 pixels when the cell is larger than 3 pixels on both sides, and
			// otherwise as big as the shorter side, centred in the cell.
			int d = Math.min(size.width, size.height);
			if (d > 3) {
				d = 2;
			}
			int cx = (size.width - d) / 2;
			int cy = (size.height - d) / 2;
			g.fillOval(cx, cy, d, d);

		}
	}

	//
	// IMPLEMENTATION: ActionListener for the set and clear buttons
	//
	public class PeriodListener implements ActionListener {

		public void actionPerformed(ActionEvent event) {
			CTButton button = (CTButton)event.getSource();
			Integer index;
			if (button == setPeriodButton) {
				index = new Integer(1);
			} else {
				index = new Integer(0);
			}
			int[] selected = timePeriodTable.getSelectedColumns();
			// minSel starts above any column and maxSel starts at 0; with no selection the range
			// becomes 48 to 1, and setRangeToValue writes nothing.
			int minSel = nPeriods;
			int maxSel = 0;
			for (int i = 0; i < selected.length; i++) {
				if (selected[i] < minSel) {
					minSel = selected[i];
				}
				if (selected[i] > maxSel) {
					maxSel = selected[i];
				}
			}
			// The model fires no event here, so the explicit repaint below is what shows the
			// change.
			tableModel.setRangeToValue(minSel, maxSel + 1, index);
			// Clearing the selection also runs the column model's valueChanged, which disables the
			// clear button once the selection is empty.
			timePeriodTable.clearSelection();

			// Initialize the selection interval of the comboboxes
			for (int i = 0; i < nPeriods; i++) {
				comboSelectionInterval[i] = false;
			}
			// Both combos go back to 00:00 under ignoreUpdate, so TimeActionListener does not
			// rebuild a selection.
			ignoreUpdate = true;
			startTimeField.setSelectedIndex(0);
			endTimeField.setSelectedIndex(0);
			ignoreUpdate = false;
			timePeriodTable.repaint();
		}
	}

	//
	// IMPLEMENTATION: ActionListener for the time combo boxes
	//
	public class TimeActionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			if (ignoreUpdate) {
				return;
			}
			int start = startTimeField.getSelectedIndex();
			int end = endTimeField.getSelectedIndex();
			// Make sure the end time is always after the start time
			if (start > end) {
				end = start;
				ignoreUpdate = true;
				endTimeField.setSelectedIndex(end);
				ignoreUpdate = false;
			}

			// Set the selection interval on the table
			if (start == end) {
				timePeriodTable.clearSelection();
			} else {
				// The end is exclusive: start 16 and end 34 select columns 16 to 33.
				timePeriodTable.setColumnSelectionInterval(start, end - 1);
			}

			// Initialize the selection interval of the comboboxes
			for (int i = 0; i < nPeriods; i++) {
				// These flags are set after setColumnSelectionInterval because that call runs the
				// column model's valueChanged, which clears them.
				if (i >= start && i <= (end - 1)) {
					comboSelectionInterval[i] = true;
				} else {
					comboSelectionInterval[i] = false;
				}
			}

			timePeriodTable.repaint();

		}
	}

	//
	// CLASS: TimeTableModel
	//
	private static class TimeTableModel extends AbstractTableModel {
		/**
		 * Cells are null until setRangeToValue fills them; the enclosing class fills all 48 with 0
		 * right after creating the model.
		 */
		Integer[] values = new Integer[nPeriods];

		public int getRowCount() {
			return 1;
		}

		public int getColumnCount() {
			return nPeriods;
		}

		public Object getValueAt(int row, int column) {
			return values[column];
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			values[columnIndex] = (Integer)aValue;
			fireTableDataChanged();
		}

		/**
		 * Writes value into cells start through end - 1 and fires no table event; a start at or
		 * past end writes nothing.
		 */
		public void setRangeToValue(int start, int end, Integer value) {
			for (int i = start; i < end; i++) {
				values[i] = value;
			}
		}
	}

}
