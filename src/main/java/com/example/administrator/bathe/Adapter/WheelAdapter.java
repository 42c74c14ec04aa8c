package com.example.administrator.bathe.Adapter;

/**
 * Data source for a wheel picker, giving access to items by position.
 */
public interface WheelAdapter <T>{
    /**
     * 获取条目
     *
     * @param index 索引
     * @return 条目
     */
    public T getItem(int index);

    public int getItemsCount();

    /**
     * Gives the position of the given item.
     */
    public int indexOf(T object);
}
