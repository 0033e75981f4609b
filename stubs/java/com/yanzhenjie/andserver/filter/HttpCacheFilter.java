package com.yanzhenjie.andserver.filter;

public class HttpCacheFilter {
}
