package com.caldazo.util;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

/**
 * LinkedList.java
 * <p>
 * 
 * A singly linked list.
 */

public class LinkedList {

  /**
   * Invariant: head and tail are both null or both non-null, and tail.next is null.
   */
  protected Element head = null;

  protected Element tail = null;

  protected CTLogger category = null;

  /**
   * Creates a new list
   */
  public LinkedList() {
    this.category = LoggingManager.getLogger(this.getClass());
  }

  /**
   * Clears all elements out of the list.
   */
  public void clear() {
    // Elements are only unlinked from the list, not cleared, so Element references held elsewhere
    // still point to their old neighbours.
    head = null;
    tail = null;
  }

  /**
   * Gets the head element
   * 
   * @return The head element
   */
  public Element getHead() {
    return head;
  }

  /**
   * Gets the tail element
   * 
   * @return The tail element
   */
  public Element getTail() {
    return tail;
  }

  /**
   * Returns true if and only if this container contains no elements.
   *  
   */
  public boolean isEmpty() {
    return head == null;
  }

  /**
   * Gets the first element of this list
   *  
   */
  public Object getFirst() {
    if (head == null) {
      this.category.error(7);
      throw new IndexOutOfBoundsException("There are no more elements.");
    }
    return head.datum;
  }
  
  /**
   * Gets the last element of this list
   *  
   */
  public Object getLast() {
    if (tail == null) {
      this.category.error(8);
      throw new IndexOutOfBoundsException("There are no more elements.");      
    }
    return tail.datum;
  }  

  /**
   * Prepends an element to the list
   * 
   * @param datum
   *          The element to add
   */
  public void prepend(Object datum) {
    Element e = new Element(datum, head);
    if (head == null)
      tail = e;
    head = e;
  }

  /**
   * Appends an element to the list
   * 
   * @param datum
   *          The element to add
   */
  public void append(Object datum) {
    Element e = new Element(datum, null);
    if (head == null)
      head = e;
    else
      tail.next = e;
    tail = e;
  }

  /**
   * Replaces the contents of this list with the elements of another list
   * 
   * @param list
   *          The list to copy
   */
  public void concatenate(LinkedList list) {
    // Replaces the contents with the other list's contents; it does not append to them. The self
    // check stops clear() from wiping the source before it is copied.
    if (list == this)
      return;

    clear();

    for (Element e = list.head; e != null; e = e.next)
      append(e.datum);
  }

  /**
   * Removes the first occurrence of the specified element from the list
   * 
   * @param datum
   *          The element to remove
   */
  public void extract(Object datum) {
    Element e = head;
    Element last = null;

    // Matching uses identity (!=), not equals, so an equal but distinct object is not found and
    // this throws.
    while (e != null && e.datum != datum) {
      last = e;
      e = e.next;
    }

    if (e == null) {
      this.category.error(9);
      throw new IllegalArgumentException("The item was not found.");
    }

    if (e == head) {
      head = e.next;
    } else
      last.next = e.next;

    // When the tail is removed, last becomes the new tail. It is null if the list held one
    // element, which keeps head and tail both null.
    if (e == tail)
      tail = last;

  }

  public final class Element {

    /**
     * The element
     */
    public Object datum = null;

    /**
     * The next element
     */
    public Element next = null;

    /**
     * Creates a new element
     * 
     * @param object
     *          The element
     * @param next
     *          the next element
     */
    public Element(Object object, Element next) {
      datum = object;
      this.next = next;
    }

    /**
     * Returns this element's data
     * 
     * @return The data
     */
    public Object getDatum() {
      return datum;
    }

    /**
     * Returns the next element in the list
     * 
     * @return The element
     */
    public Element getNext() {
      return next;
    }

    /**
     * Inserts a new element after this one
     * 
     * @param datum The element to insert
     */
    public void insertAfter(Object datum) {
      // Inner class: head and tail here belong to the enclosing list. Calling these methods on an
      // element of a different list corrupts this one.
      next = new Element(datum, next);
      if (tail == this)
        tail = next;
    }

    /**
     * Inserts a new element before this one
     * 
     * @param datum The element to insert
     */
    public void insertBefore(Object datum) {
      Element e = new Element(datum, this);
      if (this == head)
        head = e;
      else {
        Element t = head;
        // A singly linked list has no back pointer, so finding the predecessor walks from head:
        // O(n). If this element is not in the list, the new element is created but never linked.
        while (t != null && t.next != this)
          t = t.next;
        if (t != null)
          t.next = e;
      }
    }

    /**
     * Removes this element from the list
     */
    public void extract() {
      Element last = null;

      if (head == this)
        head = next;
      else {
        last = head;

        while (last != null && last.next != this)
          last = last.next;

        // Reaching null means this element is not in the list. Head is already known not to be
        // this element, so nothing has changed yet.
        if (last == null)
          throw new IndexOutOfBoundsException("No more elements.");

        last.next = next;
      }

      if (tail == this)
        tail = last;
    }

  } // Element

} // LinkedList
