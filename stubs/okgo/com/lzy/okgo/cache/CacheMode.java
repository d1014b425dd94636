/* Part of the OkGo stand-in (see OkGo.java). Only NO_CACHE is used: every request goes to the network. */
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
