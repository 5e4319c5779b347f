/*
 * Integer codes for yes/no values, where TRUE is 0 and FALSE is 1.
 */
package syt.qingplus.tv.main;

public class  BooleanType {
    public static final int TRUE = 0;
    public static final int FALSE = 1;
}
