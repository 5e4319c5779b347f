/*
 * Declares an empty class that has no fields, constructors or methods of its own.
 */
package syt.qingplus.tv.widget;

public class ScrollGridView {}
