// Stand-in for the ILOG JViews Charts class of this name (not served): the members the monitor calls only, drawn plainly with Java2D.
package ilog.views.chart.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IlvDefaultDataSource implements IlvDataSource {

  private final List sets = new ArrayList();

  public IlvDefaultDataSource() {
  }

  public IlvDefaultDataSource(IlvDataSet[] sets) {
    if (sets != null)
      this.sets.addAll(Arrays.asList(sets));
  }

  public void addDataSet(int index, IlvDataSet set) {
    sets.add(index, set);
  }

  public void setDataSet(int index, IlvDataSet set) {
    sets.set(index, set);
  }

  public int getDataSetCount() {
    return sets.size();
  }

  public IlvDataSet getDataSet(int index) {
    return (IlvDataSet) sets.get(index);
  }
}
