package com.caldazo.sm.mediation.simple.ext;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.simple.raw.LabelRawData;
import com.caldazo.sm.mediation.simple.raw.TarRawData;
import com.caldazo.sm.mediation.simple.spi.CollectorModule;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import org.apache.commons.compress.compressors.z.ZCompressorInputStream;
import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarInputStream;

/**
 * Replace process of TAR archive by newData on the content of the archive
 */
public class TarHandler extends CollectorModule {
    /**
     * Pairs a file name suffix with whether the archive is compressed (".Z" by unix compress,
     * the others by gzip).
     */
    private static class TarExt {
        String ext;

        boolean compressed;

        TarExt(String ext, boolean compressed) {
            this.ext = ext;
            this.compressed = compressed;
        }
    }

    /**
     * Matched against the upper-cased id, so entries must be upper case; the first matching suffix
     * wins.
     */
    private static final TarExt[] tarExtensions = new TarExt[] {
            new TarExt(".TAR", false),
            new TarExt(".TAR.GZ", true),
            new TarExt(".TAR.Z", true),
            new TarExt(".TGZ", true) };

    private static CTLogger trace = LoggingManager.getLogger(TarHandler.class);

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean newData(LabelRawData rawData) {
        String id = rawData.getId().toUpperCase();

        for (int i = 0; i < tarExtensions.length; i++) {
            if (id.endsWith(tarExtensions[i].ext)) {
                return processTar(rawData, tarExtensions[i].compressed);
            }
        }

        // We can skip on to next collector module as this file is not a tar
        return next.newData(rawData);
    }

    // Lists the archive entries and passes each one on as a separate raw data item
    private boolean processTar(LabelRawData rawData, boolean compressed) {
        ArrayList<String> as = new ArrayList<String>();
        TarInputStream tin = null;
        InputStream i = null;
        try {
            i = rawData.getInputStream();
            // A ".gz" file's raw data gives its stream unzipped already.
            if (compressed && !rawData.getId().toUpperCase().endsWith(".GZ")) {
                i = rawData.getId().toUpperCase().endsWith(".Z") ? new ZCompressorInputStream(i) : new GZIPInputStream(i);
            }
            tin = new TarInputStream(i);
            for (;;) {
                TarEntry e = tin.getNextEntry();
                if (e == null)
                    break;// End of file reached
                as.add(e.getName());
            }
        } catch (IOException ex) {
            trace.error(27, new Object[] {rawData.getId(), ex.getMessage()}, ex);
            return false;
        } finally {
            if (tin != null) {
                try {
                    tin.close();
                } catch (Exception ex) {
                    // Swallow the exception since we can't handle it here anyway
                }
                tin = null;
            }
            if (i != null) {
                try {
                    i.close();
                } catch (Exception ex) {
                    // Swallow the exception since we can't handle it here anyway
                }
                i = null;
            }
        }
        for (int j = 0; j < as.size(); j++) {
            TarRawData tar = new TarRawData();
            // Child ids take the form archive id, "!", entry name.
            tar.setId(rawData.getId() + "!" + as.get(j));
            tar.setCompressed(compressed);
            tar.setLastModificationTime(rawData.getLastModificationTime());
            tar.setTimeInterval(rawData.getLocalTimeInterval());
            tar.setArchiveName(rawData.getId());
            tar.setURL(rawData.getURL());
            next.newData(tar);
        }
        return true;
    }
}
