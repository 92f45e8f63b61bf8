/*
 * Maps numeric OIDs and trap numbers to readable names using one shared Properties table filled
 * from a file. Callers get the single instance through getOidTranslator, optionally call load,
 * then call translateOid or translateTrapType. Keys are looked up with the prefixes "oid." and
 * "spectrapid.", and values with no entry come back unchanged.
 */
package com.caldazo.snmp.tools;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class OidTranslator {

    private static final OidTranslator instance = new OidTranslator();

    //--------------------------------------------
    //
    // Constants
    //
    //--------------------------------------------

    private static final String OID_PREFIX = "oid.";

    private static final String TRAP_TYPE_PREFIX = "spectrapid.";


    //--------------------------------------------
    //
    // Instance data
    //
    //--------------------------------------------

    private final Properties properties = new Properties();


    //--------------------------------------------
    //
    // Private Constructors
    //
    //--------------------------------------------

    private OidTranslator()
    {
    }



    //--------------------------------------------
    //
    // API
    //
    //--------------------------------------------

    public void load(String filename)
    {
        // A missing or unreadable file is silently ignored and leaves earlier entries in place;
        // repeated loads merge into the same table, with later keys overwriting earlier ones.
        FileInputStream in = null;
        try {
            in = new FileInputStream(filename);
            properties.load(in);
        } catch(IOException ignore) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    public String translateOid(String oid)
    {
        String result = properties.getProperty(OID_PREFIX + oid);
        if (result == null) {
            // not found
            int i = oid.lastIndexOf('.');
            if (i != -1) {
                // Falls back to the OID without its last arc and re-appends that arc with its dot,
                // e.g. "1.3.6.1.2.1.2.2.1.2.5" with only "oid.1.3.6.1.2.1.2.2.1.2" mapped to
                // "ifDescr" gives "ifDescr.5"; only one arc is ever stripped.
                String row = oid.substring(i);
                String tmp = oid.substring(0, i);
                result = properties.getProperty(OID_PREFIX + tmp);
                if (result != null) {
                    return result + row;
                }
            }
            result = oid;
        }
        return result;
    }

    public String translateTrapType(int trapid)
    {
        // Unmapped trap numbers fall back to their decimal text, e.g. 801 gives "801".
        return properties.getProperty(TRAP_TYPE_PREFIX + trapid, Integer.toString(trapid));
    }

    //--------------------------------------------
    //
    // Static API
    //
    //--------------------------------------------

    public static OidTranslator getOidTranslator()
    {
        return instance;
    }
}
