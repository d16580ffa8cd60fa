/*
 * Describes the EntityEssenceLike entity to ObjectBox: name, entity id, the Property handles for
 * id, userId, essenceId and questionId, the id getter and the cursor factory. __INSTANCE is
 * initialized before the static block, which needs it to build each Property. Every interface
 * method returns one of these statics, and EntityEssenceLikeCursor takes its property ids from the
 * handles here.
 */
package com.jk.module.db.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class EntityEssenceLike_ implements EntityInfo<EntityEssenceLike> {
    public static final Property<EntityEssenceLike>[] __ALL_PROPERTIES;
    public static final EntityEssenceLike_ __INSTANCE = new EntityEssenceLike_();
    public static final String __DB_NAME = "EntityEssenceLike";
    /**
     * getEntityId repeats this value as a literal, so the two must stay equal.
     */
    public static final int __ENTITY_ID = 6;
    public static final Property<EntityEssenceLike> __ID_PROPERTY;
    public static final String __ENTITY_NAME = "EntityEssenceLike";
    static final EntityEssenceLikeIdGetter __ID_GETTER;
    public static final Class<EntityEssenceLike> __ENTITY_CLASS;
    public static final CursorFactory<EntityEssenceLike> __CURSOR_FACTORY;
    public static final Property<EntityEssenceLike> id;
    public static final Property<EntityEssenceLike> userId;
    public static final Property<EntityEssenceLike> essenceId;
    public static final Property<EntityEssenceLike> questionId;

    public Class<EntityEssenceLike> getEntityClass() {
        return __ENTITY_CLASS;
    }

    public int getEntityId() {
        return 6;
    }

    public String getEntityName() {
        return "EntityEssenceLike";
    }

    public Property<EntityEssenceLike>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<EntityEssenceLike> getIdProperty() {
        return __ID_PROPERTY;
    }

    public IdGetter<EntityEssenceLike> getIdGetter() {
        return __ID_GETTER;
    }

    public CursorFactory<EntityEssenceLike> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    public String getDbName() {
        return "EntityEssenceLike";
    }

    static {
        // Arguments: owning info, position in __ALL_PROPERTIES, property id used by the cursor,
        // Java type and name. The trailing true and name flag id as the primary key.
        id = new Property(__INSTANCE, 0, 1, Long.TYPE, "id", true, "id");
        userId = new Property(__INSTANCE, 1, 2, String.class, "userId");
        essenceId = new Property(__INSTANCE, 2, 3, Long.TYPE, "essenceId");
        // questionId is declared as an int, while the cursor writes it through a long slot.
        questionId = new Property(__INSTANCE, 3, 4, Integer.TYPE, "questionId");
        // The index of each handle here must equal its second constructor argument.
        __ALL_PROPERTIES = new Property[]{id, userId, essenceId, questionId};
        __ID_PROPERTY = id;
        __ID_GETTER = new EntityEssenceLikeIdGetter();
        __ENTITY_CLASS = EntityEssenceLike.class;
        __CURSOR_FACTORY = new EntityEssenceLikeCursor.Factory();
    }

    static final class EntityEssenceLikeIdGetter implements IdGetter<EntityEssenceLike> {
        EntityEssenceLikeIdGetter() {
        }

        public long getId(EntityEssenceLike object) {
            // Reads the public field. It is 0 until a put has assigned an id.
            return object.id;
        }
    }
}
