package com.caldazo.gui.service.om;

import com.caldazo.gui.command.Command;
import com.caldazo.gui.service.GenericService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A client service on server sessions. Commands registered with it are called back with the
 * events the service receives.
 */
public abstract class AbstractOMService extends GenericService {

  private final List commands = new ArrayList();

  public AbstractOMService() {
    super();
  }

  public AbstractOMService(String name, String description) {
    super(name, description);
  }

  /**
   * @return the name the service's session is known by
   */
  protected String getSessionUrn() {
    return getName();
  }

  /**
   * Registers a command called back with each event.
   */
  public synchronized void register(Command command) {
    // A command is registered at most once.
    if (!commands.contains(command))
      commands.add(command);
  }

  public synchronized void unregister(Command command) {
    commands.remove(command);
  }

  /**
   * Calls back the registered commands with an event.
   */
  protected void notifyCommands(Object event) {
    List l;
    synchronized (this) {
      l = new ArrayList(commands);
    }
    // Called on a copy outside the lock, so a callback may register or unregister commands.
    for (Iterator it = l.iterator(); it.hasNext();)
      ((Command) it.next()).callback(event);
  }

  /**
   * Drops every command and tells each one it was cancelled; none gets further events.
   */
  public void close() {
    List l;
    synchronized (this) {
      l = new ArrayList(commands);
      commands.clear();
    }
    for (Iterator it = l.iterator(); it.hasNext();)
      ((Command) it.next()).cancelled();
  }
}
