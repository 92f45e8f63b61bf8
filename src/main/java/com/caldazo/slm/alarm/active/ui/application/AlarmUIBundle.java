/*
 * Serves one shared bundle instance, built when the class loads, that reads the active alarm
 * application resources under the path given to the superclass.
 */
package com.caldazo.slm.alarm.active.ui.application;

import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.sm.slm.ui.util.CTGenericUIBundle;

/**
 * The resource bundle of the active alarm screens.
 */
public final class AlarmUIBundle extends CTGenericUIBundle {

    private static final AlarmUIBundle bundle = new AlarmUIBundle();

    private AlarmUIBundle() {
        super("slm/alarm/active/ui/application/AlarmApplication");
    }

    public static CTUILocalResource getUILocalResource() {
        return bundle;
    }
}
