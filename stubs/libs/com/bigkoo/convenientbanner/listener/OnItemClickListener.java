/*
 * Small working replacement for the outside library Android-ConvenientBanner (bigkoo, 2.0.x),
 * written from the app's callers: told which banner page was tapped.
 */
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {

    void onItemClick(int position);
}
