/*
 * Walks every network interface and each of its addresses, returning the first address that is not
 * loopback as text. The result depends on the order in which the platform lists them, so it may be
 * IPv4 or IPv6.
 */
package org.cocos2dx.lua;

import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

class HandleGetIpAddress implements IHandler {
    public String handle(AppInterface app, String fun, String arg, String key) throws Exception {
        Enumeration<NetworkInterface> en;
        try {
            en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        }
        catch (SocketException e) {
            // A SocketException is logged and falls through to the empty-string result, which is
            // also returned when only loopback addresses exist.
            Log.e("interface-handler", "HandleGetIpAddress error");
        }
        return "";
    }
}
