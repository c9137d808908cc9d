package com.p2p.core.c;

/**
 * Nested classes keep each default under a name that says which type it belongs to.
 */
public class Defaults
{
    // stores default values, grouped in nested classes

    // ------------------------------------------------------------------------------------------------------------------

    public static class DefaultText
    {
        // default value for string types
        public static String value = "0";
    }


    // ------------------------------------------------------------------------------------------------------------------
}
