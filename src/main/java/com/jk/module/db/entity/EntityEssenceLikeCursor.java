/*
 * Writes EntityEssenceLike objects into an ObjectBox store. put packs userId, essenceId and
 * questionId into one native collect call using the property ids cached from EntityEssenceLike_,
 * then writes the id the store returns onto the entity's public id field. The nested Factory
 * supplies one cursor per transaction.
 */
package com.jk.module.db.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class EntityEssenceLikeCursor extends Cursor<EntityEssenceLike> {
    private static final EntityEssenceLike_.EntityEssenceLikeIdGetter ID_GETTER = EntityEssenceLike_.__ID_GETTER;

    private static final int __ID_userId = EntityEssenceLike_.userId.id;
    private static final int __ID_essenceId = EntityEssenceLike_.essenceId.id;
    private static final int __ID_questionId = EntityEssenceLike_.questionId.id;

    @Override
    public long getId(EntityEssenceLike entity) {
        return ID_GETTER.getId(entity);
    }

    public EntityEssenceLikeCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, EntityEssenceLike_.__INSTANCE, boxStore);
    }

    @Override
    public long put(EntityEssenceLike entity) {
        String userId = entity.getUserId();
        // A null userId gets id 0, so its string slot is left empty instead of storing null under
        // the real property.
        int __id1 = userId != null ? __ID_userId : 0;
        // userId is the first string slot, essenceId the first long, and the int questionId is
        // widened into the second long. An entity id of 0 asks the store for a new id.
        long insertedId = collect313311(cursor, entity.id, 3, __id1, userId, 0, null, 0, null, 0, null, __ID_essenceId, entity.getEssenceId(), __ID_questionId, entity.getQuestionId(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Storing the returned id means a second put of this object updates rather than inserts.
        entity.id = insertedId;
        return insertedId;
    }

    static final class Factory implements CursorFactory<EntityEssenceLike> {
        public Cursor<EntityEssenceLike> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new EntityEssenceLikeCursor(tx, cursor, boxStore);
        }
    }
}
