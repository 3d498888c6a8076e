/*
 * Stand-in for the Crashlytics kit, which no registry here serves: a kit Fabric.with keeps, and
 * that reports nothing.
 */
package com.crashlytics.android;

public class Crashlytics
{
}
