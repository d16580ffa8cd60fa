/*
 * Writes EntityExamQuestion objects to the ObjectBox store. The nested Factory builds a cursor for
 * each transaction. put sends the four non-id properties, keyed by ids taken from
 * EntityExamQuestion_, through a single native call and then stores the returned id on the entity.
 */
package com.jk.module.db.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class EntityExamQuestionCursor extends Cursor<EntityExamQuestion> {
    private final static EntityExamQuestion_.EntityExamQuestionIdGetter ID_GETTER = EntityExamQuestion_.__ID_GETTER;

    private final static int __ID_examId = EntityExamQuestion_.examId.id;
    private final static int __ID_questionId = EntityExamQuestion_.questionId.id;
    private final static int __ID_userPick = EntityExamQuestion_.userPick.id;
    private final static int __ID_isTrue = EntityExamQuestion_.isTrue.id;

    @Internal
    static final class Factory implements CursorFactory<EntityExamQuestion> {
        @Override
        public Cursor<EntityExamQuestion> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new EntityExamQuestionCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    public EntityExamQuestionCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, EntityExamQuestion_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(EntityExamQuestion entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(EntityExamQuestion entity) {
        // The entity has no string properties, so a call with only numeric slots is used. isTrue
        // goes in as 1 or 0 because it travels as a number. If entity.id is 0, the store assigns
        // an id, and that id is copied back below.
        long __assignedId = collect004000(cursor, entity.id, 3, __ID_examId, entity.getExamId(), __ID_questionId, entity.getQuestionId(), __ID_userPick, entity.getUserPick(), __ID_isTrue, entity.isTrue() ? 1 :0);
        entity.id = __assignedId;
        return __assignedId;
    }

}
