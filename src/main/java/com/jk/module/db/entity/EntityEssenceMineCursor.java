/*
 * Writes EntityEssenceMine objects into an ObjectBox store. put collects userId and content as
 * strings and createTime and questionId as longs, sends them in one native call keyed by the ids
 * cached from EntityEssenceMine_, and copies the returned id onto the entity. The nested Factory
 * makes one cursor per transaction.
 */
package com.jk.module.db.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class EntityEssenceMineCursor extends Cursor<EntityEssenceMine> {
    private static final EntityEssenceMine_.EntityEssenceMineIdGetter ID_GETTER = EntityEssenceMine_.__ID_GETTER;

    private static final int __ID_userId = EntityEssenceMine_.userId.id;
    private static final int __ID_questionId = EntityEssenceMine_.questionId.id;
    private static final int __ID_createTime = EntityEssenceMine_.createTime.id;
    private static final int __ID_content = EntityEssenceMine_.content.id;

    @Override
    public long getId(EntityEssenceMine entity) {
        return ID_GETTER.getId(entity);
    }

    public EntityEssenceMineCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, EntityEssenceMine_.__INSTANCE, boxStore);
    }

    @Override
    public long put(EntityEssenceMine entity) {
        String userId = entity.getUserId();
        // A null userId is sent with id 0, so that string slot is skipped.
        int __id1 = userId != null ? __ID_userId : 0;
        String content = entity.getContent();
        // content gets the same null handling, in the second string slot.
        int __id5 = content != null ? __ID_content : 0;
        // createTime is the first long slot and the int questionId is widened into the second. All
        // remaining slots carry id 0. An entity id of 0 means the store assigns a new one.
        long insertedId = collect313311(cursor, entity.id, 3, __id1, userId, __id5, content, 0, null, 0, null, __ID_createTime, entity.getCreateTime(), __ID_questionId, entity.getQuestionId(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // With the id written back, putting this object again updates its record.
        entity.id = insertedId;
        return insertedId;
    }

    static final class Factory implements CursorFactory<EntityEssenceMine> {
        public Cursor<EntityEssenceMine> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new EntityEssenceMineCursor(tx, cursor, boxStore);
        }
    }
}
