/*
 * Writes EntityCourseRecord objects into an ObjectBox store. The nested Factory builds one cursor
 * per transaction, and put flattens a single object into one native collect call, then copies the
 * id the store returns back onto the object. The property ids are read once from
 * EntityCourseRecord_, so that class and this one must describe the same properties.
 */
package com.jk.module.db.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class EntityCourseRecordCursor extends Cursor<EntityCourseRecord> {
    private static final EntityCourseRecord_.EntityCourseRecordIdGetter ID_GETTER = EntityCourseRecord_.__ID_GETTER;

    /**
     * These are property ids, not positions. The collect call keys each value by them, and they
     * are fixed once when this class loads.
     */
    private static final int __ID_userId = EntityCourseRecord_.userId.id;
    private static final int __ID_type = EntityCourseRecord_.type.id;
    private static final int __ID_courseId = EntityCourseRecord_.courseId.id;
    private static final int __ID_courseCommendId = EntityCourseRecord_.courseCommendId.id;
    private static final int __ID_answer = EntityCourseRecord_.answer.id;

    @Override
    public long getId(EntityCourseRecord entity) {
        return ID_GETTER.getId(entity);
    }

    public EntityCourseRecordCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, EntityCourseRecord_.__INSTANCE, boxStore);
    }

    @Override
    public long put(EntityCourseRecord entity) {
        String userId = entity.getUserId();
        // A null userId is sent with id 0. That leaves the string slot empty instead of passing
        // null under a real property.
        int __id1 = userId != null ? __ID_userId : 0;
        // Slot order: userId is the first string; courseId, courseCommendId and the int type take
        // the three long slots; answer is the first int. Unused slots carry id 0. An entity id of
        // 0 lets the store assign a new one.
        long insertedId = collect313311(cursor, entity.id, 3, __id1, userId, 0, null, 0, null, 0, null, __ID_courseId, entity.getCourseId(), __ID_courseCommendId, entity.getCourseCommendId(), __ID_type, entity.getType(), __ID_answer, entity.getAnswer(), 0, 0, 0, 0, 0, 0, 0, 0);
        // The object now holds its stored id, so a later put updates the same record instead of
        // inserting a copy.
        entity.id = insertedId;
        return insertedId;
    }

    /**
     * ObjectBox calls this through EntityCourseRecord_.__CURSOR_FACTORY whenever it needs a cursor
     * inside a transaction.
     */
    static final class Factory implements CursorFactory<EntityCourseRecord> {
        public Cursor<EntityCourseRecord> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new EntityCourseRecordCursor(tx, cursor, boxStore);
        }
    }
}
