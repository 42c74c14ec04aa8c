/*
 * Small working replacement for the outside library Android-ConvenientBanner (bigkoo, 2.0.x),
 * written from the app's callers: one banner page, built once and then filled with its data.
 */
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {

    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
