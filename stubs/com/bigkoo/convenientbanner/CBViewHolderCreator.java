// Stand-in for the ConvenientBanner library (com.bigkoo.convenientbanner): makes the holder that builds
// and fills one page of the banner.
package com.bigkoo.convenientbanner;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
