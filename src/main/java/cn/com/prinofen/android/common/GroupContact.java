/*
 * Empty class with no fields or methods.
 */
package cn.com.prinofen.android.common;

public class GroupContact {
}
