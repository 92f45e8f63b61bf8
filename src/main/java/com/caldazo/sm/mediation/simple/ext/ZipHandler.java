package com.caldazo.sm.mediation.simple.ext;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.simple.raw.LabelRawData;
import com.caldazo.sm.mediation.simple.raw.ZipRawData;
import com.caldazo.sm.mediation.simple.spi.CollectorModule;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Replace process of ZIP archive by newData on the content of the archive
 */
public class ZipHandler extends CollectorModule {

    private static final String[] zipExt = new String[] { ".zip" };

    private static CTLogger trace = LoggingManager.getLogger(ZipHandler.class);

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean newData(LabelRawData rawData) {
        // Unlike TarHandler the suffix test is case sensitive, so ".ZIP" does not match.
        for (int i = 0; i < zipExt.length; i++) {
            if (rawData.getId().endsWith(zipExt[i])) {
                return processZip(rawData);
            }
        }

        // We can skip on to next collector module as this file is not a zip
        return super.newData(rawData);
    }

    // Lists the archive entries and passes each one on as a separate raw data item
    private boolean processZip(LabelRawData rawData) {
        ArrayList<String> as = new ArrayList<String>();

        ZipInputStream zipInputStream = null;
        InputStream i = null;
        try {
            i = rawData.getInputStream();

            zipInputStream = new ZipInputStream(i);

            for (;;) {
                ZipEntry zipEntry = zipInputStream.getNextEntry();

                if (zipEntry == null) { // End of file reached
                    break;
                }

                as.add(zipEntry.getName());
            }
        } catch (IOException ex) {
            trace.error(79, new Object[] {rawData.getId(), ex.getMessage()}, ex);
            return false;
        } finally {
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (Exception ex) {
                    // Swallow the exception since we can't do anything
                }
                zipInputStream = null;
            }
            if (i != null) {
                try {
                    i.close();
                } catch (Exception ex) {
                    // Swallow the exception since we can't do anything
                }
                i = null;
            }
        }

        for (int j = 0; j < as.size(); j++) {
            ZipRawData zip = new ZipRawData();
            // Child ids take the form archive id, "!", entry name, as in TarHandler.
            zip.setId(rawData.getId() + "!" + as.get(j));
            zip.setLastModificationTime(rawData.getLastModificationTime());
            zip.setTimeInterval(rawData.getLocalTimeInterval());
            zip.setArchiveName(rawData.getId());
            zip.setURL(rawData.getURL());
            next.newData(zip);
        }
        return true;
    }
}
