package com.yanzhenjie.andserver;

public class SimpleRequestHandler {
}
