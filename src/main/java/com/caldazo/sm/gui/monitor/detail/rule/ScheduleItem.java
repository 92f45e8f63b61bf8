package com.caldazo.sm.gui.monitor.detail.rule;

/**
 * An entry of the schedule combo box: the localised name shown and the schedule id (null for all
 * schedules).
 */
final class ScheduleItem {

  private final String name;
  private final String scheduleId;

  ScheduleItem(String name, String scheduleId) {
    this.name = name;
    this.scheduleId = scheduleId;
  }

  String getScheduleId() {
    return scheduleId;
  }

  /**
   * The combo box draws an item by toString, so only the localised name shows, never the id.
   */
  public String toString() {
    return name;
  }
}
