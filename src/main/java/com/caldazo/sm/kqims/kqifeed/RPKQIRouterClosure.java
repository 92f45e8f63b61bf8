/*
 * Declares a package-private class with no fields or methods, so it carries no state or behavior.
 */
package com.caldazo.sm.kqims.kqifeed;

class RPKQIRouterClosure {

}
