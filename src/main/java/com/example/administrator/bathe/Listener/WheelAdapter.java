package com.example.administrator.bathe.Listener;

/**
 * Wheel adapter.
 */

public interface WheelAdapter<T> {

    /**
     * @return the item count
     */
    int getItemsCount();

    /**
     * @return the index
     */
    int indexOf(T o);
    /**
     * @return the item
     */
    T getItem(int index);
}
