/*
 * Stand-in for the 9Game/UC SDK: a receiver of SDK events; its methods marked with @Subscribe
 * get the events they name.
 */
package cn.gundam.sdk.shell.even;

public abstract class SDKEventReceiver {
}
