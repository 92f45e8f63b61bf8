package com.caldazo.task.utils;

import com.caldazo.task.exceptions.ComponentNotRegisteredException;
import com.caldazo.task.exceptions.ComponentRegistrationException;
import com.caldazo.task.exceptions.DuplicateRegistrationException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class contains the registered components, keyed by their IDs,
 * for use by the Task Manager Service.
 */
public abstract class TaskComponentsRegistration {

  /**
   * Maps each component ID to its registered object; every access goes through a synchronized
   * method on this instance.
   */
  private HashMap components;
  /**
   * Keeps the registered IDs in insertion order, and holds the same IDs as the map's keys as long
   * as add and remove are the only writers.
   */
  private ArrayList componentNames;

  /**
   * Creates a new TaskComponentsRegistration instance.
   *
   * The registration methods are intended to be used like an
   * object-oriented Hash Table. They are implemented using the HashMap
   * and ArrayList class as helper classes.
   */
  public TaskComponentsRegistration(){
    componentNames = new ArrayList();
    components = new HashMap();
  }

  /**
   * Adds the specified component to the registration (Hash Table and ArrayList)
   *
   * @param componentObj Any java object that will be used by the Task layer
   * to put a registration too, linked to a specific ID.
   *
   * @param componentID This is the ID of the component added to the registration.
   * This ID is used to identify the component.
   */
  public final synchronized void add(String componentID, Object componentObj)
                          throws ComponentRegistrationException,
                          DuplicateRegistrationException{
    if (componentID == null) {
      throw new ComponentRegistrationException("The component name is null.");
    } else if (componentID.length() == 0) {
        throw new ComponentRegistrationException(
           "The component name is empty.");
    } else if (componentObj == null) {
      throw new ComponentRegistrationException(
          "The component reference is null.");
    } else if (!components.containsKey(componentID)) {
      components.put(componentID, componentObj);
      componentNames.add(componentID);
    } else {
        throw new DuplicateRegistrationException(
                "The component " + componentID + " is already registered.");
      }
   }

  /**
   * Returns the component that is associated with the specified ID.
   *
   * @param componentID This is the ID of the component to be returned by the Task layer.
   *
   * @return The component corresponding to the specified ID.
   * @exception ComponentNotRegisteredException if a component with the
   * same ID has not been
   * registered.
   */
  protected synchronized Object get(String componentID)
      throws ComponentNotRegisteredException{
    Object componentObj = null;
    if (componentID == null) {
      // A null or empty ID here raises an unchecked IllegalArgumentException, unlike add and
      // remove, which report the same input as ComponentRegistrationException.
      throw new IllegalArgumentException("The component name is null.");
    } else if (componentID.length() == 0) {
        throw new IllegalArgumentException(
                "The component name is empty.");
    } else if ((componentObj = components.get(componentID)) == null) {
        throw new ComponentNotRegisteredException(
          "The component " + componentID + " is not registered.");
      }
    return componentObj;
  }

  /**
   * Removes the component with the specified ID from the registration.
   *
   * @param componentID This is the ID of the component to remove from registration.
   */
  public final synchronized void remove(String componentID)
                          throws ComponentNotRegisteredException,
                          ComponentRegistrationException{
    if (componentID == null) {
      throw new ComponentRegistrationException("The component name is null.");
    } else if (componentID.length() == 0) {
        throw new ComponentRegistrationException(
                "The component name is empty.");
    } else {
      // Removing an ID that was never registered changes nothing and throws nothing, despite the
      // declared ComponentNotRegisteredException.
      componentNames.remove(componentID);
      components.remove(componentID);
    }
  }

  /**
   * Removes all components from registration, basically clearing the registration.
   */
  public final synchronized void clear(){
    components.clear();
    componentNames.clear();
  }

  /**
   * Returns a List of Strings representing the registered component IDs.
   *
   * @return A List with the names of the registered components.
   */
  public final synchronized List getComponentsList() {
    // Returns the live internal list rather than a copy, so callers see later registrations, and
    // reading it outside this lock is not synchronized with add or remove.
    return this.componentNames;
  }
}
