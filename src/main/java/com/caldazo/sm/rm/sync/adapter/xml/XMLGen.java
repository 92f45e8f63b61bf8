/*
 * Writes an XML relation schema for a cached resource type. It emits a userlabel and a timezone
 * string field for each rollup level except the last, plus one field for every attribute that is
 * bound to that level or to no level. It refuses to write over an existing file.
 */
package com.caldazo.sm.rm.sync.adapter.xml;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.rm.cache.spi.CachedResourceType;
import com.caldazo.sm.rm.dom.type.RTAttribute;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Types;

public class XMLGen {

    private static final CTLogger trace = LoggingManager.getLogger(XMLGen.class);

    public void generateInputMetadata(String filename, CachedResourceType type) {
        File file = new File(filename);
        // An existing file stops the method before anything is written, with error message 9.
        if (file.exists())
            throw new RuntimeException(trace.error(9, new Object[] { filename }));

        BufferedWriter output = null;

        try {
            output = new BufferedWriter(new FileWriter(filename));

            output
                    .append("<relations>\n  <relationschema>\n    <typenamespace>caldazo:typens:simple</typenamespace>\n\n");
            output.append("    <relation name=\"");
            output.append(type.getName());
            output.append("\" version=\"1.0\">\n");
            RollupLevel[] levels = type.getLevels();
            // A null attribute array is treated as empty, so only the userlabel and timezone
            // fields are produced.
            RTAttribute[] attr = type.getAttributes() == null ? new RTAttribute[] {} : type.getAttributes();

            // The bound length - 1 skips the last level; with three levels, fields are written
            // only for levels 0 and 1.
            for (int i = 0; i < levels.length - 1; i++) {
                // Userlabel
                output.append("      <field name=\"");
                output.append(levels[i].getName());
                output.append(".userlabel\">\n        <fieldtype length=\"64\">string</fieldtype>\n      </field>\n");
                // Timezone
                output.append("      <field name=\"");
                output.append(levels[i].getName());
                output.append(".timezone\">\n        <fieldtype length=\"20\">string</fieldtype>\n      </field>\n");

                for (int j = 0; j < attr.length; j++) {
                    // An attribute is kept if its level equals this level's id or is 0 or below,
                    // so an attribute with level 0 is repeated under every level.
                    if (attr[j].getLevel() != levels[i].getId() && attr[j].getLevel() > 0)
                        continue;
                    // Attribute
                    output.append("      <field name=\"");
                    output.append(levels[i].getName());
                    output.append(".");
                    output.append(attr[j].getName());
                    output.append("\">\n        <fieldtype");
                    // Attributes with a positive reference level are always 64-character strings,
                    // whatever their own SQL type.
                    if (attr[j].getReflevel() > 0) {
                        output.append(" length=\"64\">string");
                        output.append("</fieldtype>\n      </field>\n");
                    } else {
                        switch (attr[j].getType()) {

                        case Types.INTEGER:
                            output.append(">integer");
                            break;

                        case Types.NUMERIC:
                            output.append(">double");
                            break;

                        case Types.VARCHAR:
                            // A size of 0 or less leaves out the length attribute.
                            if (attr[j].getSize() > 0) {
                                output.append(" length=\"");
                                output.append(new Integer(attr[j].getSize()).toString());
                                output.append("\"");
                            }
                            output.append(">string");
                            break;
                        case Types.TIMESTAMP:
                            output.append(">date");
                            break;
                        }
                        output.append("</fieldtype>\n      </field>\n");
                    }
                }
            }
            output.append("    </relation>\n  </relationschema>\n</relations>");

        } catch (IOException ex) {
            trace.error(ex);
            throw new RuntimeException(ex);
        } finally {
            // Closing flushes the buffered XML; a failure on close is logged and rethrown
            // unchecked.
            if (output != null) {
                try {
                    output.close();
                } catch (IOException ex) {
                    trace.error(ex);
                    throw new RuntimeException(ex);
                }
            }
        }
    }
}
