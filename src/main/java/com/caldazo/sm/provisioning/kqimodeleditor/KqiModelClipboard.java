package com.caldazo.sm.provisioning.kqimodeleditor;

/**
 * A simple way to copy and paste kqi models.
 */
public class KqiModelClipboard {
    /**
     * One static slot is shared by the whole application, and setting it replaces the previous
     * copy.
     */
    private static Object clipboard = null;

    public static void setClipboard(Object clip) {
      clipboard = clip;
    }

    public static Object getClipboard() {
      return clipboard;
    }


}
