/*
 * Stand-in for the CCB pay SDK's device address helper: reports the device's first non-loopback
 * IPv4 address from its own network interfaces (no network request), or failed when it has none.
 * The listener is called on the main thread.
 */
package com.ccb.ccbnetpay.util;

import android.os.Handler;
import android.os.Looper;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class IPUtil {

    public interface GetPhoneIPListener {
        void success(String ip);

        void failed(String error);
    }

    private IPUtil() {
    }

    public static void getIPAddress(final GetPhoneIPListener listener) {
        final String ip = findAddress();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ip != null) {
                    listener.success(ip);
                } else {
                    listener.failed("未获取到IP地址");
                }
            }
        });
    }

    private static String findAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // Treated as no address.
        }
        return null;
    }
}
