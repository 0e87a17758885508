/*
 * Declares a final class with no members.
 */
package com.cmcc.aoe.util;

public final class EmptyHolder {
}
