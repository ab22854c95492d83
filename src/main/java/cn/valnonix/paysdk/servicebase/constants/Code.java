/*
 * Declares a single constant, CANCEL, as the one result code this enum offers.
 */
package cn.valnonix.paysdk.servicebase.constants;

public enum Code {
    CANCEL
}
