/*
 * Writes EntityExam objects into an ObjectBox store. EntityExam_ registers the nested Factory, and
 * the store calls createCursor on it to get a cursor bound to a transaction. put then packs the
 * entity's fields, keyed by the property ids copied from EntityExam_, into one native collect call
 * and writes the returned id back into the entity.
 */
package com.jk.module.db.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class EntityExamCursor extends Cursor<EntityExam> {
    private final static EntityExam_.EntityExamIdGetter ID_GETTER = EntityExam_.__ID_GETTER;

    /**
     * Property ids are read once, when the class loads, so put does not look them up on every
     * write; they must stay in step with the ids declared in EntityExam_.
     */
    private final static int __ID_userId = EntityExam_.userId.id;
    private final static int __ID_createTime = EntityExam_.createTime.id;
    private final static int __ID_kmType = EntityExam_.kmType.id;
    private final static int __ID_carType = EntityExam_.carType.id;
    private final static int __ID_lenOver = EntityExam_.lenOver.id;
    private final static int __ID_lenUse = EntityExam_.lenUse.id;
    private final static int __ID_score = EntityExam_.score.id;

    @Internal
    static final class Factory implements CursorFactory<EntityExam> {
        @Override
        public Cursor<EntityExam> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new EntityExamCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    public EntityExamCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, EntityExam_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(EntityExam entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(EntityExam entity) {
        String userId = entity.getUserId();
        // An id of 0 marks a slot as unused, the same marker the padding slots use, so a null
        // userId or createTime is left out of the stored record.
        int __id1 = userId != null ? __ID_userId : 0;
        String createTime = entity.getCreateTime();
        int __id2 = createTime != null ? __ID_createTime : 0;

        // Slots are positional: four object slots (two strings, then two padded with 0 and null),
        // then the numeric pairs, then zero padding. An entity id of 0 makes the store assign a
        // new id.
        long __assignedId = collect313311(cursor, entity.id, 3, __id1, userId, __id2, createTime, 0, null, 0, null, __ID_kmType, entity.getKmType(), __ID_carType, entity.getCarType(), __ID_lenOver, entity.getLenOver(), __ID_lenUse, entity.getLenUse(), __ID_score, entity.getScore(), 0, 0, 0, 0, 0, 0);
        // Writing the assigned id back means a second put of the same object updates that row
        // instead of adding another one.
        entity.id = __assignedId;
        return __assignedId;
    }

}
