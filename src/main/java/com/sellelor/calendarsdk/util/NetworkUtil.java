/*
 * Network helpers for the SDK that query Android's ConnectivityManager for the active network
 * (available, Wi‑Fi, 2G, type name), probe hosts by TCP connect or by reachability checks, list
 * local IP addresses, and build a TLS socket factory from a bundled certificate keystore. Every
 * public method is static and catches its own exceptions, so callers get false, null or an empty
 * string instead of a throw. setWifiDormancy and restoreWifiDormancy share state through
 * PreferenceMgr: the first saves the current Wi‑Fi sleep policy, the second writes it back, so
 * they must be called in that order.
 */
package com.sellelor.calendarsdk.util;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.sellelor.calendarsdk.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Enumeration;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * 网络工具类
 *
 */
public class NetworkUtil {

    /**
     * Simple class name used as the log tag for LogUtil and Log calls.
     */
    private static final String TAG = NetworkUtil.class.getSimpleName();

    // 显示网络错误提示对话框
    public static void showNetSetCancelDialog(final Context context) {

    }

    /**
     * 获取当前网络类型名称（wifi返回类型名，移动网络返回附加信息）
     *
     * @param context
     * @return
     */
    public static String getNetworkStyle(Context context) {
        // Stays null when there is no active network, when it is neither Wi‑Fi nor mobile (for
        // example Ethernet), or when the lookup throws.
        String typeName = null;

        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when there is no default network, so the null
            // check guards both branches.
            if (ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI) {
                typeName = ni.getTypeName();
            } else if (ni != null && ni.getType() == ConnectivityManager.TYPE_MOBILE) {
                // For mobile networks the extra info string is returned instead of the type name,
                // so callers see different kinds of text for the two transports.
                typeName = ni.getExtraInfo();
            }
        } catch (Exception e) {
            Log.e("NetworkUtil", "取得网络连接信息失败");
        }

        return typeName;
    }

    /**
     * 判断当前网络是否可用
     *
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        // Defaults to false, so a failed service lookup reads as "no network" rather than
        // propagating.
        boolean isNetAvailable = false;

        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            // A network that exists but is still connecting or is suspended does not count as
            // available.
            if (ni != null && ni.isConnected()) {
                isNetAvailable = true;
            }
        } catch (Exception e) {
            Log.e("NetworkUtil", "取得网络连接信息失败");
        }

        return isNetAvailable;
    }

    /**
     * Tests reachability by opening a real TCP connection with a 2 second connect timeout, and
     * always closes the socket before returning.
     */
    public static boolean isReachable(String host, int port) {
        boolean result = false;
        Socket socket = null;
        try {
            // The DNS lookup here only feeds the log line; an unknown host is ignored and the
            // connect below reports the failure.
            try {
                InetAddress address = InetAddress.getByName(host);
                if (address != null) {
                    LogUtil.i(TAG, "host ip: %s", address.getHostAddress());
                }
            }
            catch (UnknownHostException e) {
                // resolution is only used for logging
            }

            // InetSocketAddress resolves the host again itself, so an IP literal or a domain name
            // both work.
            InetSocketAddress i = new InetSocketAddress(host, port);//可以是ip也可以是域名，
            Socket soc = new Socket();
            socket = soc;
            // Throws on timeout or refusal, which jumps to the catch with result still false.
            soc.connect(i, 2000);
            result = soc.isConnected();
        } catch (Exception e) {
            LogUtil.e(TAG, "isReachable exception: %s", e.getMessage());
            // On failure the socket is normally unconnected, so this usually leaves result false.
            if (socket != null) {
                result = socket.isConnected();
            }
        } finally {
            // Runs on success and failure alike; a close error is only printed and does not change
            // the result.
            if (socket != null && !socket.isClosed()) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 显示客户端过期提示对话框
     *
     * @param context
     */
    public static void showClientInvalidDialog(Context context) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);

    }

    public static void showAccountFailedDialog(final Context context) {

    }

    /***
     * 判斷当前网络是否为2G网
     *
     * @param context
     * @return true：2G网络 false：其他网络
     */
    public static boolean is2GNet(Context context) {
        // Only mobile networks can be 2G; Wi‑Fi or no network returns false.
        boolean is2GNet = false;

        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null && ni.getType() == ConnectivityManager.TYPE_MOBILE) {
                // getSubtype gives the radio technology as one of the TelephonyManager
                // NETWORK_TYPE constants.
                int netType = ni.getSubtype();
                LogUtil.d(TAG, "netType=" + netType);
                // GPRS, EDGE, CDMA, EVDO rev 0 and EVDO rev A count as 2G here; any other subtype,
                // such as UMTS or LTE, falls to default and returns false.
                switch (netType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        is2GNet = true;
                        LogUtil.d(TAG, "当前网络为2G网");
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            Log.e("NetworkUtil", "取得网络连接信息失败");
        }

        return is2GNet;
    }

    /**
     * 判断当前网络是否为wifi网络
     *
     * @param context
     * @return
     */
    public static boolean isWifi(Context context) {
        // Only the active network is checked, so a connected but non-default Wi‑Fi link returns
        // false.
        boolean isWifi = false;

        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI) {
                isWifi = true;
            }
        } catch (Exception e) {
            Log.e("NetworkUtil", "取得网络连接信息失败");
        }

        return isWifi;
    }

    /**
     * Returns true only if the resolved address answers within 5 seconds; resolution or I/O
     * failures are logged and return false.
     */
    public static boolean isHostReachable(String host) {
        boolean isReachable = false;
        try {
            InetAddress address = InetAddress.getByName(host);
            if (address instanceof Inet4Address) {
                LogUtil.i(TAG, "%s is ipv4 address", host);
            } else if (address instanceof Inet6Address) {
                LogUtil.i(TAG, "%s is ipv6 address", host);
            } else {
                LogUtil.w(TAG, "%s is unrecognized", host);
            }
            // Blocking call that can take the full 5000 ms, so keep it off the main thread.
            if (address.isReachable(5 * 1000)) {
                isReachable = true;
                LogUtil.i(TAG, "success ping %s with no interface", host);
            } else {
                isReachable = false;
                LogUtil.i(TAG, "failure ping %s with no interface", host);
            }
        }
        catch (UnknownHostException e) {
            LogUtil.e(TAG, "isHostReachable->unknown host exception: %s", e.getMessage());
        }
        catch (IOException e) {
            LogUtil.e(TAG, "isHostReachable->io exception: %s", e.getMessage());
        }
        return isReachable;
    }

    /**
     * Resolves host, then tries each local network interface in enumeration order until the host
     * answers through one of them, and returns an address of that interface; returns null if none
     * answers or an error occurs.
     */
    public static String reachHost(String host, int timeout) {
        String canUseIP = null;
        try {
            InetAddress address = InetAddress.getByName(host);
            if (address instanceof Inet4Address) {
                LogUtil.i(TAG, "%s is ipv4 address", host);
            } else if (address instanceof Inet6Address) {
                LogUtil.i(TAG, "%s is ipv6 address", host);
            } else {
                LogUtil.w(TAG, "%s is unrecognized", host);
            }
            
            // Can return null when the device has no interfaces, which would throw on the next
            // line and be caught by the generic IOException handler.
            Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces();  
            while(nets.hasMoreElements()) {
                NetworkInterface ni = nets.nextElement();  
                System.out.println("Checking interface, DisplayName:" + ni.getDisplayName() + ", Name:" + ni.getName());  
                // A ttl of 0 leaves the hop limit at its default, and each interface may wait up
                // to 5000 ms, so total time grows with the number of interfaces.
                if(address.isReachable(ni, 0, 5*1000)) {  
                    System.out.println("SUCCESS - ping " + host);  
                    // The loop overwrites canUseIP on every address, so the value returned is the
                    // last one the interface lists, which may be IPv4 or IPv6.
                    Enumeration<InetAddress> addresses = ni.getInetAddresses();
                    while(addresses.hasMoreElements()) {
                        String hostAddress = addresses.nextElement().getHostAddress();
                        System.out.println("IP: " + hostAddress);
                        canUseIP = hostAddress;
                    }
                    // Stops at the first interface that reaches the host; later interfaces are not
                    // tried.
                    return canUseIP;
                } else {
                    System.out.println("FAILURE - ping " + host);
                }
            }
        }
        catch (UnknownHostException e) {
            LogUtil.e(TAG, "isHostReachable->unknown host exception: %s", e.getMessage());
        }
        catch (SocketException e) {
            LogUtil.e(TAG, "isHostReachable->socket exception: %s", e.getMessage());
        }
        catch (IOException e) {
            LogUtil.e(TAG, "isHostReachable->io exception: %s", e.getMessage());
        }
        return canUseIP;
    }

    public static String getLocalIP() {
        StringBuilder localIPPool = new StringBuilder();
        try {
            Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces();
            while(nets.hasMoreElements()) {
                NetworkInterface ni = nets.nextElement();
                System.out.println("Checking interface, DisplayName:" + ni.getDisplayName() + ", Name:" + ni.getName());
                if (ni.isLoopback()) {
                    LogUtil.d(TAG, "getLocalIP->filter loopback interface: %s", ni.getDisplayName());
                    continue;
                }
                Enumeration<InetAddress> addresses = ni.getInetAddresses();
                while(addresses.hasMoreElements()) {
                    InetAddress ia = addresses.nextElement();
                    // Per-address filter that also drops fe80:: style link-local IPv6 and any
                    // loopback address on other interfaces; global IPv6 addresses still get
                    // joined.
                    if (ia.isLinkLocalAddress() || ia.isLoopbackAddress()) continue;
                    System.out.println("IP: " + ia.getHostAddress());
                    // The separator goes only between entries, so there is no leading or trailing
                    // ";".
                    if (localIPPool.length() > 0) {
                        localIPPool.append(IPV4_INTERVAL);
                    }
                    localIPPool.append(ia.getHostAddress());
                }
            }
        }
        catch (SocketException e) {
            LogUtil.e(TAG, "getLocalIP->socket exception: %s", e.getMessage());
        }

        return localIPPool.toString();
    }

    /**
     * @param context
     * @return
     */
    public static SSLSocketFactory createUCSSLSocketFactory(Context context){
        // Stays null if any step fails, so callers must handle a null factory.
        SSLSocketFactory socketFactory = null;
        try {

            SSLContext sc = SSLContext.getInstance("TLS");

            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Opens the raw keystore resource bundled with the SDK; it is closed in the finally
            // below.
            InputStream ins = context.getResources().openRawResource(R.raw.certoncloud); // 证书
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // A load failure is only logged here and execution continues with the unloaded
            // keystore; any later exception from the factory init is caught by the outer handler.
            try{
                trustStore.load(ins, "oncloud".toCharArray()); //oncloud：证书密码，请不要轻易修改
            }catch (Exception e){
                LogUtil.e(TAG, "failed to load trust store: %s", e.getMessage());
            }
            finally {
                // Closes the stream whether loading succeeded or not; an IOException from close
                // reaches the outer catch and yields null.
                ins.close();
            }
            // Trust managers are built only from the certificates in this keystore, not the system
            // CA store.
            trustManagerFactory.init(trustStore);
            // Passing null key managers means no client certificate is offered during the
            // handshake.
            sc.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            socketFactory = sc.getSocketFactory();
        } catch (Exception e) {
            LogUtil.e(TAG, "failed to createUCSSLSocketFactory: %s", e.getMessage());
        }

        return socketFactory;
    }

    /**
     * Captured once at class load, before any call to trustAllHosts replaces the process-wide
     * default, so the verifier installed there delegates to the platform verifier instead of
     * calling itself.
     */
    private static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    public static  void trustAllHosts(Context context){
        try{
            createUCSSLSocketFactory(context);
            // Replaces the default hostname verifier for every HttpsURLConnection opened
            // afterwards in the process, not just this SDK's connections.
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // Defers each check to the verifier captured before the replacement.
                    return DEFAULT_HOSTNAME_VERIFIER.verify(hostname, session);
                }
            });
        } catch (Exception e) {
            LogUtil.e(TAG, "failed to trustAllHosts: %s", e.getMessage());
        }
    }

    /**
     * Separator placed between addresses by getLocalIP; it is a compile-time constant, so its
     * position after that method does not matter.
     */
    private static final String IPV4_INTERVAL = ";";

    /**
     * Saves the current wifi sleep policy and sets it to never sleep.
     *
     * @param context
     */
    public static void setWifiDormancy(Context context) {
        // Writing Settings.System needs the system-settings write permission; a refusal throws and
        // is only logged, leaving the policy unchanged.
        try {
            int defaultPolicy = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.WIFI_SLEEP_POLICY, Settings.System.WIFI_SLEEP_POLICY_DEFAULT);
            // The current policy is saved every call, even when it is already "never", so a later
            // restore writes back what was found here.
            PreferenceMgr.getInstance(context).setIntConfigValue("wifi_sleep_policy_default", defaultPolicy);
            int value = Settings.System.WIFI_SLEEP_POLICY_NEVER;
            // Skips the write when the policy already equals the never-sleep value.
            if (value != defaultPolicy) {
                Settings.System.putInt(context.getContentResolver(), Settings.System.WIFI_SLEEP_POLICY, value);
                Log.i(TAG, "setWifiDormancy->value = " + value);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "setWifiDormancy->exception: %s", e.getMessage());
        }
    }

    /**
     * restore user's default settings.
     *
     * @param context
     */
    public static void restoreWifiDormancy(Context context) {
        try {
            // Reads the value stored by setWifiDormancy; if that was never called, whatever
            // PreferenceMgr returns for a missing key gets written.
            int defaultPolicy = PreferenceMgr.getInstance(context).getIntConfigValue(context,
                    "wifi_sleep_policy_default");
            // Written unconditionally, even when it equals the current policy.
            Settings.System.putInt(context.getContentResolver(), Settings.System.WIFI_SLEEP_POLICY, defaultPolicy);
            Log.i(TAG, "restoreWifiDormancy->defaultPolicy = " + defaultPolicy);
        } catch (Exception e) {
            LogUtil.e(TAG, "restoreWifiDormancy->exception: %s", e.getMessage());
        }
    }
}
