package com.caldazo.sm.provisioning.regn.util.xml;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXParser;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Parses a regionalisation file with a given broker.
 */
public class RegnSAXParser extends GenericSAXParser
{
  /** Kept for the callers; the files carry no DTD, so the parse does not validate. */
  private final boolean validating;

  public RegnSAXParser(boolean validating)
  {
    super();
    this.validating = validating;
  }

  public void parse(String file, RegnSAXBroker broker) throws ParsingException, FileNotFoundException
  {
    // Checked first so that a missing path or a directory fails as FileNotFoundException rather
    // than as a parse error.
    if (!new File(file).isFile())
      throw new FileNotFoundException(file);
    // The broker is set on the handler before every parse, so each call uses the broker it was
    // given.
    handler.setGenericSAXBroker(broker);
    parse(file);
  }
}
