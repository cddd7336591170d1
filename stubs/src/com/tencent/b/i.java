package com.tencent.b;

/**
 * Stand-in for the QQ SDK's "network unavailable" error (obfuscated name).
 */
public class i extends Exception {
}
