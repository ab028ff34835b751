/*
 * Contract for handlers that take the app, a function name, an argument and a key, and return a
 * string result.
 */
package org.cocos2dx.lua;

public interface IHandler {
    public String handle(AppInterface app, String fun, String arg, String key) throws Exception;
}
