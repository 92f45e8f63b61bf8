/*
 * Declares a package-private class with no fields, methods or explicit constructors.
 */
package com.caldazo.sm.sqm.data;

class PublisherContextAnalyzer$1
{
}
