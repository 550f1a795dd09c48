/*
 * Stand-in for the 9Game/UC SDK: the parameters of an SDK call, by name.
 */
package cn.gundam.sdk.shell.param;

import java.util.HashMap;

public class SDKParams extends HashMap<String, Object> {
}
