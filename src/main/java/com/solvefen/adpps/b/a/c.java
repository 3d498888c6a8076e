package com.solvefen.adpps.b.a;

public interface c
{
    String tapjoy_sdk_key();
}
