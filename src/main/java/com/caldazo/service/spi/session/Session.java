package com.caldazo.service.spi.session;

import java.io.Serializable;

/**
 * A session as handed to its client: a serializable proxy made by the remote session.
 */
public interface Session extends Serializable {
}
