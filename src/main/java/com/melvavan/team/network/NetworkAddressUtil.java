/*
 * Walks every network interface and its addresses in enumeration order and returns the first IPv4
 * address that is not loopback. If none is found it returns the literal string "null" rather than
 * a null reference.
 */
package com.melvavan.team.network;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkAddressUtil
{
  public static String getLocalIpAddress()
    throws SocketException
  {
    Enumeration en = NetworkInterface.getNetworkInterfaces();
    while (en.hasMoreElements()) {
      NetworkInterface nif = (NetworkInterface)en.nextElement();
      Enumeration inet = nif.getInetAddresses();
      while (inet.hasMoreElements()) {
        InetAddress ip = (InetAddress)inet.nextElement();
        if ((!ip.isLoopbackAddress()) && ((ip instanceof Inet4Address))) {
          return ip.getHostAddress().toString();
        }
      }
    }
    // Callers get the four-character text "null", so checking for a null reference will not detect
    // this case.
    return "null";
  }
}
