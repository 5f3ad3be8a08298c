/*
 * Declares three constants, DAY, MONTH and YEAR, with no behavior of their own.
 */
package dev.bmax.pocketkanban.model;

public enum Period {
    DAY,
    MONTH,
    YEAR
}
