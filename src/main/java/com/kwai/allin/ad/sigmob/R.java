package com.kwai.allin.ad.sigmob;

/**
 * sigmob_provider.xml 的引用
 */
public final class R {

    public static final class xml {
        public static final int sigmob_provider = 2131558403;
    }

}
