/*
 * Describes the EntityExamQuestion entity to ObjectBox: its names, numeric entity id, Java class,
 * the Property objects used in queries, which property is the id, how to read an id, and which
 * factory builds its cursor. Each getter returns one of the static fields. The shared __INSTANCE
 * is what every Property and the cursor's constructor point back to. EntityExamQuestionCursor
 * copies the property ids from here, so renumbering a property changes what its put writes.
 */
package com.jk.module.db.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "EntityExamQuestion". Can be used for QueryBuilder and for referencing DB names.
 */
public final class EntityExamQuestion_ implements EntityInfo<EntityExamQuestion> {

    public static final String __DB_NAME = "EntityExamQuestion";

    public static final int __ENTITY_ID = 4;

    public static final String __ENTITY_NAME = "EntityExamQuestion";

    public static final Class<EntityExamQuestion> __ENTITY_CLASS = EntityExamQuestion.class;

    public static final CursorFactory<EntityExamQuestion> __CURSOR_FACTORY = new EntityExamQuestionCursor.Factory();

    @Internal
    static final EntityExamQuestionIdGetter __ID_GETTER = new EntityExamQuestionIdGetter();

    /**
     * This must stay above the Property fields: static fields initialize top to bottom, so a
     * Property declared above it would get a null owner.
     */
    public final static EntityExamQuestion_ __INSTANCE = new EntityExamQuestion_();

    /**
     * The arguments are the owner, the property's position, its id, its Java type and its name;
     * the trailing true and "id" mark it as the id property and set its stored name.
     */
    public final static Property<EntityExamQuestion> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<EntityExamQuestion> examId = new Property<>(__INSTANCE, 1, 2, long.class, "examId");

    public final static Property<EntityExamQuestion> questionId = new Property<>(__INSTANCE, 2, 3, int.class, "questionId");

    public final static Property<EntityExamQuestion> userPick = new Property<>(__INSTANCE, 3, 4, int.class, "userPick");

    public final static Property<EntityExamQuestion> isTrue = new Property<>(__INSTANCE, 4, 5, boolean.class, "isTrue");

    /**
     * The array is built after the properties, so none of its entries is still null; its order
     * matches the ordinals 0 to 4.
     */
    @SuppressWarnings("unchecked")
    public final static Property<EntityExamQuestion>[] __ALL_PROPERTIES = new Property[]{
            id,
            examId,
            questionId,
            userPick,
            isTrue
    };

    public final static Property<EntityExamQuestion> __ID_PROPERTY = id;

    @Override
    public Class<EntityExamQuestion> getEntityClass() {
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
    public Property<EntityExamQuestion>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public IdGetter<EntityExamQuestion> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public Property<EntityExamQuestion> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public CursorFactory<EntityExamQuestion> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * The cursor's getId delegates here, and it reads the id field directly rather than through a
     * getter.
     */
    @Internal
    static final class EntityExamQuestionIdGetter implements IdGetter<EntityExamQuestion> {
        @Override
        public long getId(EntityExamQuestion object) {
            return object.id;
        }
    }

}
