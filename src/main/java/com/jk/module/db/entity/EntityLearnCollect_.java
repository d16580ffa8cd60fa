/*
 * Supplies ObjectBox with the metadata for EntityLearnCollect: names, entity id, class, one
 * Property per stored field, the id property, an id getter and the factory that creates
 * EntityLearnCollectCursor. All of it lives in static fields that the interface getters return
 * unchanged, with __INSTANCE as the single shared description. The cursor caches the property ids
 * declared here and uses them as keys when it writes. A property's id and type here must therefore
 * match what put sends for it.
 */
package com.jk.module.db.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "EntityLearnCollect". Can be used for QueryBuilder and for referencing DB names.
 */
public final class EntityLearnCollect_ implements EntityInfo<EntityLearnCollect> {

    public static final String __DB_NAME = "EntityLearnCollect";

    public static final int __ENTITY_ID = 3;

    public static final String __ENTITY_NAME = "EntityLearnCollect";

    public static final Class<EntityLearnCollect> __ENTITY_CLASS = EntityLearnCollect.class;

    public static final CursorFactory<EntityLearnCollect> __CURSOR_FACTORY = new EntityLearnCollectCursor.Factory();

    @Internal
    static final EntityLearnCollectIdGetter __ID_GETTER = new EntityLearnCollectIdGetter();

    /**
     * Static fields initialize in declaration order, so this must stay above the Property fields
     * that pass it as their owner.
     */
    public final static EntityLearnCollect_ __INSTANCE = new EntityLearnCollect_();

    public final static Property<EntityLearnCollect> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<EntityLearnCollect> userId = new Property<>(__INSTANCE, 1, 2, String.class, "userId");

    /**
     * questionId is a long property, unlike kmType and carType, which are int.
     */
    public final static Property<EntityLearnCollect> questionId = new Property<>(__INSTANCE, 2, 3, long.class, "questionId");

    public final static Property<EntityLearnCollect> createTime = new Property<>(__INSTANCE, 3, 4, String.class, "createTime");

    public final static Property<EntityLearnCollect> kmType = new Property<>(__INSTANCE, 4, 5, int.class, "kmType");

    public final static Property<EntityLearnCollect> carType = new Property<>(__INSTANCE, 5, 6, int.class, "carType");

    /**
     * The array is built after every Property field so that it holds no nulls; its entries appear
     * in ordinal order, 0 to 5.
     */
    @SuppressWarnings("unchecked")
    public final static Property<EntityLearnCollect>[] __ALL_PROPERTIES = new Property[]{
            id,
            userId,
            questionId,
            createTime,
            kmType,
            carType
    };

    public final static Property<EntityLearnCollect> __ID_PROPERTY = id;

    @Override
    public Class<EntityLearnCollect> getEntityClass() {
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
    public Property<EntityLearnCollect>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public IdGetter<EntityLearnCollect> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public Property<EntityLearnCollect> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public CursorFactory<EntityLearnCollect> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * The cursor's getId delegates here, and it reads the id field directly rather than through a
     * getter.
     */
    @Internal
    static final class EntityLearnCollectIdGetter implements IdGetter<EntityLearnCollect> {
        @Override
        public long getId(EntityLearnCollect object) {
            return object.id;
        }
    }

}
