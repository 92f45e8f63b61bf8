// Stand-in: the old glazedlists name ca.odell.glazedlists.swing.TableFormat, which the served
// glazedlists 1.9.1 keeps as ca.odell.glazedlists.gui.TableFormat.
package ca.odell.glazedlists.swing;

public interface TableFormat extends ca.odell.glazedlists.gui.TableFormat {
}
