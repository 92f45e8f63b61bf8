// Stand-in: the old glazedlists name ca.odell.glazedlists.AbstractFilterList, which the served
// glazedlists 1.9.1 keeps as ca.odell.glazedlists.migrationkit.AbstractFilterList.
package ca.odell.glazedlists;

public abstract class AbstractFilterList extends ca.odell.glazedlists.migrationkit.AbstractFilterList {

  protected AbstractFilterList(EventList source) {
    super(source);
  }
}
