/*
 * Callback that receives one untyped object through onDismiss.
 */
package com.example.administrator.bathe.Listener;

/**
 * 消失接口
 */

public interface OnDismissListener {

    public void onDismiss(Object o);

}
