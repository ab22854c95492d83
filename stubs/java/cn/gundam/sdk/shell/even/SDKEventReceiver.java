/*
 * Stand-in for the vendor channel SDK (a sign-in and billing service that cannot be had here):
 * only the members this project calls. See README.md.
 */
package cn.gundam.sdk.shell.even;

/**
 * Receives the SDK's events in its methods marked with {@link Subscribe}.
 */
public abstract class SDKEventReceiver {
}
