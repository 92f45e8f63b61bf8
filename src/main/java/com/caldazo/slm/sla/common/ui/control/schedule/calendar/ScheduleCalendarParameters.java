package com.caldazo.slm.sla.common.ui.control.schedule.calendar;

import com.caldazo.gui.calendar.CalendarParameters;

import java.awt.Color;
import java.util.Locale;

/**
 * Almacena los parámetros de configuración del calendario
 */
public class ScheduleCalendarParameters extends CalendarParameters {

    protected static final String SCHEDULE_BUNDLE = "slm/sla/common/ui/calendar/ScheduleCalendar";
    
    /**
     * Built once when the class loads, so the colours follow the default locale at that moment.
     */
    private static ScheduleCalendarParameters bundle = new ScheduleCalendarParameters();
    
    private Color includedColor = null;
    private Color excludedColor = null;
    
    /**
     * Constructor
     */
    public ScheduleCalendarParameters () {
    	// Colours come from the schedule bundle under the default locale, not from the view's
    	// locale.
    	super(SCHEDULE_BUNDLE, Locale.getDefault());
    	
    	String defaultValue = null;
        String resourceKey = null;

    	resourceKey = "gui.control.calendar.color.included";
		// The loaded text is passed as is to resolveColor; whatever that returns for a missing key
		// ends up as the colour.
		defaultValue = super.loadString(resourceKey);
		includedColor = resolveColor(defaultValue);

    	resourceKey = "gui.control.calendar.color.excluded";
		defaultValue = super.loadString(resourceKey);
		excludedColor = resolveColor(defaultValue);
    }
    
    /**
     * Devuelve la instancia compartida de los parámetros
     * @return ScheduleCalendarParameters
     */
    public static ScheduleCalendarParameters getScheduleUILocalResource() {
        // Every day panel reads its colours from this one shared instance.
        return bundle;
    }
    
    /**
     * Devuelve el color de los dias incluidos
     * @return Color
     */
    public Color getIncludedColor() {
    	return includedColor;
    }

    /**
     * Devuelve el color de los dias excluidos
     * @return Color
     */
    public Color getExcludedColor() {
    	return excludedColor;
    }
    
}
