/*
 * Stores each preference as one Java-serialized file whose path is built from the context's root,
 * sub context and name. Lookup reads that file back, save writes a temporary file and renames it
 * over the target, and remove deletes it.
 */
package com.caldazo.prefs.service.local;

import com.caldazo.prefs.PreferenceException;
import com.caldazo.prefs.service.spi.session.PreferenceManagementLocal;
import com.caldazo.prefs.service.spi.transfer.Preference;
import com.caldazo.prefs.service.spi.transfer.PreferenceContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps preferences as serialized files under a folder:
 * <code>&lt;folder&gt;/&lt;root&gt;/&lt;sub context&gt;/&lt;name&gt;.pref</code>. The folder is
 * <code>com.caldazo.prefs.home</code>, by default <code>~/.caldazo/preferences</code>.
 */
public class FilePreferenceManager implements PreferenceManagementLocal {

  private final File home;

  public FilePreferenceManager() {
    this(new File(System.getProperty("com.caldazo.prefs.home",
        System.getProperty("user.home") + File.separator + ".caldazo" + File.separator + "preferences")));
  }

  public FilePreferenceManager(File home) {
    this.home = home;
  }

  private File fileOf(PreferenceContext c) {
    File dir = new File(new File(home, safe(c.getRootContext())), safe(c.getSubContext()));
    return new File(dir, safe(c.getPreferenceName()) + ".pref");
  }

  /**
   * Maps null to "_" and replaces every character other than letters, digits, dot, underscore, @
   * and hyphen with "_", so "a/b c" becomes "a_b_c".
   */
  private static String safe(String s) {
    if (s == null)
      return "_";
    String t = s.replaceAll("[^A-Za-z0-9._@-]", "_");
    // A part made only of dots, such as "..", would name the same or the parent folder, so its
    // dots become underscores and ".." turns into "__".
    return t.matches("\\.+") ? t.replace('.', '_') : t;
  }

  public synchronized Preference lookupPreference(PreferenceContext context) throws PreferenceException {
    File f = fileOf(context);
    if (!f.exists())
      return null;
    try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
      return (Preference) in.readObject();
    }
    catch (IOException | ClassNotFoundException e) {
      throw new PreferenceException(e);
    }
  }

  public synchronized void savePreference(Preference preference) throws PreferenceException {
    File f = fileOf(preference.getPreferenceContext());
    f.getParentFile().mkdirs();
    // Writing to name.pref.tmp first means a failed write leaves the previous file intact rather
    // than truncated.
    File tmp = new File(f.getPath() + ".tmp");
    try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
      out.writeObject(preference);
    }
    catch (IOException e) {
      throw new PreferenceException(e);
    }
    // renameTo can fail while the target exists, so the old file is deleted and the rename is
    // tried once more.
    if (!tmp.renameTo(f)) {
      f.delete();
      if (!tmp.renameTo(f))
        throw new PreferenceException("cannot write " + f);
    }
  }

  /**
   * Each preference is saved on its own, so a failure stops the loop and leaves the earlier ones
   * written.
   */
  public void savePreferences(Preference[] preferences) throws PreferenceException {
    for (int i = 0; i < preferences.length; i++)
      savePreference(preferences[i]);
  }

  public synchronized void removePreference(PreferenceContext context) throws PreferenceException {
    fileOf(context).delete();
  }
}
