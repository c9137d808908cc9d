/*
 * Empty deprecated class with no fields, methods or state.
 */
package com.p2p.core.d;

@Deprecated
public class PlaceholderHolder
{

}
