package com.caldazo.prefs.service.spi.transfer;

import java.io.Serializable;

/**
 * Where a preference is kept: a root context (e.g. the user), a sub context (the application)
 * and the preference's name.
 */
public interface PreferenceContext extends Serializable {

  /**
   * Any part may be null. FilePreferenceManager stores a null part under the folder "_".
   */
  String getRootContext();

  void setRootContext(String rootContext);

  String getSubContext();

  void setSubContext(String subContext);

  String getPreferenceName();

  void setPreferenceName(String preferenceName);
}
