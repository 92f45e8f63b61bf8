/*
 * Orders periodic computations by dependency depth and hands that order to a
 * PeriodicComputationLoop. Computations are kept by name. update gives each one a weight one above
 * the highest weight among its registered constituents, sorts them ascending by weight and signals
 * the loop with the resulting array. Changes from add and remove reach the loop only on the next
 * update.
 */
package com.caldazo.sm.combiner.computation;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

public final class PeriodicComputationBuilder {
  private final HashMap map = new HashMap();

  private static final int PARSED = 1;

  private final PeriodicComputationLoop loop = new PeriodicComputationLoop();


  private static final class Data {
    final PeriodicComputationBase model;
    /**
     * 0 means not yet visited in this update, -1 means being parsed, and PARSED means done.
     */
    int isParsed = 0;
    int weight = 0;
    Data( PeriodicComputationBase model ) {
      this.model = model;
    }
  }

  /**
   * Signals the loop with an ordered array before starting it.
   */
  public void start() {
    update();
    loop.start();
  }

  private static final class DataComparator implements Comparator {
    public int compare( final Object o1, final Object o2) {
      final Data d1 = (Data)o1;
      final Data d2 = (Data)o2;
      return d1.weight - d2.weight;
    }
  }

  public synchronized void add( final PeriodicComputationBase model) {
    // A second computation with an existing name is ignored, and the first one is kept.
    if ( map.containsKey( model.getName() ) ) return;
    map.put( model.getName(), new Data(model) );
  }

  public synchronized PeriodicComputationBase remove( String name ) {
    final Data data = (Data)map.remove( name );
    if ( data == null ) return null;
    return data.model;
  }

  private void parseData( final Data data) {
    if ( data.model.constituents.length == 0 ) {
      data.weight = 1;
      data.isParsed = PARSED;
      return;
    }
    data.weight = 1;
    data.isParsed = -1;
    // Example: if A has constituent B, B has constituent C and all three are registered, then C
    // gets weight 1, B gets 2 and A gets 3, so the loop receives C, B, A. Constituents whose
    // models are not registered do not raise the weight.
    for ( int i = 0; i < data.model.constituents.length; i++ ) {
      String name = data.model.constituents[i].getModel().getName();
      Data chield = (Data)map.get( name );
      if ( chield != null ) {
        // A node being parsed is marked in progress, so a cycle does not re-enter it.
        if ( chield.isParsed == 0 ) {
          parseData( chield );
        }
        if ( chield.weight >= data.weight ) data.weight = chield.weight + 1;
      }
    }
    data.isParsed = PARSED;
  }

  public synchronized void update() {
    int sz = map.size();
    Iterator it = map.values().iterator();
    for ( int i = 0; i < sz; i++ ) {
      Data data = (Data)it.next();
      // Resetting every entry first makes each update recompute all weights from scratch.
      data.isParsed = 0;
      data.weight = 0;
    }
    it = map.values().iterator();
    for ( int i = 0; i < sz; i++ ) {
      Data data = (Data)it.next();
      if ( data.isParsed <= 0 ) {
        parseData( data );
      }
    }

    final Data[] temp = (Data[]) map.values().toArray( new Data[map.size()] );
    Arrays.sort(temp, new DataComparator());

    final PeriodicComputationBase[] comp = new PeriodicComputationBase[temp.length];

    for (int i = 0; i < comp.length; i++ ) {
      comp[i] = temp[i].model;
    }
    loop.signal( comp );
  }


}
