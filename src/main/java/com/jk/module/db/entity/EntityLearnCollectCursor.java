/*
 * Persists EntityLearnCollect objects through ObjectBox. The store gets a cursor from the nested
 * Factory registered in EntityLearnCollect_. put collects the two strings and three numbers under
 * the property ids cached from that class, issues one native write and stores the returned id on
 * the entity.
 */
package com.jk.module.db.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class EntityLearnCollectCursor extends Cursor<EntityLearnCollect> {
    private final static EntityLearnCollect_.EntityLearnCollectIdGetter ID_GETTER = EntityLearnCollect_.__ID_GETTER;

    private final static int __ID_userId = EntityLearnCollect_.userId.id;
    private final static int __ID_questionId = EntityLearnCollect_.questionId.id;
    private final static int __ID_createTime = EntityLearnCollect_.createTime.id;
    private final static int __ID_kmType = EntityLearnCollect_.kmType.id;
    private final static int __ID_carType = EntityLearnCollect_.carType.id;

    @Internal
    static final class Factory implements CursorFactory<EntityLearnCollect> {
        @Override
        public Cursor<EntityLearnCollect> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new EntityLearnCollectCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    public EntityLearnCollectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, EntityLearnCollect_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(EntityLearnCollect entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(EntityLearnCollect entity) {
        String userId = entity.getUserId();
        // A null string gets id 0, so its slot is skipped, the same marker the padding slots
        // carry.
        int __id2 = userId != null ? __ID_userId : 0;
        String createTime = entity.getCreateTime();
        int __id3 = createTime != null ? __ID_createTime : 0;

        // questionId goes in the first numeric slot, then kmType and carType; the remaining
        // numeric slots are padded with id 0 and value 0. An entity id of 0 makes the store assign
        // a new one.
        long __assignedId = collect313311(cursor, entity.id, 3, __id2, userId, __id3, createTime, 0, null, 0, null, __ID_questionId, entity.getQuestionId(), __ID_kmType, entity.getKmType(), __ID_carType, entity.getCarType(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.id = __assignedId;
        return __assignedId;
    }

}
