package com.caldazo.gui.calendar;

import com.caldazo.gui.util.CTUILocalResource;

import java.awt.Color;
import java.util.Locale;

import javax.swing.UIManager;

/**
 * The localised strings and colours of a calendar. Colours are written "r,g,b" or "#rrggbb".
 */
public class CalendarParameters extends CTUILocalResource {

  public CalendarParameters(String bundle, Locale locale) {
    super();
    load(prepend(bundle), locale);
  }

  /**
   * @param value "r,g,b", "#rrggbb" or null
   * @return the colour, or the label colour if the value is missing or wrong
   */
  public Color resolveColor(String value) {
    if (value != null) {
      try {
        value = value.trim();
        // "#ff8000" decodes to red 255, green 128, blue 0.
        if (value.startsWith("#"))
          return Color.decode(value);
        String[] rgb = value.split(",");
        // A value without exactly three parts, such as "10,20", falls through to the default.
        if (rgb.length == 3)
          return new Color(Integer.parseInt(rgb[0].trim()), Integer.parseInt(rgb[1].trim()), Integer.parseInt(rgb[2].trim()));
      }
      catch (NumberFormatException e) {
        // falls back to the default colour
      }
    }
    return getForeground();
  }

  /**
   * @return the colour of ordinary days
   */
  public Color getForeground() {
    Color c = UIManager.getColor("Label.foreground");
    // Without a label colour in the look and feel, days are black.
    return c == null ? Color.black : c;
  }
}
