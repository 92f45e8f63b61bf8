/*
 * Loads the wizard's localized strings once, when the class initializes, from a resource path made
 * by prefixing RESOURCE with "resources/". Callers look strings up by key through the static
 * getString accessor.
 */
package com.caldazo.sm.provisioning.kqimodeleditor.wizard;

import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.lang.CTStringBuffer;

/**
 *  Classe de resources.
 *
 */
public final class WizardBundle extends CTUILocalResource {

  private static WizardBundle bundle = new WizardBundle();
  public static final String RESOURCE = "sm/provisioning/kqimodeleditor/wizard/Wizard";

  private WizardBundle() {
    CTStringBuffer buffer = new CTStringBuffer();

    // The resulting path is resources/sm/provisioning/kqimodeleditor/wizard/Wizard.
    buffer.append("resources");
    buffer.append("/");
    buffer.append(RESOURCE);

    super.load(buffer.toString());
  }

  /**
   * Assures the bundle loading invoking <code>loadString()</code>
   * instead of <code>getString()</code>.
   */
  public static String getString(String key) {
    return bundle.loadString(key);
  }
}
