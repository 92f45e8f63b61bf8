package com.caldazo.slm.party.service.spi.transfer;

import java.io.Serializable;

/**
 * A contact of a party.
 */
public interface Contact extends Serializable {

    public String getName();
}
