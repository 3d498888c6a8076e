/*
 * Stand-in for the Fabric crash reporting SDK, which no registry here serves. It keeps the kits it
 * is given and sends nothing anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public final class Fabric
{
    private final List<Object> kits;

    private Fabric(Object[] kits)
    {
        this.kits = Arrays.asList(kits);
    }

    public static Fabric with(Context context, Object... kits)
    {
        return new Fabric(kits);
    }
}
