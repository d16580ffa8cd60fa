/*
 * Describes the EntityCourseRecord entity to ObjectBox: its name, entity id, the six Property
 * handles used by queries and by the cursor, the id getter and the cursor factory. __INSTANCE is
 * initialized before the static block because static initializers run in textual order, so each
 * Property can point back at it. Every getter returns one of these shared statics, so all callers
 * see the same objects.
 */
package com.jk.module.db.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class EntityCourseRecord_ implements EntityInfo<EntityCourseRecord> {
    public static final Property<EntityCourseRecord>[] __ALL_PROPERTIES;
    public static final EntityCourseRecord_ __INSTANCE = new EntityCourseRecord_();
    public static final String __DB_NAME = "EntityCourseRecord";
    /**
     * getEntityId returns the literal rather than this field, so the two values must be kept equal
     * by hand.
     */
    public static final int __ENTITY_ID = 11;
    public static final Property<EntityCourseRecord> __ID_PROPERTY;
    public static final String __ENTITY_NAME = "EntityCourseRecord";
    static final EntityCourseRecordIdGetter __ID_GETTER;
    public static final Class<EntityCourseRecord> __ENTITY_CLASS;
    public static final CursorFactory<EntityCourseRecord> __CURSOR_FACTORY;
    public static final Property<EntityCourseRecord> id;
    public static final Property<EntityCourseRecord> userId;
    public static final Property<EntityCourseRecord> type;
    public static final Property<EntityCourseRecord> courseId;
    public static final Property<EntityCourseRecord> courseCommendId;
    public static final Property<EntityCourseRecord> answer;

    public Class<EntityCourseRecord> getEntityClass() {
        return __ENTITY_CLASS;
    }

    public int getEntityId() {
        return 11;
    }

    public String getEntityName() {
        return "EntityCourseRecord";
    }

    public Property<EntityCourseRecord>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<EntityCourseRecord> getIdProperty() {
        return __ID_PROPERTY;
    }

    public IdGetter<EntityCourseRecord> getIdGetter() {
        return __ID_GETTER;
    }

    public CursorFactory<EntityCourseRecord> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    public String getDbName() {
        return "EntityCourseRecord";
    }

    static {
        // Arguments are the owning info, the position in __ALL_PROPERTIES, the property id the
        // cursor sends with each value, the Java type and the name. The extra true and name mark
        // id as the primary key.
        id = new Property(__INSTANCE, 0, 1, Long.TYPE, "id", true, "id");
        userId = new Property(__INSTANCE, 1, 2, String.class, "userId");
        // type is an int here, while the cursor passes it through a long slot. Java widens the
        // value on the way in.
        type = new Property(__INSTANCE, 2, 3, Integer.TYPE, "type");
        courseId = new Property(__INSTANCE, 3, 4, Long.TYPE, "courseId");
        courseCommendId = new Property(__INSTANCE, 4, 5, Long.TYPE, "courseCommendId");
        answer = new Property(__INSTANCE, 5, 6, Integer.TYPE, "answer");
        // Array order must match the position given as each Property's second argument.
        __ALL_PROPERTIES = new Property[]{id, userId, type, courseId, courseCommendId, answer};
        __ID_PROPERTY = id;
        __ID_GETTER = new EntityCourseRecordIdGetter();
        __ENTITY_CLASS = EntityCourseRecord.class;
        // The factory is only stored here. Cursors are created later, per transaction, through
        // getCursorFactory.
        __CURSOR_FACTORY = new EntityCourseRecordCursor.Factory();
    }

    static final class EntityCourseRecordIdGetter implements IdGetter<EntityCourseRecord> {
        EntityCourseRecordIdGetter() {
        }

        public long getId(EntityCourseRecord object) {
            // Reads the public field directly. It stays 0 until the first put writes back the
            // assigned id.
            return object.id;
        }
    }
}
