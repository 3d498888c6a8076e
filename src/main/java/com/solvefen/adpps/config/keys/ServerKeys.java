/*
 * Three strings: an application key, a client key and a query.
 */
package com.solvefen.adpps.config.keys;

public interface ServerKeys
{
    String applicationKey();

    String classQuery();

    String clientKey();
}
