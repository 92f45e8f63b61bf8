/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.caldazo.sm.sqm.model;

class RollupSQLQueryGeneratorClosure {
}
