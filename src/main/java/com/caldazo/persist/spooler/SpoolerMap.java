package com.caldazo.persist.spooler;

import com.caldazo.jdbc.relation.dictionary.FieldDescriptor;
import com.caldazo.jdbc.relation.dictionary.FieldDescriptors;
import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.jdbc.type.dictionary.TypeDescriptor;
import com.caldazo.persist.uid.KeyGenerator;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps bean classes to relations of a spooler: each field of the relation is read from the
 * bean getter of the same name (getParent_SnapshotKey for PARENT_SNAPSHOTKEY); a PKUID field
 * the bean has no getter for gets a key of the key generator.
 */
public class SpoolerMap {

    public static final String PKUID = "PKUID";

    protected final Spooler spooler;
    protected final KeyGenerator keyGenerator;

    public SpoolerMap(Spooler spooler, KeyGenerator keyGenerator) {
        this.spooler = spooler;
        this.keyGenerator = keyGenerator;
    }

    /**
     * Registers the insert of a bean class into a relation; the handler writes the beans.
     */
    public SpoolerHandler registerDirect(Class beanClass, String relationName) {
        // getRelation gives the relation an index in the spooler; lookupRelation would not.
        Relation relation = this.spooler.getRelation(relationName);
        if (relation == null) {
            throw new IllegalArgumentException("The relation " + relationName + " is not declared.");
        }
        Method[] methods = beanClass.getMethods();
        List getters = new ArrayList();
        List types = new ArrayList();
        StringBuffer columns = new StringBuffer();
        StringBuffer marks = new StringBuffer();
        FieldDescriptors fields = relation.getFieldDescriptors();
        for (int i = 0; i < fields.size(); i++) {
            FieldDescriptor field = fields.get(i);
            // The PKUID column always takes a generated key (DrilldownSnapshot's own stays null).
            Method getter = PKUID.equalsIgnoreCase(field.getFieldName()) ? null : getter(methods, field.getFieldName());
            // Fields without a getter are left out of the INSERT. PKUID is never left out, getter
            // or not.
            if (getter == null && !PKUID.equalsIgnoreCase(field.getFieldName())) {
                continue;
            }
            getters.add(getter);
            types.add(field.getFieldType());
            columns.append(columns.length() == 0 ? "" : ",").append(field.getFieldName());
            marks.append(marks.length() == 0 ? "?" : ",?");
        }
        // One bean makes one row.
        SpoolerContext context = new SpoolerContext(relation, 1);
        // Example: fields PKUID, NAME, AGE and a bean with only getName give INSERT INTO rel
        // (PKUID,NAME) VALUES (?,?).
        context.setInsertPreparedStatementStr("INSERT INTO " + relation.getFullName() + " (" + columns
                + ") VALUES (" + marks + ")");
        context.setInsertPreparedStatementTypes((TypeDescriptor[]) types.toArray(new TypeDescriptor[types.size()]));
        context = this.spooler.registerPersistenceContext(context);
        return new SpoolerHandler(this.spooler, context.getIdentifier(),
                (Method[]) getters.toArray(new Method[getters.size()]), this.keyGenerator);
    }

    private static Method getter(Method[] methods, String field) {
        for (int i = 0; i < methods.length; i++) {
            String name = methods[i].getName();
            // The match ignores case after "get", so getParent_SnapshotKey matches
            // PARENT_SNAPSHOTKEY. The first match in getMethods order wins.
            if (name.startsWith("get") && methods[i].getParameterTypes().length == 0
                    && name.substring(3).equalsIgnoreCase(field)) {
                return methods[i];
            }
        }
        return null;
    }
}
