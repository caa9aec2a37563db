/*
 * Static wrappers around the platform WifiManager and ConnectivityManager for switching Wi-Fi on
 * and off, scanning, sorting scan results by encryption, managing saved network configurations and
 * connecting to them. Each call fetches the WifiManager again from the application context of
 * AQUtility.getContext(). SSIDs are matched in quoted form, and getQuotedSSID and getUnquotedSSID
 * convert between what callers pass and what configurations and connection info hold. Connecting
 * with credentials runs createConfiguredNetwork, which adds or updates a saved configuration, then
 * connectWifi enables it, saves it and reconnects.
 */
package client.xfzd.com.freamworklibs.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.androidquery.util.AQUtility;

import java.util.List;

public class WifiUtil
{

    /**
     * Encryption categories returned by getEncryptMode and accepted by createConfiguredNetwork.
     */
    public static final int WIFI_ENCRYPT_OPEN = 0;
    public static final int WIFI_ENCRYPT_WEP = 1;
    public static final int WIFI_ENCRYPT_WPA = 2;

    public static WifiManager getWifiManager()
    {
        return (WifiManager) AQUtility.getContext().getApplicationContext().getSystemService( Context.WIFI_SERVICE );
    }

    public static int   getWifiState() {
        return getWifiManager().getWifiState();
    }
    public static boolean isWifiEnabled() {
        return getWifiManager().isWifiEnabled();
    }
    public static boolean setWifiEnabled( boolean opened ) {
        return getWifiManager().setWifiEnabled( opened );
    }

    public static boolean startScan() {
        return getWifiManager().startScan();
    }
    public static List<ScanResult> getScanResults() {
        return getWifiManager().getScanResults();
    }
    public static int getEncryptMode( ScanResult result ) {
        int mode = WIFI_ENCRYPT_OPEN;
        // WEP is tested before WPA, so a capabilities string that contains both counts as WEP.
        // E.g. "[WPA2-PSK-CCMP][ESS]" contains "WPA" and gives WIFI_ENCRYPT_WPA. A null result or
        // null capabilities gives open.
        if (result != null && result.capabilities != null) {
            if (result.capabilities.contains( "WEP" )) {
                mode = WIFI_ENCRYPT_WEP;
            } else if (result.capabilities.contains( "WPA" )) {
                mode = WIFI_ENCRYPT_WPA;
            }
        }
        return mode;
    }

    public static List<WifiConfiguration> getConfiguredNetworks() {
        return getWifiManager().getConfiguredNetworks();
    }
    public static WifiConfiguration getConfiguredNetwork( String SSID ) {
        List<WifiConfiguration> wifiConfs = getConfiguredNetworks();
        if (wifiConfs == null || SSID == null || SSID.length() == 0)
            return null;

        // Saved configurations hold the SSID wrapped in double quotes, and createConfiguredNetwork
        // writes it that way too, so the argument is quoted first: MyNet becomes "MyNet", while an
        // already quoted name is kept as is. The first match wins.
        SSID = getQuotedSSID(SSID);
        for (WifiConfiguration wifiConf : wifiConfs) {
            if (SSID.equals( wifiConf.SSID )) {
                return wifiConf;
            }
        }
        return null;
    }
    public static boolean removeConfiguredNetwork( String SSID ) {
        List<WifiConfiguration> wifiConfs = getConfiguredNetworks();
        if (wifiConfs == null || SSID == null || SSID.length() == 0)
            return false;

        // Only the first configuration with a matching SSID is removed, and the result is
        // removeNetwork's own success flag.
        SSID = getQuotedSSID(SSID);
        for (WifiConfiguration wifiConf : wifiConfs) {
            if (SSID.equals( wifiConf.SSID )) {
                return getWifiManager().removeNetwork( wifiConf.networkId );
            }
        }
        return false;
    }
    public static WifiConfiguration createConfiguredNetwork( int encryptMode, String SSID, String password ) {
        if (SSID == null || SSID.length() == 0)
            return null;

        // An existing configuration for the SSID is reused so that updateNetwork below edits it
        // instead of adding a second entry.
        WifiConfiguration wifiConf = getConfiguredNetwork(SSID);
        if (wifiConf == null)
            wifiConf = new WifiConfiguration();
        // All five bit sets are cleared before being filled, so settings from a reused
        // configuration do not carry into the new encryption mode.
        wifiConf.allowedAuthAlgorithms.clear();
        wifiConf.allowedGroupCiphers.clear();
        wifiConf.allowedKeyManagement.clear();
        wifiConf.allowedPairwiseCiphers.clear();
        wifiConf.allowedProtocols.clear();
        wifiConf.SSID = getQuotedSSID(SSID);
        wifiConf.hiddenSSID = false;
        wifiConf.status = WifiConfiguration.Status.CURRENT;
        // The protocol and cipher sets are the same for every mode. Only key management, the auth
        // algorithm and the key differ in the switch.
        wifiConf.allowedProtocols.set( WifiConfiguration.Protocol.WPA );
        wifiConf.allowedProtocols.set( WifiConfiguration.Protocol.RSN );
        wifiConf.allowedGroupCiphers.set( WifiConfiguration.GroupCipher.TKIP );
        wifiConf.allowedGroupCiphers.set( WifiConfiguration.GroupCipher.CCMP );
        wifiConf.allowedGroupCiphers.set( WifiConfiguration.GroupCipher.WEP40 );
        wifiConf.allowedGroupCiphers.set( WifiConfiguration.GroupCipher.WEP104 );
        wifiConf.allowedPairwiseCiphers.set( WifiConfiguration.PairwiseCipher.TKIP );
        wifiConf.allowedPairwiseCiphers.set( WifiConfiguration.PairwiseCipher.CCMP );
        // A null or empty password forces an open network. This also means the WEP and WPA
        // branches never read a null password.
        if (password == null || password.length() == 0) {
            encryptMode = WIFI_ENCRYPT_OPEN;
        }
        // A mode other than the three constants matches no case, leaving key management and auth
        // algorithms empty.
        switch (encryptMode) {
            case WIFI_ENCRYPT_OPEN:
                wifiConf.preSharedKey = null;
                wifiConf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                wifiConf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                break;

            case WIFI_ENCRYPT_WEP:
            {
                //hex keys of a valid length are used as-is, anything else is quoted as an ASCII key
                int length = password.length();
                // E.g. "0123456789" (10 hex digits) is stored unquoted, while "abc12" or a
                // 10-character key with non-hex letters is wrapped in quotes.
                if (length == 10 || length == 26 || length == 58) {
                    if (password.matches( "[0-9A-Fa-f]*" )) {
                        wifiConf.wepKeys[0] = password;
                    } else {
                        wifiConf.wepKeys[0] = "\"" + password + "\"";
                    }
                } else {
                    wifiConf.wepKeys[0] = "\"" + password + "\"";
                }
                wifiConf.wepTxKeyIndex = 0;
                wifiConf.allowedKeyManagement.set( WifiConfiguration.KeyMgmt.NONE );
                wifiConf.allowedAuthAlgorithms.set( WifiConfiguration.AuthAlgorithm.SHARED );
            }
                break;

            case WIFI_ENCRYPT_WPA:
            {
                //a 64-digit hex key is used as-is, anything else is quoted as a passphrase
                if (password.matches( "[0-9A-Fa-f]{64}" )) {
                    wifiConf.preSharedKey = password;
                } else {
                    wifiConf.preSharedKey = "\"" + password + "\"";
                }
                wifiConf.allowedKeyManagement.set( WifiConfiguration.KeyMgmt.WPA_PSK );
                wifiConf.allowedAuthAlgorithms.set( WifiConfiguration.AuthAlgorithm.OPEN );
            }
                break;
        }
        // A fresh WifiConfiguration has networkId -1, so it is added; a reused one keeps its saved
        // id and is updated. Both calls return -1 on failure, which the check below turns into
        // null.
        if (wifiConf.networkId < 0) {
            wifiConf.networkId = getWifiManager().addNetwork( wifiConf );
        } else {
            wifiConf.networkId = getWifiManager().updateNetwork( wifiConf );
        }
        if (wifiConf.networkId < 0) {
            return null;
        }
        return wifiConf;
    }

    public static boolean isWifiConnected() {
        // Reads the state of the Wi-Fi network itself, not the active network, so it reports Wi-Fi
        // even when another network is the default.
        NetworkInfo netInfo = ((ConnectivityManager) AQUtility.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo( ConnectivityManager.TYPE_WIFI );
        if (netInfo == null)
            return false;
        return netInfo.isConnected();
    }
    public static boolean isWifiConnecting() {
        NetworkInfo netInfo = ((ConnectivityManager) AQUtility.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo( ConnectivityManager.TYPE_WIFI );
        if (netInfo == null)
            return false;
        return netInfo.getState() == NetworkInfo.State.CONNECTING;
    }

    public static String getQuotedSSID( String SSID ) {
        if (SSID == null) {
            return null;
        }
        if (SSID.startsWith( "\"" ) && SSID.endsWith( "\"" )) {
            return SSID;
        }
        return "\"" + SSID + "\"";
    }
    public static String getUnquotedSSID( String SSID ) {
        // Null, empty and the literal "0x" all give null. A value wrapped in double quotes loses
        // exactly one pair, e.g. "MyNet" in quotes becomes MyNet.
        if (SSID == null || SSID.length() == 0 || SSID.equals( "0x" )){
            return null;
        }
        if (SSID.startsWith( "\"" ) && SSID.endsWith( "\"" )) {
            return SSID.substring(1, SSID.length()-1);
        }
        return SSID;
    }

    public static android.net.wifi.WifiInfo getWifiConnectedInfo() {
        if (!isWifiConnected())
            return null;
        return getWifiManager().getConnectionInfo();
    }
    public static String getWifiConnectedSSID() {
        if (!isWifiConnected())
            return null;
        android.net.wifi.WifiInfo netInfo = getWifiManager().getConnectionInfo();
        if (netInfo == null)
            return null;
        return getUnquotedSSID(netInfo.getSSID());
    }
    /**
     * Unlike getWifiConnectedSSID, this skips the connected check, so it also reports the SSID of
     * a network that is still being joined.
     */
    public static String getWifiConnectingSSID() {
        android.net.wifi.WifiInfo netInfo = getWifiManager().getConnectionInfo();
        if (netInfo == null)
            return null;
        return getUnquotedSSID(netInfo.getSSID());
    }
    public static int getWifiConnectedSignal() {
        if (!isWifiConnected())
            return Integer.MIN_VALUE;
        android.net.wifi.WifiInfo netInfo = getWifiManager().getConnectionInfo();
        if (netInfo == null)
            return Integer.MIN_VALUE;
        return netInfo.getRssi();
    }

    public static boolean connectWifi( WifiConfiguration wifiConf ) {
        if (wifiConf == null)
            return false;

        // The steps run in order and stop at the first failure: enableNetwork with true also
        // disables the other saved networks, saveConfiguration persists that, and reconnect starts
        // the association. A true result means the requests were accepted, not that the link is
        // already up.
        WifiManager wifiMgr = getWifiManager();
        if (!wifiMgr.enableNetwork( wifiConf.networkId, true ))
            return false;
        if (!wifiMgr.saveConfiguration())
            return false;
        if (!wifiMgr.reconnect())
            return false;

        return true;
    }
    public static boolean connectWifi( String SSID ) {
        // Works only for an SSID that already has a saved configuration; otherwise
        // getConfiguredNetwork returns null and this returns false.
        WifiConfiguration wifiConf = getConfiguredNetwork( SSID );
        return connectWifi( wifiConf );
    }
    public static boolean connectWifi( int encryptMode, String SSID, String password ) {
        // Adds or updates the configuration first. A failed add or update yields null, and
        // therefore false.
        WifiConfiguration wifiConf = createConfiguredNetwork( encryptMode, SSID, password );
        return connectWifi( wifiConf );
    }
    public static boolean disconnectWifi() {
        return getWifiManager().disconnect();
    }

}
