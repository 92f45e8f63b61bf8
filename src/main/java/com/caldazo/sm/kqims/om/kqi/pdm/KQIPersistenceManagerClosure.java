/*
 * Declares an empty package-private class that has no fields or methods.
 */
package com.caldazo.sm.kqims.om.kqi.pdm;

class KQIPersistenceManagerClosure
{
}
