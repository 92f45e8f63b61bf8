/*
 * Contract for a named, schedulable computation tied to a model: it reports its next interval base
 * and can drop its subscriptions.
 */
package com.caldazo.sm.combiner.computation;

import com.caldazo.sm.combiner.scheduler.Schedulable;
import com.caldazo.sm.combiner.shared.exceptions.CombinerException;

import java.util.Date;

public interface PeriodicComputation extends Schedulable {

  String getName();
  String getModelName();

  Date getNextIntervalBase() throws CombinerException;

  void unsubscribe();
}
