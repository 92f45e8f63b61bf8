/*
 * Converts each stored combined computation in KQI_COMBMODEL from the old string form to the
 * current one. The constructor opens a session from an XML descriptor and takes a write
 * connection, exiting the process on failure. load parses each row with
 * OldCombinedComputation.unmarshal and copies the formula and parameters into a
 * CombinedComputation. It marshals that and keeps the key and the new text in two parallel lists.
 * All kept rows are then written back through one reused temporary Oracle CLOB and committed once.
 */
package com.caldazo.sm.kqims.upgrade.cc231;

import com.caldazo.jdbc.pool.PoolType;
import com.caldazo.jdbc.session.Session;
import com.caldazo.jdbc.session.xml.SessionXMLReader;
import com.caldazo.sm.kqims.om.kqimodel.support.AggregationAlgorithm;
import com.caldazo.sm.kqims.om.kqimodel.support.CombinedComputation;
import com.caldazo.sm.kqims.om.kqimodel.support.ComputationParameter;
import com.caldazo.xml.sax.util.XMLReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;

import oracle.sql.CLOB;

public class UpgradeProcess {
    static final String SELECT = "SELECT PKUID, COMPUTATION FROM KQI_COMBMODEL";
    static final String UPDATE = "UPDATE KQI_COMBMODEL SET COMPUTATION = ? WHERE PKUID = ?";
    static final String SESSION = "resources/sm/kqims/om/kqimodel/pdm/combinedkqimodel_session.xml";

    final Session session;
    Connection connection;
    
    /**
     * Parallel lists: index i of uids is the key for the text at index i of clobs, and only rows
     * that converted are added.
     */
    final ArrayList uids = new ArrayList();
    final ArrayList clobs = new ArrayList();
    
    public UpgradeProcess() {
        session = openSession(SESSION);

        try {
            connection = session.getConnection(PoolType.write).getConnection();
        } catch (Exception ex) {
            System.out.println (ex.getMessage());
            ex.printStackTrace();
            if (ex.getCause() != null) {
                ex.getCause().printStackTrace();
            }
            System.exit(1);
        }
    }

    /**
     * On any parse or lookup error it prints the exception and its direct cause and exits with
     * status 1.
     */
    private Session openSession(String resource) {
        try {
            InputStream inputStream = XMLReader.open(resource);
            SessionXMLReader sessionXMLReader = new SessionXMLReader();
            sessionXMLReader.parse(inputStream);
            return sessionXMLReader.getSessionXMLBroker().getSession();
        } catch (Exception ex) {
            System.err.println (ex.getMessage());
            ex.printStackTrace();

            if (ex.getCause() != null) {
                ex.getCause().printStackTrace();
            }
            System.exit(1);
        }
        return null;
    }

    private void load () throws SQLException, IOException {
        Statement statement = connection.createStatement();
        ResultSet result = statement.executeQuery(SELECT);
        
        while (result.next()) {
            String pkuid = result.getString(1);
            Clob clob = result.getClob(2);
            // JDBC CLOB positions start at 1, so this reads the whole value. This line is outside
            // the per-row try, so a null COMPUTATION or a read error stops the run before any
            // update.
            String computation = clob.getSubString(1, (int)clob.length());
            
            try {
                OldCombinedComputation oldComp = new OldCombinedComputation();
                // unmarshal returns a new object rather than filling oldComp, hence the
                // reassignment.
                oldComp = (OldCombinedComputation) oldComp.unmarshal(computation);
                
                CombinedComputation comp = new CombinedComputation();
                comp.setFormula(oldComp.getFormula());
                Iterator it = oldComp.parameterIterator();

                ArrayList params = new ArrayList();
                
                while (it.hasNext()) {
                    OldComputationParameter oldp = (OldComputationParameter) it.next();
                    ComputationParameter p = new ComputationParameter(oldp.getName());
                    
                    String modelName = (String) oldp.getProperty(OldCombinedComputation.PROPERTY_MODEL);
                    p.setModelName(modelName);
                    
                    Number weight = (Number) oldp.getProperty(OldCombinedComputation.PROPERTY_WEIGHT);
                    if (weight != null) {
                        p.setParameterWeight(weight.doubleValue());
                    }
                    
                    String s = (String) oldp.getProperty(OldCombinedComputation.PROPERTY_TEMPAGG);
                    // unmarshal stored aggregations as algorithm names, so they are mapped back to
                    // algorithms by name.
                    p.setTemporalAggregation(AggregationAlgorithm.getAggregationAlgorithm(s));
                    
                    s = (String) oldp.getProperty(OldCombinedComputation.PROPERTY_RSRCAGG);
                    p.setResourceAggregation(AggregationAlgorithm.getAggregationAlgorithm(s));
                    
                    params.add(p);
                }
                
                ComputationParameter[] pp = new ComputationParameter[params.size()];
                params.toArray(pp);
                
                comp.setParameters(pp);
                
                computation = comp.marshal();
            } catch (Exception ex) {
                ex.printStackTrace();
                System.err.println ("Could not convert computation for " + pkuid + " " + ex.getMessage());
                continue;
            }
            uids.add(pkuid);
            clobs.add(computation);
        }
        result.close();
        statement.close();
        
        PreparedStatement batch = connection.prepareStatement(UPDATE);
        
        // One session-duration temporary CLOB is reused for every row.
        CLOB clob = CLOB.createTemporary(connection, true, CLOB.DURATION_SESSION);
        
        for (int i=0; i<uids.size(); i++) {
            clob.open(CLOB.MODE_READWRITE);
            // Clears the previous row's text; otherwise a shorter value would keep the tail of the
            // longer one before it.
            clob.trim(0);
            Writer out = clob.getCharacterOutputStream();
            out.write(clobs.get(i).toString());
            out.close();
            clob.close();
            
            batch.setClob(1, clob);
            batch.setString(2, (String) uids.get(i));
            // Each row runs its own execute; an SQLException here leaves load before the commit,
            // and main exits with status 1.
            batch.execute();
        }
        
        connection.commit();
    }
    
    /**
     * Runs the upgrade once; any failure in setup or load is printed with its direct cause, and
     * the process exits with status 1.
     */
    public static void main (String[] args) {
        try {
            UpgradeProcess up = new UpgradeProcess();
            
            up.load();

        } catch (Exception ex) {
            System.out.println (ex.getMessage());
            ex.printStackTrace();
            if (ex.getCause() != null) {
                ex.getCause().printStackTrace();
            }
            System.exit(1);
        }
    }
}
