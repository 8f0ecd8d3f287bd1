// Stand-in for the ConvenientBanner library's holder factory (no registry serves that library):
// written from the app's callers, with only the members they use.
package com.bigkoo.convenientbanner.holder;

/** Makes a new holder for each banner page. */
public interface CBViewHolderCreator<T> {
    Holder<T> createHolder();
}
