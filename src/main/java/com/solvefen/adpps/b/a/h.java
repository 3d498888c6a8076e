package com.solvefen.adpps.b.a;

public interface h
{
    String key_tappx();
}
