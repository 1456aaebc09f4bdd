/*
 * TIII is the only constant, so a set print type is either TIII or null.
 */
package com.quariro.amany.internetegypt.Printer.PrinterBlutooth;

public enum PrinterType {
    TIII
}
