/*
 * Writes one row per evaluated resource bucket into slm_slo_evaluation through a spooler. The
 * constructor registers the 21-column insert statement and its column types with the spooler and
 * keeps the returned identifier. store then fills an Object array in column order and passes it
 * with that identifier to persistPrepared. Construction must therefore come before any store call.
 */
package com.ibm.sa.sloeval.eng;

import com.caldazo.jdbc.type.dictionary.TypeDescriptor;
import com.caldazo.jdbc.type.simple.DoubleDescriptor;
import com.caldazo.jdbc.type.simple.FloatDescriptor;
import com.caldazo.jdbc.type.simple.IntegerDescriptor;
import com.caldazo.jdbc.type.simple.StringDescriptor;
import com.caldazo.jdbc.type.simple.TimeStampDescriptor;
import com.caldazo.persist.spooler.Spooler;
import com.caldazo.persist.spooler.SpoolerContext;
import com.caldazo.sm.kqims.om.kqi.KQIValidator;

public final class SLOPersistence
{
  private final Spooler spooler;
  private static final String INSERT = "INSERT INTO slm_slo_evaluation (slo_id, rule_id, evaltime, startinterval, endinterval, newstate, oldstate, kqivalue, weight, prev_value, prev_weight, clears, prev_clears, warnings, prev_warnings, violations, prev_violations, resourcename, accuracy, warnthr, violthr) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
//                                        1 2 3 4 5 6 7 8 9 10 11 12 13 14 15 16 17 18 19 20 21
  private static final IntegerDescriptor id = new IntegerDescriptor();
  private static final StringDescriptor sd = new StringDescriptor();
  private static final DoubleDescriptor dd = new DoubleDescriptor();
  private static final TimeStampDescriptor td = new TimeStampDescriptor();  
  /**
   * Positional types must match the INSERT column order; for example, index 17 is the string
   * resourcename and index 18 the float accuracy. The array length also sizes each row in store.
   */
  private static final TypeDescriptor[] types = {id,id,td,td,td,id,id,dd,dd,dd,dd,id,id,id,id,id,id,sd,new FloatDescriptor(),dd,dd};
  private final int statementId;
  private SLORuntime runtime;

  public SLOPersistence(Spooler spooler)
  {
    this.spooler = spooler;
    SpoolerContext sc = new SpoolerContext(null, 1);
    sc.setInsertPreparedStatementStr(INSERT);
    sc.setInsertPreparedStatementTypes(types);
    spooler.registerPersistenceContext(sc);
    // The identifier is read after registration and ties every later persistPrepared call to this
    // statement.
    statementId = sc.getIdentifier();
  }
  
  public void store(Bucket b, ResourceBucket rb, MappingKey mappingKey)
  {
    Object[] s = new Object[types.length];
    s[0] = b.getSlo().getId();
    s[1] = rb.getRule().getSloRule().getRuleId();
    s[2] = b.getEvaluated();
    s[3] = b.getStart();
    s[4] = b.getEnd();
    s[5] = rb.getState();
    s[6] = rb.getPrevState();
    s[7] = rb.getValue();
    s[8] = rb.getWeight();
    // Previous value and weight are written only when the validator accepts the previous value;
    // otherwise slots 9 and 10 stay null.
    if(KQIValidator.isValidValue(rb.getPrevValue())){
      s[9] = rb.getPrevValue();
      s[10] = rb.getPrevWeight();
    }
    s[11] = rb.getClears();
    s[12] = rb.getPrevClears();
    s[13] = rb.getWarnings();
    s[14] = rb.getPrevWarnings();
    s[15] = rb.getViolations();
    s[16] = rb.getPrevViolations();
    s[17] = mappingKey.getResourceName();
    s[18] = rb.getAccuracy();
    // These thresholds were already divided by 100 in getMap for percent units, so the stored
    // values are fractions.
    s[19] = rb.getRule().getWarningThreshold();
    s[20] = rb.getRule().getViolationThreshold();	
    spooler.persistPrepared(statementId, s);
  }
}
