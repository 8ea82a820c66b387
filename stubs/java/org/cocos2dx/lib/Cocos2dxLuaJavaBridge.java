/*
 * Stand-in for the cocos2d-x engine's Cocos2dxLuaJavaBridge (the engine is not in the tree): the two
 * calls into Lua, implemented by the native game stand-in (stubs/native/game.c).
 */
package org.cocos2dx.lib;

public class Cocos2dxLuaJavaBridge {
    public static native int callLuaFunctionWithString(int luaFunctionId, String value);
    public static native int callLuaGlobalFunctionWithString(String luaFunctionName, String value);
}
