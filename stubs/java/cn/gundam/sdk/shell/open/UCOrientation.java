/*
 * Stand-in for the 9Game/UC SDK: the game's screen orientation.
 */
package cn.gundam.sdk.shell.open;

public enum UCOrientation {
    LANDSCAPE, PORTRAIT
}
