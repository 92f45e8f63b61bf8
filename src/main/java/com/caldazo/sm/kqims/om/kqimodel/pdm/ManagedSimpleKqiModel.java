/*
 * Subclass that gives simple KQI models their own persistent class.
 */
package com.caldazo.sm.kqims.om.kqimodel.pdm;

public class ManagedSimpleKqiModel extends ManagedKqiModel {
}
