package com.caldazo.sm.report.client.reporttool.bo;

import java.util.LinkedList;

/**
 * The reports waiting for the runner thread, first in first out; a null entry is the stop marker.
 */
public class BOReportQueue {

  private final LinkedList reports = new LinkedList();

  public synchronized void put(BOReport report) {
    reports.addLast(report);
    // notifyAll wakes every waiting get; each one rechecks the queue in its loop.
    notifyAll();
  }

  /**
   * Waits for the next report; null when the stop marker is reached or the wait is interrupted.
   */
  public synchronized BOReport get() {
    while (reports.isEmpty()) {
      try {
        wait();
      } catch (InterruptedException e) {
        // Callers cannot tell an interrupt from the stop marker; both end the wait with null.
        return null;
      }
    }
    return (BOReport) reports.removeFirst();
  }
}
