/*
 * Empty class with no members; it holds no data or behavior.
 */
package com.nx.baseui;

class EmptyMarkerD {
}
