// Stand-in: the old glazedlists name ca.odell.glazedlists.swing.WritableTableFormat, which the
// served glazedlists 1.9.1 keeps as ca.odell.glazedlists.gui.WritableTableFormat.
package ca.odell.glazedlists.swing;

public interface WritableTableFormat extends TableFormat, ca.odell.glazedlists.gui.WritableTableFormat {
}
