/*
 * Declares a package-private class with no fields, methods or constructors.
 */
package com.caldazo.sm.mediation.transformer;

class TransposerImplClosure {
}
