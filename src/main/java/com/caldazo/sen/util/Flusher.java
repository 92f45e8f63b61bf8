/*
 * Callback that the QueueFlusher thread calls once after each flush period ends.
 */
package com.caldazo.sen.util;

public interface Flusher {

    void tryFlush();

}
