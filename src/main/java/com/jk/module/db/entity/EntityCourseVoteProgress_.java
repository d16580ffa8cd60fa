/*
 * Describes the EntityCourseVoteProgress entity to ObjectBox: its name, entity id, four Property
 * handles, the id getter and the cursor factory. The static block runs after __INSTANCE is set, so
 * every Property can refer to it. All the interface methods hand back these shared statics, and
 * the cursor reads its property ids from the handles defined here.
 */
package com.jk.module.db.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class EntityCourseVoteProgress_ implements EntityInfo<EntityCourseVoteProgress> {
    public static final Property<EntityCourseVoteProgress>[] __ALL_PROPERTIES;
    public static final EntityCourseVoteProgress_ __INSTANCE = new EntityCourseVoteProgress_();
    public static final String __DB_NAME = "EntityCourseVoteProgress";
    /**
     * getEntityId returns the literal instead of this field, so both must change together.
     */
    public static final int __ENTITY_ID = 12;
    public static final Property<EntityCourseVoteProgress> __ID_PROPERTY;
    public static final String __ENTITY_NAME = "EntityCourseVoteProgress";
    static final EntityCourseVoteProgressIdGetter __ID_GETTER;
    public static final Class<EntityCourseVoteProgress> __ENTITY_CLASS;
    public static final CursorFactory<EntityCourseVoteProgress> __CURSOR_FACTORY;
    public static final Property<EntityCourseVoteProgress> id;
    public static final Property<EntityCourseVoteProgress> courseId;
    public static final Property<EntityCourseVoteProgress> pickCount;
    public static final Property<EntityCourseVoteProgress> updateTime;

    public Class<EntityCourseVoteProgress> getEntityClass() {
        return __ENTITY_CLASS;
    }

    public int getEntityId() {
        return 12;
    }

    public String getEntityName() {
        return "EntityCourseVoteProgress";
    }

    public Property<EntityCourseVoteProgress>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<EntityCourseVoteProgress> getIdProperty() {
        return __ID_PROPERTY;
    }

    public IdGetter<EntityCourseVoteProgress> getIdGetter() {
        return __ID_GETTER;
    }

    public CursorFactory<EntityCourseVoteProgress> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    public String getDbName() {
        return "EntityCourseVoteProgress";
    }

    static {
        // Property ids here do not follow field order: id carries 3, while courseId and pickCount
        // carry 1 and 2. The cursor sends the third argument with each value, so changing one
        // would file stored values under a different property.
        id = new Property(__INSTANCE, 0, 3, Long.TYPE, "id", true, "id");
        courseId = new Property(__INSTANCE, 1, 1, Long.TYPE, "courseId");
        pickCount = new Property(__INSTANCE, 2, 2, String.class, "pickCount");
        updateTime = new Property(__INSTANCE, 3, 4, Long.TYPE, "updateTime");
        // Positions in this array follow the second constructor argument (0 to 3), not the
        // property ids.
        __ALL_PROPERTIES = new Property[]{id, courseId, pickCount, updateTime};
        __ID_PROPERTY = id;
        __ID_GETTER = new EntityCourseVoteProgressIdGetter();
        __ENTITY_CLASS = EntityCourseVoteProgress.class;
        __CURSOR_FACTORY = new EntityCourseVoteProgressCursor.Factory();
    }

    static final class EntityCourseVoteProgressIdGetter implements IdGetter<EntityCourseVoteProgress> {
        EntityCourseVoteProgressIdGetter() {
        }

        public long getId(EntityCourseVoteProgress object) {
            // Goes through the getter because the entity's id field is private.
            return object.getId();
        }
    }
}
