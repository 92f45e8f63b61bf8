/*
 * Subclass that gives combined KQI models their own persistent class.
 */
package com.caldazo.sm.kqims.om.kqimodel.pdm;

public class ManagedCombinedKqiModel extends ManagedKqiModel {
}
