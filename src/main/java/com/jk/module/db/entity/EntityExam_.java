/*
 * Holds the ObjectBox metadata for EntityExam: entity name and id, the Java class, eight Property
 * descriptors used to build queries, the id property, an id getter and the cursor factory. The
 * interface getters only return these static fields. EntityExamCursor copies each property's id
 * from here when it loads and uses those ids as keys in put. Its constructor passes __INSTANCE to
 * the base cursor, so both classes must describe the same field list.
 */
package com.jk.module.db.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "EntityExam". Can be used for QueryBuilder and for referencing DB names.
 */
public final class EntityExam_ implements EntityInfo<EntityExam> {

    public static final String __DB_NAME = "EntityExam";

    public static final int __ENTITY_ID = 5;

    public static final String __ENTITY_NAME = "EntityExam";

    public static final Class<EntityExam> __ENTITY_CLASS = EntityExam.class;

    public static final CursorFactory<EntityExam> __CURSOR_FACTORY = new EntityExamCursor.Factory();

    @Internal
    static final EntityExamIdGetter __ID_GETTER = new EntityExamIdGetter();

    /**
     * This is declared ahead of the Property fields because Java runs static initializers in
     * order, and each Property below takes __INSTANCE as its owner.
     */
    public final static EntityExam_ __INSTANCE = new EntityExam_();

    public final static Property<EntityExam> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * userId and createTime are the two String properties, which is why the cursor checks them for
     * null before writing.
     */
    public final static Property<EntityExam> userId = new Property<>(__INSTANCE, 1, 2, String.class, "userId");

    public final static Property<EntityExam> createTime = new Property<>(__INSTANCE, 2, 3, String.class, "createTime");

    public final static Property<EntityExam> kmType = new Property<>(__INSTANCE, 3, 4, int.class, "kmType");

    public final static Property<EntityExam> carType = new Property<>(__INSTANCE, 4, 5, int.class, "carType");

    public final static Property<EntityExam> lenOver = new Property<>(__INSTANCE, 5, 6, int.class, "lenOver");

    public final static Property<EntityExam> lenUse = new Property<>(__INSTANCE, 6, 7, int.class, "lenUse");

    public final static Property<EntityExam> score = new Property<>(__INSTANCE, 7, 8, int.class, "score");

    /**
     * The array must follow all eight Property fields in the source, or it would capture nulls;
     * its order follows the ordinals 0 to 7.
     */
    @SuppressWarnings("unchecked")
    public final static Property<EntityExam>[] __ALL_PROPERTIES = new Property[]{
            id,
            userId,
            createTime,
            kmType,
            carType,
            lenOver,
            lenUse,
            score
    };

    public final static Property<EntityExam> __ID_PROPERTY = id;

    @Override
    public Class<EntityExam> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Property<EntityExam>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public IdGetter<EntityExam> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public Property<EntityExam> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public CursorFactory<EntityExam> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class EntityExamIdGetter implements IdGetter<EntityExam> {
        @Override
        public long getId(EntityExam object) {
            return object.id;
        }
    }

}
