/*
 * Describes EntityLearnError to ObjectBox: names, entity id, class, eight Property descriptors
 * usable in queries, the id property, an id getter and the factory for EntityLearnErrorCursor.
 * Every interface method returns one of these static fields. The cursor copies each property's id
 * from here, and its constructor hands __INSTANCE to the base cursor. A change to a property's id
 * or type here therefore changes what is written for that field.
 */
package com.jk.module.db.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "EntityLearnError". Can be used for QueryBuilder and for referencing DB names.
 */
public final class EntityLearnError_ implements EntityInfo<EntityLearnError> {

    public static final String __DB_NAME = "EntityLearnError";

    public static final int __ENTITY_ID = 1;

    public static final String __ENTITY_NAME = "EntityLearnError";

    public static final Class<EntityLearnError> __ENTITY_CLASS = EntityLearnError.class;

    public static final CursorFactory<EntityLearnError> __CURSOR_FACTORY = new EntityLearnErrorCursor.Factory();

    @Internal
    static final EntityLearnErrorIdGetter __ID_GETTER = new EntityLearnErrorIdGetter();

    /**
     * This must be declared before the Property fields below, since static initialization runs top
     * to bottom and each Property takes this as its owner.
     */
    public final static EntityLearnError_ __INSTANCE = new EntityLearnError_();

    /**
     * The arguments are the owner, the position, the property id, the Java type and the name; the
     * trailing true and "id" mark it as the id property and set its stored name.
     */
    public final static Property<EntityLearnError> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<EntityLearnError> userId = new Property<>(__INSTANCE, 1, 2, String.class, "userId");

    public final static Property<EntityLearnError> questionId = new Property<>(__INSTANCE, 2, 3, long.class, "questionId");

    public final static Property<EntityLearnError> createTime = new Property<>(__INSTANCE, 3, 4, String.class, "createTime");

    public final static Property<EntityLearnError> kmType = new Property<>(__INSTANCE, 4, 5, int.class, "kmType");

    public final static Property<EntityLearnError> carType = new Property<>(__INSTANCE, 5, 6, int.class, "carType");

    public final static Property<EntityLearnError> itemPick = new Property<>(__INSTANCE, 6, 7, int.class, "itemPick");

    public final static Property<EntityLearnError> number = new Property<>(__INSTANCE, 7, 8, int.class, "number");

    /**
     * The array is declared after all eight properties so that none is null when it is filled; its
     * entries follow the ordinals 0 to 7.
     */
    @SuppressWarnings("unchecked")
    public final static Property<EntityLearnError>[] __ALL_PROPERTIES = new Property[]{
            id,
            userId,
            questionId,
            createTime,
            kmType,
            carType,
            itemPick,
            number
    };

    public final static Property<EntityLearnError> __ID_PROPERTY = id;

    @Override
    public Class<EntityLearnError> getEntityClass() {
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
    public Property<EntityLearnError>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public IdGetter<EntityLearnError> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public Property<EntityLearnError> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public CursorFactory<EntityLearnError> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * This reads the id field without a getter, and EntityLearnErrorCursor.getId delegates here.
     */
    @Internal
    static final class EntityLearnErrorIdGetter implements IdGetter<EntityLearnError> {
        @Override
        public long getId(EntityLearnError object) {
            return object.id;
        }
    }

}
