/*
 * Writes EntityCourseVoteProgress objects into an ObjectBox store. put reads the entity through
 * its getters, sends every property in one native collect call keyed by the ids from
 * EntityCourseVoteProgress_, then stores the returned id with setId. The nested Factory creates
 * one cursor per transaction.
 */
package com.jk.module.db.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class EntityCourseVoteProgressCursor extends Cursor<EntityCourseVoteProgress> {
    private static final EntityCourseVoteProgress_.EntityCourseVoteProgressIdGetter ID_GETTER = EntityCourseVoteProgress_.__ID_GETTER;

    /**
     * Cached once at class load from the Property handles. They are the property ids, not the
     * field positions.
     */
    private static final int __ID_courseId = EntityCourseVoteProgress_.courseId.id;
    private static final int __ID_pickCount = EntityCourseVoteProgress_.pickCount.id;
    private static final int __ID_updateTime = EntityCourseVoteProgress_.updateTime.id;

    @Override
    public long getId(EntityCourseVoteProgress entity) {
        return ID_GETTER.getId(entity);
    }

    public EntityCourseVoteProgressCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, EntityCourseVoteProgress_.__INSTANCE, boxStore);
    }

    @Override
    public long put(EntityCourseVoteProgress entity) {
        String pickCount = entity.getPickCount();
        // A null pickCount is sent with id 0, so the string slot is skipped rather than carrying
        // null under a real property.
        int __id3 = pickCount != null ? __ID_pickCount : 0;
        // Read through the getter because id is private in this entity. An id of 0 means the store
        // picks a new one.
        long __assignedId = entity.getId();
        // pickCount fills the first string slot, and courseId and updateTime fill the first two
        // long slots. Every other slot carries id 0 and is ignored.
        long insertedId = collect313311(cursor, __assignedId, 3, __id3, pickCount, 0, null, 0, null, 0, null, __ID_courseId, entity.getCourseId(), __ID_updateTime, entity.getUpdateTime(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Writing the id back makes the next put of the same object an update.
        entity.setId(insertedId);
        return insertedId;
    }

    static final class Factory implements CursorFactory<EntityCourseVoteProgress> {
        public Cursor<EntityCourseVoteProgress> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new EntityCourseVoteProgressCursor(tx, cursor, boxStore);
        }
    }
}
