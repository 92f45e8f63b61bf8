/*
 * Declares an empty package-private class with no members.
 */
package com.caldazo.slm.sla.slam.provision.processor;

class SLAServiceProcessorClosure
{
}
