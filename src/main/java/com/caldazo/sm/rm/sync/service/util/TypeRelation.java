package com.caldazo.sm.rm.sync.service.util;

import com.caldazo.jdbc.relation.dictionary.FieldDescriptor;
import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.jdbc.type.simple.DoubleDescriptor;
import com.caldazo.jdbc.type.simple.IntegerDescriptor;
import com.caldazo.jdbc.type.simple.StringDescriptor;
import com.caldazo.jdbc.type.simple.TimeStampDescriptor;
import com.caldazo.sm.rm.cache.spi.CachedResourceType;
import com.caldazo.sm.rm.dom.type.RTAttribute;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;

import java.sql.Types;

/**
 * The relations of a resource type's synchronisation rows: for every level but the last (total)
 * one, LEVEL.USERLABEL, LEVEL.TIMEZONE when the type has a time zone, and the level's attributes.
 */
public final class TypeRelation {

    private TypeRelation() {
    }

    /**
     * The relation of the rows sent to the sync service; timezones are sent as ids.
     */
    public static Relation createTypeRelation(CachedResourceType type) {
        return create(type.getName().toUpperCase(), type, false);
    }

    /**
     * The relation of the rows read from the CSV file; timezones are read as names.
     */
    public static Relation createInputRelation(CachedResourceType type) {
        return create("INPUT", type, true);
    }

    private static Relation create(String name, CachedResourceType type, boolean input) {
        Relation relation = Relation.createRelation(name);
        RollupLevel[] levels = type.getLevels();
        RTAttribute[] attr = type.getAttributes() == null ? new RTAttribute[0] : type.getAttributes();
        // The last level is skipped; a type with one level or none gives an empty relation.
        for (int i = 0; i < levels.length - 1; i++) {
            // For example, a level named "Site" gives field names such as SITE.USERLABEL.
            String level = levels[i].getName().toUpperCase() + '.';
            add(relation, level + "USERLABEL", Types.VARCHAR);
            if (type.getTzIndex() >= 0) {
                add(relation, level + "TIMEZONE", input ? Types.VARCHAR : Types.INTEGER);
            }
            for (int j = 0; j < attr.length; j++) {
                // An attribute with level 0 or below belongs to every level; otherwise it belongs
                // only to the level with that id.
                if (attr[j].getLevel() <= 0 || attr[j].getLevel() == levels[i].getId()) {
                    // Reference attributes are carried as strings.
                    add(relation, level + attr[j].getName().toUpperCase(),
                        attr[j].getReftype() != null ? Types.VARCHAR : attr[j].getType());
                }
            }
        }
        return relation;
    }

    /**
     * Only NUMERIC (as double), INTEGER and TIMESTAMP get their own descriptor; every other SQL
     * type is read as a string.
     */
    private static void add(Relation relation, String name, int type) {
        FieldDescriptor fd = new FieldDescriptor(name);
        switch (type) {
        case Types.NUMERIC:
            fd.setFieldType(new DoubleDescriptor());
            break;
        case Types.INTEGER:
            fd.setFieldType(new IntegerDescriptor());
            break;
        case Types.TIMESTAMP:
            fd.setFieldType(new TimeStampDescriptor());
            break;
        default:
            fd.setFieldType(new StringDescriptor());
        }
        relation.addFieldDescriptor(fd);
    }
}
