/*
 * Empty class with no fields or methods.
 */
package cn.valnonix.paysdk.servicebase.bean;

public class LoginBean {
}
