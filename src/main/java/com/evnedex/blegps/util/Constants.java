/*
 * Holds a shared threshold distance below which the destination counts as near.
 */
package com.evnedex.blegps.util;

public class Constants {

    public static final Double CLOSE_DISTANCE = 5.0;    //接近目的地的距离
}
