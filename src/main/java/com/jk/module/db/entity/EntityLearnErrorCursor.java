/*
 * Writes EntityLearnError objects into ObjectBox. EntityLearnError_ registers the nested Factory,
 * which the store uses to create a cursor bound to a transaction. put then reads the entity's
 * getters, sends two strings and five numbers under the property ids cached below in one native
 * call, and records the assigned id on the entity.
 */
package com.jk.module.db.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class EntityLearnErrorCursor extends Cursor<EntityLearnError> {
    private final static EntityLearnError_.EntityLearnErrorIdGetter ID_GETTER = EntityLearnError_.__ID_GETTER;

    /**
     * These ids are cached once at class load from EntityLearnError_, so put reuses them; they
     * must match the ids declared there.
     */
    private final static int __ID_userId = EntityLearnError_.userId.id;
    private final static int __ID_questionId = EntityLearnError_.questionId.id;
    private final static int __ID_createTime = EntityLearnError_.createTime.id;
    private final static int __ID_kmType = EntityLearnError_.kmType.id;
    private final static int __ID_carType = EntityLearnError_.carType.id;
    private final static int __ID_itemPick = EntityLearnError_.itemPick.id;
    private final static int __ID_number = EntityLearnError_.number.id;

    @Internal
    static final class Factory implements CursorFactory<EntityLearnError> {
        @Override
        public Cursor<EntityLearnError> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new EntityLearnErrorCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    public EntityLearnErrorCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, EntityLearnError_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(EntityLearnError entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(EntityLearnError entity) {
        String userId = entity.getUserId();
        int __id2 = userId != null ? __ID_userId : 0;
        String createTime = entity.getCreateTime();
        int __id3 = createTime != null ? __ID_createTime : 0;

        // All five numeric slots are filled here: questionId, kmType, carType, itemPick and
        // number. A null userId or createTime carries id 0 and is skipped.
        long __assignedId = collect313311(cursor, entity.id, 3, __id2, userId, __id3, createTime, 0, null, 0, null, __ID_questionId, entity.getQuestionId(), __ID_kmType, entity.getKmType(), __ID_carType, entity.getCarType(), __ID_itemPick, entity.getItemPick(), __ID_number, entity.getNumber(), 0, 0, 0, 0, 0, 0);
        entity.id = __assignedId;
        return __assignedId;
    }

}
