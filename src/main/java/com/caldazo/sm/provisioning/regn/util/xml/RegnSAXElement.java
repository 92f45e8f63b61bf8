package com.caldazo.sm.provisioning.regn.util.xml;

import com.caldazo.xml.sax.GenericSAXElement;

/**
 * Base of the element handlers of the regionalisation files.
 */
public class RegnSAXElement extends GenericSAXElement
{
  /**
   * Hands the element name to GenericSAXElement unchanged; this class adds no state.
   */
  public RegnSAXElement(String name)
  {
    super(name);
  }
}
