package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the engine's Lua bridge: instead of calling into the Lua state it keeps and logs
 * every value handed to a global Lua function.
 */
public class Cocos2dxLuaJavaBridge {
	public static final List<String> received = new ArrayList<String>();

	/**
	 * Always 0 here, while the engine returns the Lua function's result.
	 */
	public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
		Log.i("lua", luaFunctionName + "(" + value + ")");
		synchronized (received) {
			received.add(value);
		}
		return 0;
	}
}
