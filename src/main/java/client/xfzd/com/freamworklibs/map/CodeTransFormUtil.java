/*
 * Converts a city code by prefix match against a list of ICityCode entries.
 */
package client.xfzd.com.freamworklibs.map;

import java.util.List;

public class CodeTransFormUtil {

    /**
     * 腾讯的city code转换成高德的 city code
     */
    public static String getGaoDeFromTecent(String code, List<? extends ICityCode> adcodes) {
        if (adcodes != null) {
            for (ICityCode adcodeIterator : adcodes) {
                // The first entry whose ad code is a prefix of the given code wins, so list order
                // matters; a null list or no match returns an empty string.
                if (code.startsWith(adcodeIterator.getAdCode())) {
                    return adcodeIterator.getCityCode();
                }
            }
        }
        return "";
    }
}
