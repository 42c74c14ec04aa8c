/*
 * Small working replacement for the outside library Android-ConvenientBanner (bigkoo, 2.0.x),
 * written from the app's callers: makes one Holder per banner page.
 */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {

    H createHolder();
}
