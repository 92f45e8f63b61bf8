/*
 * Declares an empty package-private class with no fields, constructors or methods.
 */
package com.caldazo.slm.sla.slam.persist;

class SlaPersistenceManagerClosure {}
