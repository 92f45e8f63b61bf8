/*
 * Keeps node positions of diagrams between sessions as properties files. saveGlobalLayout writes
 * each positioned node's id with its "x,y" from an AbstractCanvasSDMModel. getGlobalLayout reads
 * such a file back into a LayoutData that the model can place nodes from. Both go through one path
 * builder, so a given key and layout type map to the same file each time. Read and write failures
 * are logged, not thrown, and a failed read returns null just like a missing file.
 */
package com.valvalia.sqm.svc.model.ui.editor.layout;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.valvalia.sqm.svc.model.ui.editor.model.AbstractCanvasSDMModel;
import com.valvalia.sqm.svc.model.ui.editor.model.SVCCanvasSDMNode;

import ilog.views.diagrammer.IlvDiagrammer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Properties;

/**
 * Saves and reads the node positions of the diagrams, one file per key and layout type under
 * the preferences folder (com.caldazo.prefs.home, by default ~/.caldazo/preferences), in svclayout.
 */
public final class LayoutPersistenceManager {

    /**
     * The single shared instance is created when the class loads; the constructor is private, so
     * getManager is the only way to reach it.
     */
    private static final LayoutPersistenceManager manager = new LayoutPersistenceManager();
    private final CTLogger log = LoggingManager.getLogger(LayoutPersistenceManager.class);

    private LayoutPersistenceManager() {
    }

    public static LayoutPersistenceManager getManager() {
        return manager;
    }

    private File file(String key, String type) {
        File home = new File(System.getProperty("com.caldazo.prefs.home",
            System.getProperty("user.home") + File.separator + ".caldazo" + File.separator + "preferences"));
        // The layout type becomes a subfolder of svclayout, and the file name is the key's hash in
        // hex; e.g. a key whose hashCode is 255 gives ff.properties.
        return new File(new File(new File(home, "svclayout"), type), Integer.toHexString(key.hashCode()) + ".properties");
    }

    /** The saved positions, or null if none were saved. */
    public LayoutData getGlobalLayout(String key, String type) {
        // A null key stops here, before file() would call hashCode on it.
        if (key == null || !file(key, type).exists())
            return null;
        Properties p = new Properties();
        try {
            InputStream in = new FileInputStream(file(key, type));
            try {
                p.load(in);
            }
            finally {
                in.close();
            }
        }
        catch (Exception e) {
            log.error(e);
            return null;
        }
        LayoutData data = new LayoutData();
        for (Iterator it = p.keySet().iterator(); it.hasNext();) {
            String id = (String) it.next();
            // Values are split at the comma into x and y, the format saveGlobalLayout writes.
            String[] xy = p.getProperty(id).split(",");
            data.setPosition(id, Double.parseDouble(xy[0]), Double.parseDouble(xy[1]));
        }
        return data;
    }

    /** Saves the positions of the nodes of the diagram's model. */
    public void saveGlobalLayout(String key, String type, IlvDiagrammer diagrammer) {
        // Only this model class exposes nodes with ids and positions, so any other model is left
        // unsaved.
        if (key == null || !(diagrammer.getEngine().getModel() instanceof AbstractCanvasSDMModel))
            return;
        AbstractCanvasSDMModel model = (AbstractCanvasSDMModel) diagrammer.getEngine().getModel();
        Properties p = new Properties();
        for (Iterator it = model.getNodes().iterator(); it.hasNext();) {
            SVCCanvasSDMNode node = (SVCCanvasSDMNode) it.next();
            // Nodes without an id, or still at NaN because they were never placed, are left out;
            // on reading, layout() then finds no position for them and queues them.
            if (node.getID() != null && !Double.isNaN(node.getX()))
                p.setProperty(node.getID(), node.getX() + "," + node.getY());
        }
        File f = file(key, type);
        // Creates svclayout/<type> and its parents on the first save, since FileOutputStream needs
        // the folder to exist.
        f.getParentFile().mkdirs();
        try {
            OutputStream out = new FileOutputStream(f);
            try {
                // The key is stored as the file's comment line, so a hashed file name can be
                // matched to its key by reading the file.
                p.store(out, key);
            }
            finally {
                out.close();
            }
        }
        catch (Exception e) {
            log.error(e);
        }
    }
}
