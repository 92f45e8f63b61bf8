/*
 * Fills two lookup tables once, at class load, that map an enum constant's ordinal to a small case
 * number, so switches over RollupFormula.Type and IndicatorModelCreator.Status can dispatch on it;
 * unassigned entries stay 0.
 */
package com.caldazo.sm.sqm.model;

import com.caldazo.sm.kqims.om.kqimodel.support.RollupFormula;

class IndicatorModelCreator$1 {
  static final int[] $SwitchMap$com$caldazo$sm$sqm$model$IndicatorModelCreator$Status;
  /**
   * The table is sized from values().length, so every current ordinal is a valid index; SQL maps
   * to 2 whatever its ordinal is.
   */
  static final int[] $SwitchMap$com$caldazo$sm$kqims$om$kqimodel$support$RollupFormula$Type = new int[RollupFormula.Type.values().length];

  static {
    try {
      // Catching NoSuchFieldError leaves the other entries filled if this constant is missing at
      // run time.
      $SwitchMap$com$caldazo$sm$kqims$om$kqimodel$support$RollupFormula$Type[RollupFormula.Type.ADAPTER.ordinal()] = 1;
    } catch (NoSuchFieldError ex) {}
    try {
      $SwitchMap$com$caldazo$sm$kqims$om$kqimodel$support$RollupFormula$Type[RollupFormula.Type.SQL.ordinal()] = 2;
    } catch (NoSuchFieldError ex) {}
    $SwitchMap$com$caldazo$sm$sqm$model$IndicatorModelCreator$Status = new int[IndicatorModelCreator.Status.values().length];
    try {
      $SwitchMap$com$caldazo$sm$sqm$model$IndicatorModelCreator$Status[IndicatorModelCreator.Status.PASS2.ordinal()] = 1;
    } catch (NoSuchFieldError ex) {}
    try {
      $SwitchMap$com$caldazo$sm$sqm$model$IndicatorModelCreator$Status[IndicatorModelCreator.Status.FAILED.ordinal()] = 2;
    } catch (NoSuchFieldError ex) {}
    try {
      $SwitchMap$com$caldazo$sm$sqm$model$IndicatorModelCreator$Status[IndicatorModelCreator.Status.NONE.ordinal()] = 3;
    } catch (NoSuchFieldError ex) {}
    try {
      $SwitchMap$com$caldazo$sm$sqm$model$IndicatorModelCreator$Status[IndicatorModelCreator.Status.PASS1.ordinal()] = 4;
    } catch (NoSuchFieldError ex) {}
  }
}
