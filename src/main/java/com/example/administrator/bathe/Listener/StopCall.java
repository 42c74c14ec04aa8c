/*
 * Single-method callback whose implementers receive one boolean through stopSlide.
 */
package com.example.administrator.bathe.Listener;

/**
 * 回调当前页面，用来停止轮播
 */

public interface StopCall {
    public void stopSlide(boolean type);
}
