/*
 * An empty public class with no fields or methods.
 */
package com.nx.core.wrappers;

public class SystemServices {
}
