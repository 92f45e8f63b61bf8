/*
 * Carries one threshold variable and the SLA it belongs to through a JDBC custom-type mapping. The
 * checking constructor wraps an existing ThresholdValue for writing, while the no-argument
 * constructor plus readSQL rebuild one from a row. writeSQL and readSQL must keep the same field
 * order after the base class fields.
 */
package com.caldazo.slm.sla.common.persist.transfer;

import com.caldazo.db.jdbc.uid.KeyGenerator;
import com.caldazo.slm.sla.common.spi.transfer.ThresholdValue;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;

import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;

public class ThresholdVariableDBO
    extends BaseIdentifiableDBO
{
  
  // External type definitions 
  public static final String TYPE_IDENTITY = "slac-thrbinding";
  public static final String TABLE_TYPE_IDENTITY = "slac-thrbinding-list";

  /**
   * Static, so the SQL type name found by the first instance that asks is cached and returned for
   * every later instance of this class.
   */
  private static String sqlTypeName = null;
  
  // Member variables
  private ThresholdValue variable = null;
  private long slaId = -1;
  
  public ThresholdVariableDBO()
  {
    super(TYPE_IDENTITY);
  }

  public ThresholdVariableDBO(ThresholdValue thresholdVariable, long slaId, short operation, KeyGenerator keyGen)
  {
    super(TYPE_IDENTITY, thresholdVariable.getId(), operation, keyGen);

    // -1 is this field's unset value, so a record without an owning SLA is refused; both checks
    // run only after the base constructor has run.
    if(slaId == -1)
    {
      throw new IllegalStateException();
    }
    this.slaId = slaId;
    
    if (!thresholdVariable.isVariable())
    {
      throw new IllegalArgumentException("Not a variable: " + thresholdVariable);
    }

    // Only for operation 2 is the caller's variable given this record's id, so the passed object
    // and the stored row share one id afterwards.
    if (operation == 2)
    {
      // Copy the id assigned to this record back onto the variable
      thresholdVariable.setId(getId());
    }
    this.variable = thresholdVariable;
    
  }

  @Override
  public void writeSQL(SQLOutput stream)
      throws SQLException
  {
    // Order here is slaId, name, description, unit code, value; readSQL reads them back in exactly
    // this order.
    super.writeSQL(stream);
    stream.writeLong(slaId);
    stream.writeString(variable.getName());
    stream.writeString(variable.getDescription());
    stream.writeInt(variable.getUnit().toInteger());
    stream.writeDouble(variable.getValue());
  }

  @Override
  public void readSQL(SQLInput stream, String typeName)
      throws SQLException
  {
    super.readSQL(stream, typeName);
    this.slaId = stream.readLong();
    String name = stream.readString();
    String desc = stream.readString();
    KqiUnitTypes unit = KqiUnitTypes.getUnitType(stream.readInt());
    double value = stream.readDouble();
    this.variable = new ThresholdValue(value, name, unit, true);
    variable.setId(getId());
    variable.setDescription(desc);
  }

  public ThresholdValue getThresholdVariable()
  {
    return variable;
  }

  @Override
  public String getSQLTypeName()
      throws SQLException
  {
    if (sqlTypeName == null)
    {
      sqlTypeName = super.getSQLTypeName();
    }
    return sqlTypeName;
  }
}
