/*
 * Lets an object report its integer item type through one method.
 */
package com.welrotro.recyclerview;

public interface ItemType {
    int itemType();
}
