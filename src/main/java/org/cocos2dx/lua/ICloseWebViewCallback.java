/*
 * Callback with a single method, onClose, that takes no arguments.
 */
package org.cocos2dx.lua;

interface ICloseWebViewCallback {
    void onClose();
}
