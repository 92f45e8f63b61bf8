/*
 * Declares a package-private class with no fields, constructors or methods.
 */
package com.caldazo.sm.sqm.gi;

class GICacheClosure {}
