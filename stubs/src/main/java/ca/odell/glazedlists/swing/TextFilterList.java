// Stand-in: the old glazedlists name ca.odell.glazedlists.swing.TextFilterList, which the served
// glazedlists 1.9.1 keeps as ca.odell.glazedlists.migrationkit.swing.TextFilterList.
package ca.odell.glazedlists.swing;

import ca.odell.glazedlists.EventList;

public class TextFilterList extends ca.odell.glazedlists.migrationkit.swing.TextFilterList {

  public TextFilterList(EventList source) {
    super(source);
  }
}
