/*
 * Holds the table display settings of the monitor GUI (row theme colours, row height, severity
 * colours and their rendering mode, grid colour and visibility) in one shared instance, keyed by
 * the string identifiers below. The constructor seeds every key with a built-in default; set
 * copies values in from a stored Preference and savePreference writes them back. Colours are Color
 * objects in memory and packed RGB integers in the Preference. The default getters return the
 * built-in values, not the current ones.
 */
package com.caldazo.sm.gui.monitor.preference;

import com.caldazo.prefs.service.spi.transfer.Preference;

import java.awt.Color;

import javax.swing.UIManager;

/**
 * Table preference manager.
 */
public final class TablePreference
    extends AbstractPreferenceManager
{

    /**
     * Singleton instance.
     */
    private static TablePreference instance = new TablePreference();

    /**
     * Preference identifiers.
     */
    public static final String
                    T_THEME_1="TableTheme1",
                    T_THEME_2="TableTheme2",
                    G_HEIGHT="GridHeight",
                    W_COLOR="WarningColor",
                    V_COLOR="ViolationColor",
                    C_COLOR="ClearColor",
                    I_COLOR="IndeterminateColor",
                    V_GRID="VerticalGrid",
                    H_GRID="HorizontalGrid",
                    S_REP="SeverityRepresentation",
                    G_COLOR="GridColor";

    /**
     * Severity rendered as color.
     */
    public static final int SEVERITY_AS_COLOR=0;
    /**
     * Severity rendered as icon.
     */
    public static final int SEVERITY_AS_ICON=1;

    /**
     * Theme colors.
     */
    private final Color DEFAULT_THEME_1 = new Color(230,230,230);
    /**
     * Default representation.
     */
    private final int DEFAULT_SEV = SEVERITY_AS_COLOR;
    /**
     * Theme colors.
     */
    private final Color DEFAULT_THEME_2 = new Color(255,255,255);
    /**
     * Default row height.
     */
    private final int DEFAULT_HEIGHT = 25;
    /**
     * Severity colors.
     */
    private final Color DEFAULT_W_COLOR = Color.YELLOW;
    /**
     * Severity colors.
     */
    private final Color DEFAULT_V_COLOR = Color.RED;
    /**
     * Severity colors.
     */
    private final Color DEFAULT_C_COLOR = Color.GREEN;
    /**
     * Severity colors.
     */
    private final Color DEFAULT_I_COLOR = Color.LIGHT_GRAY;
    /**
     * Grid colors.
     */
    private final Color DEFAULT_G_COLOR = UIManager.getColor("Table.gridColor");
    /**
     * Grid showing.
     */
    private final boolean DEFAULT_V_GRID=true, DEFAULT_H_GRID=true;


    /**
     * Constructor : initialize preferences.
     */
    private TablePreference()
    {
        // The DEFAULT_ fields are instance fields whose initializers run before this body, so each
        // key here receives its built-in value.
        setPreference(S_REP, new Integer(DEFAULT_SEV));

        setPreference(T_THEME_1, DEFAULT_THEME_1);
        setPreference(T_THEME_2, DEFAULT_THEME_2);
        setPreference(G_HEIGHT, new Integer(DEFAULT_HEIGHT));

        setPreference(W_COLOR, DEFAULT_W_COLOR);
        setPreference(C_COLOR, DEFAULT_C_COLOR);
        setPreference(V_COLOR, DEFAULT_V_COLOR);
        setPreference(I_COLOR, DEFAULT_I_COLOR);

        // Unlike the other colours, the grid default comes from the Swing look-and-feel entry read
        // when the singleton is built.
        setPreference(G_COLOR, DEFAULT_G_COLOR);
        setPreference(V_GRID, new Boolean(DEFAULT_V_GRID));
        setPreference(H_GRID, new Boolean(DEFAULT_H_GRID));
    }

    /* ---------------------------------------------------------------------- *
     * Accessor
     * ---------------------------------------------------------------------- */
    public Color getDefaultTheme1Color() { return DEFAULT_THEME_1; }
    public Color getDefaultTheme2Color() { return DEFAULT_THEME_2; }

    /**
     * These getters return the fixed defaults, not the values currently held under each key;
     * current values are read with getColor, getInteger or getBoolean.
     */
    public Color getDefaultWarningColor() { return DEFAULT_W_COLOR; }
    public Color getDefaultViolationColor() { return DEFAULT_V_COLOR; }
    public Color getDefaultIndeterminateColor() { return DEFAULT_I_COLOR; }
    public Color getDefaultClearColor() { return DEFAULT_C_COLOR; }

    public Color getDefaultGridColor() { return DEFAULT_G_COLOR; }
    public boolean getDefaultVerticalGrid() { return DEFAULT_V_GRID; }
    public boolean getDefaultHorizontalGrid() { return DEFAULT_H_GRID; }

    public int getDefaultSevRenderer() { return DEFAULT_SEV; }
    public int getDefaultRowHeight() { return DEFAULT_HEIGHT; }

    /**
     * Singleton access.
     */
    public static TablePreference get() { return instance; }

    /**
     * Load a new Preference.
     *
     * @param pref the new preference.
     */
    public void set(Preference pref)
    {
        // A null Preference leaves every current value unchanged.
        if (pref==null) return;

        // Each read passes the built-in default as the fallback, so every key is set again here.
        setPreference(S_REP, new Integer(pref.getPreference(S_REP, DEFAULT_SEV)));

        setPreference(G_HEIGHT, new Integer(pref.getPreference(G_HEIGHT, DEFAULT_HEIGHT)));
        setPreference(V_GRID, new Boolean(pref.getPreference(V_GRID, DEFAULT_V_GRID)));
        setPreference(H_GRID, new Boolean(pref.getPreference(H_GRID, DEFAULT_H_GRID)));

        // Colours come back as packed RGB integers; new Color(int) uses the low 24 bits and makes
        // the colour opaque, so any stored alpha is dropped. Example: DEFAULT_THEME_1
        // (230,230,230) has getRGB 0xFFE6E6E6 and rebuilds to the same grey.
        setPreference(T_THEME_1, new Color(pref.getPreference(T_THEME_1, DEFAULT_THEME_1.getRGB())));
        setPreference(T_THEME_2, new Color(pref.getPreference(T_THEME_2, DEFAULT_THEME_2.getRGB())));

        setPreference(W_COLOR, new Color(pref.getPreference(W_COLOR, DEFAULT_W_COLOR.getRGB())));
        setPreference(V_COLOR, new Color(pref.getPreference(V_COLOR, DEFAULT_V_COLOR.getRGB())));
        setPreference(I_COLOR, new Color(pref.getPreference(I_COLOR, DEFAULT_I_COLOR.getRGB())));
        setPreference(C_COLOR, new Color(pref.getPreference(C_COLOR, DEFAULT_C_COLOR.getRGB())));

        // The fallback is the look-and-feel grid colour captured at construction, not a fixed
        // constant.
        setPreference(G_COLOR, new Color(pref.getPreference(G_COLOR, DEFAULT_G_COLOR.getRGB())));
    }

    /**
     * Save preferences.
     *
     * @param pref the preference to write to.
     */
    public void savePreference(Preference pref)
    {
        // Does nothing for null; otherwise writes all eleven keys, each read with its default as
        // fallback.
        if (pref==null) return;

        pref.setPreference(S_REP, getInteger(S_REP, DEFAULT_SEV));

        pref.setPreference(G_HEIGHT, getInteger(G_HEIGHT, DEFAULT_HEIGHT));
        pref.setPreference(V_GRID, getBoolean(V_GRID, DEFAULT_V_GRID));
        pref.setPreference(H_GRID, getBoolean(H_GRID, DEFAULT_H_GRID));

        // Colours are written as getRGB integers, the same form set reads back, so a save followed
        // by set restores equal opaque colours.
        pref.setPreference(T_THEME_1, getColor(T_THEME_1, DEFAULT_THEME_1).getRGB());
        pref.setPreference(T_THEME_2, getColor(T_THEME_2, DEFAULT_THEME_2).getRGB());

        pref.setPreference(W_COLOR, getColor(W_COLOR, DEFAULT_W_COLOR).getRGB());
        pref.setPreference(V_COLOR, getColor(V_COLOR, DEFAULT_V_COLOR).getRGB());
        pref.setPreference(I_COLOR, getColor(I_COLOR, DEFAULT_I_COLOR).getRGB());
        pref.setPreference(C_COLOR, getColor(C_COLOR, DEFAULT_C_COLOR).getRGB());

        pref.setPreference(G_COLOR, getColor(G_COLOR, DEFAULT_G_COLOR).getRGB());
    }
}
