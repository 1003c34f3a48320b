/*
 * Holds named integer identifiers for the two theme style resources as consecutive constants, with
 * a private constructor that blocks instances.
 */
package com.veldavan.wish;

public final class R$style {
    public static final int DtfToygerAppTheme = 2131820747;
    public static final int DtfToygerLoadingAppTheme = 2131820748;

    private R$style() {}
}
