/*
 * Stand-in for the vendor channel SDK (a sign-in and billing service that cannot be had here):
 * only the members this project calls. See README.md.
 */
package cn.gundam.sdk.shell.param;

import java.util.HashMap;

/**
 * A call's parameters by name.
 */
public class SDKParams extends HashMap<String, Object> {
}
