package com.caldazo.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Dependency.java
 * <p>
 * 
 * the Dependency class allows to store relationships of the form "Dependent u
 * depends on parent t". Elements have "dependency" relationships defined
 * between them, by which collections of related elements can be handled as a
 * set, for example to extract all elements dependant on a parent or to remove
 * any dependencies between parents and elements dependent on them.
 */

public class Dependency implements Serializable {

  /**
   * The fixed serialVersionUID keeps streams compatible across recompiles. Change it only to break
   * compatibility on purpose.
   */
  private static final long serialVersionUID = 8879924553891901160L;
  
  /**
   * A HashMap where the key is a parent dependency relationship and the value
   * is a list of elements having that parent relationship
   */
  protected HashMap dependants = null;

  /** Creates a new empty Dependency relationships container */
  public Dependency() {
    dependants = new HashMap();
  }

  /**
   * Inserts an element into the relationships container creates a new entry if
   * any entry with the same parent does not already exist, otherwise the
   * element is appended to the list of elements dependant on the parent
   * 
   * @param parent
   *          The object with which the element has the dependency relationship
   * @param dependant
   *          The element having the relationship
   */
  public void add(Object parent, Object dependant) {
    List children = (List) dependants.get(parent);

    if (children == null) {
      children = new ArrayList();
      children.add(dependant);
      dependants.put(parent, children);
    } else {
      if (children.contains(dependant))
        return;
      children.add(dependant);
    }
  }

  /**
   * Removes the entries pertaining to a parent in the relationships container
   * 
   * @param parent
   *          The parent to remove
   */
  public void remove(Object parent) {
    List list = (List) dependants.remove(parent);

    if (list == null)
      return;

    // The list is cleared, so any reference previously obtained through getDependants becomes
    // empty as well.
    list.clear();
    list = null;
  }

  /**
   * Removes a particular element from the list of dependants for a given parent
   * 
   * @param parent
   *          The object with which the removed element has a dependency
   * @param dependant
   *          The element to remove
   */
  public void remove(Object parent, Object dependant) {
    List children = (List) dependants.get(parent);

    if (children == null)
      return;

    children.remove(dependant);

    if (children.isEmpty())
      dependants.remove(parent);
  }

  /**
   * Returns true if the specified parent has any elements defined to be
   * dependent on it
   * 
   * @param parent
   *          The parent to check
   */
  public boolean hasDependants(Object parent) {
    return dependants.containsKey(parent);
  }

  /**
   * Returns the list of dependants of a specified parent
   * 
   * @param parent
   *          The object having the dependants
   * @return A list of elements dependendant on the specified parent
   */
  public List getDependants(Object parent) {
    return (List) dependants.get(parent);
  }

  /**
   * Clears all of the relationships, leaving an empty container
   */
  public void clear() {
    dependants.clear();
  }

  /**
   * The number of parents with dependants
   * 
   * @return The number of parents in this container
   */
  public int size() {
    return dependants.size();
  }
  
  /**
   * Returns an iterator over the parents with dependants.
   * The returned iterator's <code>remove</code> operation behaves 
   * <I>exactly</I> as <tt>Map.remove</tt>.
   */
  public Iterator iterator() {
    return dependants.keySet().iterator();
  }

} // Dependency
