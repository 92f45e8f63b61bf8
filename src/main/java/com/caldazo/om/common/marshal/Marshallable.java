package com.caldazo.om.common.marshal;

import java.io.Serializable;

/**
 * An object that can be written to and rebuilt from an external form.
 */
public interface Marshallable extends Serializable
{
}
