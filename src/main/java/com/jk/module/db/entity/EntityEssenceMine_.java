/*
 * Describes the EntityEssenceMine entity to ObjectBox: name, entity id, Property handles for id,
 * userId, questionId, createTime and content, plus the id getter and cursor factory. The static
 * block builds every handle after __INSTANCE exists, since each Property refers to it. The
 * interface methods only return these statics, and the cursor reads its property ids from the
 * handles defined here.
 */
package com.jk.module.db.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class EntityEssenceMine_ implements EntityInfo<EntityEssenceMine> {
    public static final Property<EntityEssenceMine>[] __ALL_PROPERTIES;
    public static final EntityEssenceMine_ __INSTANCE = new EntityEssenceMine_();
    public static final String __DB_NAME = "EntityEssenceMine";
    /**
     * The same value is returned as a literal by getEntityId, so update both together.
     */
    public static final int __ENTITY_ID = 7;
    public static final Property<EntityEssenceMine> __ID_PROPERTY;
    public static final String __ENTITY_NAME = "EntityEssenceMine";
    static final EntityEssenceMineIdGetter __ID_GETTER;
    public static final Class<EntityEssenceMine> __ENTITY_CLASS;
    public static final CursorFactory<EntityEssenceMine> __CURSOR_FACTORY;
    public static final Property<EntityEssenceMine> id;
    public static final Property<EntityEssenceMine> userId;
    public static final Property<EntityEssenceMine> questionId;
    public static final Property<EntityEssenceMine> createTime;
    public static final Property<EntityEssenceMine> content;

    public Class<EntityEssenceMine> getEntityClass() {
        return __ENTITY_CLASS;
    }

    public int getEntityId() {
        return 7;
    }

    public String getEntityName() {
        return "EntityEssenceMine";
    }

    public Property<EntityEssenceMine>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<EntityEssenceMine> getIdProperty() {
        return __ID_PROPERTY;
    }

    public IdGetter<EntityEssenceMine> getIdGetter() {
        return __ID_GETTER;
    }

    public CursorFactory<EntityEssenceMine> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    public String getDbName() {
        return "EntityEssenceMine";
    }

    static {
        // Arguments: owning info, position in __ALL_PROPERTIES, the property id the cursor sends,
        // the Java type and the name. The true and name arguments mark id as the primary key.
        id = new Property(__INSTANCE, 0, 1, Long.TYPE, "id", true, "id");
        userId = new Property(__INSTANCE, 1, 2, String.class, "userId");
        // questionId is an int here, while the cursor passes it through its second long slot.
        questionId = new Property(__INSTANCE, 2, 3, Integer.TYPE, "questionId");
        createTime = new Property(__INSTANCE, 3, 4, Long.TYPE, "createTime");
        // content is the only second string property, which is why the cursor fills that string
        // slot with it.
        content = new Property(__INSTANCE, 4, 5, String.class, "content");
        // Each handle's index in this array must match its second constructor argument.
        __ALL_PROPERTIES = new Property[]{id, userId, questionId, createTime, content};
        __ID_PROPERTY = id;
        __ID_GETTER = new EntityEssenceMineIdGetter();
        __ENTITY_CLASS = EntityEssenceMine.class;
        __CURSOR_FACTORY = new EntityEssenceMineCursor.Factory();
    }

    static final class EntityEssenceMineIdGetter implements IdGetter<EntityEssenceMine> {
        EntityEssenceMineIdGetter() {
        }

        public long getId(EntityEssenceMine object) {
            // Reads the public field. It holds 0 until the first put.
            return object.id;
        }
    }
}
