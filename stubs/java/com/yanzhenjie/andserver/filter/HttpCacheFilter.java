package com.yanzhenjie.andserver.filter;

/**
 * Part of the AndServer stand-in (see com.yanzhenjie.andserver.Server): accepted by the builder,
 * does nothing.
 */
public class HttpCacheFilter {
}
