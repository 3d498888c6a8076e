package com.solvefen.adpps.b.a;

public interface a_2
{
    String applicationKey();

    String classQuery();

    String clientKey();
}
