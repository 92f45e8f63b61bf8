package com.caldazo.om.support.util;

import com.caldazo.om.events.Event;

import java.io.PrintStream;

/**
 * Prints the events of an entity type in a readable form.
 */
public interface OmEntityValueEventDecoder
{
  /**
   * Writes a readable form of the given event to outStream.
   */
  void decodeEvent(PrintStream outStream, Event event);
}
