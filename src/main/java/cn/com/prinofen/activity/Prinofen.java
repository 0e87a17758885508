/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package cn.com.prinofen.activity;

public class Prinofen {

}
