/*
 * Describes a rollup formula: a type, a drilldown flag, a grid of level ids and four optional
 * formula strings, with two persisted forms. marshal and the static unmarshalFormula handle a
 * semicolon-separated text form. writeExternal and readExternal handle a binary stream form, and
 * the field order must match between those two. getDistinctRollupLevelIds flattens the level-id
 * grid into its unique values.
 */
package com.caldazo.sm.kqims.om.kqimodel.support;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.support.common.marshal.StringMarshallableDefault;
import com.caldazo.util.FastTokenizer;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class RollupFormula extends StringMarshallableDefault implements Externalizable
{
    private static final long serialVersionUID = 5109356097529382015L;

    /**
     * Each constant maps to one letter, which is the first character of the text form and the char
     * written in the binary form. valueOf(char) returns null for any other letter, so an unknown
     * code leaves the type null rather than failing.
     */
    public static enum Type {
        COMBINER, ADAPTER, SQL;

        public char toChar()
        {
            switch (this)
            {
                case COMBINER:
                    return 'C';
                case ADAPTER:
                    return 'A';
                case SQL:
                    return 'S';
            }
            // Not reached for the three constants, but Java requires a return after a switch with
            // no default.
            return 0;

        }

        public static Type valueOf(char ch)
        {
            switch (ch)
            {
                case 'C':
                    return COMBINER;
                case 'A':
                    return ADAPTER;
                case 'S':
                    return SQL;
                default:
                    return null;
            }
        }
    };

    private String        valueFormula;
    private String        weightFormula;
    private String        sqlValueFormula;
    private String        sqlWeightFormula;
    /**
     * Each inner array is one rollup path of level ids. marshal, writeExternal and
     * getDistinctRollupLevelIds all need it to be non-null.
     */
    private int[][]       rollupLevelIds;
    private boolean       withDrilldown;

    private Type type;

    public Type getType()
    {
        return type;
    }

    public void setType(Type type)
    {
        this.type = type;
    }

    public int[][] getRollupLevelIds()
    {
        return rollupLevelIds;
    }

    public void setRollupLevelIds(int[][] rollupLevelIds)
    {
        this.rollupLevelIds = rollupLevelIds;
    }

    public boolean isWithDrilldown()
    {
        return withDrilldown;
    }

    public void setWithDrilldown(boolean withDrilldown)
    {
        this.withDrilldown = withDrilldown;
    }

    public String getValueFormula()
    {
        return valueFormula;
    }

    public void setValueFormula(String valueFormula)
    {
        this.valueFormula = valueFormula;
    }

    public String getWeightFormula()
    {
        return weightFormula;
    }

    public void setWeightFormula(String weightFormula)
    {
        this.weightFormula = weightFormula;
    }

    public String getSqlValueFormula()
    {
        return sqlValueFormula;
    }

    public void setSqlValueFormula(String sqlValueFormula)
    {
        this.sqlValueFormula = sqlValueFormula;
    }

    public String getSqlWeightFormula()
    {
        return sqlWeightFormula;
    }

    public void setSqlWeightFormula(String sqlWeightFormula)
    {
        this.sqlWeightFormula = sqlWeightFormula;
    }

    /**
     * Requires type and rollupLevelIds to be set, and writes null formulas as empty fields.
     * Example: COMBINER, drilldown on, paths {1,2} and {3}, value "a", weight null, SQL "x" and
     * "y" gives "CT1,2|3;a;;x;y".
     */
    @Override
    public String marshal()
    {
        StringBuffer b = new StringBuffer();
        b.append(type.toChar());
        b.append(withDrilldown ? 'T':'F');

        // Paths are separated by '|' and ids within a path by ','. The four formulas then follow,
        // each after a ';'.
        for (int i = 0; i < rollupLevelIds.length; i++)
        {
            if (i > 0)
                b.append("|");
            for (int j = 0; j < rollupLevelIds[i].length; j++)
            {
                if (j > 0)
                    b.append(",");
                b.append(rollupLevelIds[i][j]);
            }
        }
        b.append(";");
        if (valueFormula != null)
            b.append(valueFormula);
        b.append(";");
        if (weightFormula != null)
            b.append(weightFormula);
        b.append(";");
        if (sqlValueFormula != null)
            b.append(sqlValueFormula);
        b.append(";");
        if (sqlWeightFormula != null)
            b.append(sqlWeightFormula);

        return b.toString();
    }

    /**
     * Builds a new instance rather than filling this one. state must be at least two characters
     * long: the first is the type code and the second is 'T' for drilldown, with any other
     * character meaning false.
     */
    public static RollupFormula unmarshalFormula(String state) throws OMIllegalStateException, OMIllegalArgumentException
    {
        RollupFormula rollupFormula = new RollupFormula();
        rollupFormula.setType(Type.valueOf(state.charAt(0)));
        rollupFormula.withDrilldown = (state.charAt(1) == 'T');
        FastTokenizer st       = new FastTokenizer(";");
        ArrayList     tokens   = st.parse(state.substring(2));
        // The rest must split into exactly five ';' tokens, the path list and the four formulas,
        // and the path list must yield at least one path. Otherwise the exception at the end is
        // thrown.
        if (tokens.size () == 5)
        {

            st.setDelimiter("|");
            ArrayList rollupPaths = st.parse((String) tokens.get(0));
            if (rollupPaths.size() != 0)
            {
                st.setDelimiter(",");
                rollupFormula.rollupLevelIds = new int[rollupPaths.size()][];
                for (int i = 0; i < rollupPaths.size(); i++)
                {
                    // A non-numeric id is reported with the same message as a malformed layout.
                    ArrayList ids                     = st.parse((String) rollupPaths.get(i));
                    rollupFormula.rollupLevelIds[i] = new int[ids.size()];
                    try
                    {
                        for (int j = 0; j < ids.size(); j++)
                        {
                            rollupFormula.rollupLevelIds[i][j] = Integer.parseInt((String) ids.get(j));
                        }
                    }
                    catch (NumberFormatException ex)
                    {
                        throw new OMIllegalArgumentException("Invalid parameter for RollupSpec");
                    }
                }

                rollupFormula.valueFormula = (String)tokens.get(1);
                rollupFormula.weightFormula = (String)tokens.get(2);
                rollupFormula.sqlValueFormula = (String)tokens.get(3);
                rollupFormula.sqlWeightFormula = (String)tokens.get(4);

                return rollupFormula;
            }
        }
        throw new OMIllegalArgumentException("Invalid parameter for RollupSpec");
    }

    /**
     * Reads the fields in exactly the order writeExternal writes them: type char, drilldown flag,
     * path count, then each path's length and ids, then the four formulas. An empty formula string
     * is turned into null, so a formula set to empty text comes back as null.
     */
    public void readExternal(ObjectInput in) throws IOException
    {
        type = Type.valueOf(in.readChar());
        withDrilldown = in.readBoolean();
        int sz = in.readInt();
        rollupLevelIds = new int[sz][];
        for (int i = 0; i < rollupLevelIds.length; i++)
        {
            sz = in.readInt();
            rollupLevelIds[i] = new int[sz];
                for (int j = 0; j < sz; j++)
                {
                    rollupLevelIds[i][j] = in.readInt();
                }

        }
        valueFormula = in.readUTF();
        if (valueFormula.length() == 0) valueFormula = null;
        weightFormula = in.readUTF();
        if (weightFormula.length() == 0) weightFormula = null;
        sqlValueFormula = in.readUTF();
        if (sqlValueFormula.length() == 0) sqlValueFormula = null;
        sqlWeightFormula = in.readUTF();
        if (sqlWeightFormula.length() == 0) sqlWeightFormula = null;
   }

    /**
     * type must be non-null here. Null formulas are written as empty strings, which readExternal
     * maps back to null.
     */
    public void writeExternal(ObjectOutput out) throws IOException
    {
        out.writeChar(type.toChar());
        out.writeBoolean(withDrilldown);
        out.writeInt(rollupLevelIds.length);
        for (int i = 0; i < rollupLevelIds.length; i++) {
            out.writeInt(rollupLevelIds[i].length);
            for (int j=0; j<rollupLevelIds[i].length; j++) {
                out.writeInt(rollupLevelIds[i][j]);
            }
        }
        out.writeUTF(valueFormula == null ? "" : valueFormula);
        out.writeUTF(weightFormula == null ? "" : weightFormula);
        out.writeUTF(sqlValueFormula == null ? "" : sqlValueFormula);
        out.writeUTF(sqlWeightFormula == null ? "" : sqlWeightFormula);
    }

    /**
     * Gathers every id from all paths into a set to drop duplicates and then copies them out. The
     * order follows HashSet iteration, not path order, so paths {1,2} and {2,3} give the three
     * values 1, 2 and 3 in no guaranteed order.
     */
    public int[] getDistinctRollupLevelIds()
    {
        HashSet ids = new HashSet();
        for (int i=0; i<rollupLevelIds.length; i++) {
            for (int j=0; j<rollupLevelIds[i].length; j++) {
                ids.add(rollupLevelIds[i][j]);
            }
        }
        int[] iids = new int[ids.size()];
        int n = 0;
        Iterator it = ids.iterator();
        while (it.hasNext())
            iids[n++] = ((Integer)it.next()).intValue();
        return iids;
    }
}
