/*
 * Holds the layout resource ID that TestActivity passes to setContentView.
 */
package com.sollelix.android.module.sns;

public final class LayoutIds {

    public static final int activity_test = 2130903061;
}
