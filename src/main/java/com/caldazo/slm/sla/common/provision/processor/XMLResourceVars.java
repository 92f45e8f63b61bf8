/*
 * Declares a class with no fields, methods or parsing behaviour.
 */
package com.caldazo.slm.sla.common.provision.processor;

public class XMLResourceVars
{

}
