/*
 * Checks that a user preference saved through one PreferenceService is read back by new services,
 * and that a listener registered for its context hears of the save. The preference home is a fresh
 * temporary directory, so the first lookup finds nothing and earlier runs cannot interfere.
 */
package com.caldazo.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.caldazo.prefs.service.spi.transfer.Preference;
import com.caldazo.prefs.service.spi.transfer.PreferenceContext;
import com.caldazo.prefs.service.transfer.PreferenceContextFactory;
import com.caldazo.prefs.service.transfer.UserPreference;
import com.caldazo.prefs.ui.event.PreferenceEvent;
import com.caldazo.prefs.ui.event.PreferenceListener;
import com.caldazo.prefs.ui.event.PreferenceListenerManager;
import com.caldazo.prefs.ui.service.PreferenceService;

import java.nio.file.Files;

import org.junit.Test;

/**
 * A preference saved through the preference service (as the monitor's context manager does) is
 * read back by a later service, and its listeners are told. Needs no display.
 */
public class PreferenceServiceTest {

  @Test
  public void savesAndReadsBack() throws Exception {
    System.setProperty("com.caldazo.prefs.home", Files.createTempDirectory("prefs").toString());
    PreferenceContext context = PreferenceContextFactory.makeUserContext("gtest", "table");
    // A one-element array, so the anonymous listener can record the preference it was told about.
    final Preference[] told = new Preference[1];
    PreferenceListenerManager.getInstance().addPreferenceListener(new PreferenceListener() {
      public void preferenceChanged(PreferenceEvent event) {
        told[0] = event.getPreference();
      }
    }, context);

    PreferenceService service = new PreferenceService();
    assertNull(service.lookupPreference(context));
    UserPreference pref = new UserPreference(context);
    pref.setPreference("columns", "name,state");
    pref.setPreference("rows", 25);
    pref.setPreference("sorted", true);
    assertEquals(true, service.savePreference(pref));
    // The listener has been called by the time savePreference returns, with the very object that
    // was saved.
    assertSame(pref, told[0]);
    service.close();

    // A new service and a newly made context with the same user and name find the saved values.
    Preference read = new PreferenceService().lookupPreference(PreferenceContextFactory.makeUserContext("gtest", "table"));
    assertEquals("name,state", read.getPreference("columns", ""));
    assertEquals(25, read.getPreference("rows", 0));
    assertEquals(true, read.getPreference("sorted", false));
    // A context with another name has no saved preference.
    assertNull(new PreferenceService().lookupPreference(PreferenceContextFactory.makeUserContext("gtest", "other")));
  }
}
