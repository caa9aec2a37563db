package client.xfzd.com.freamworklibs.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The request signature: upper-case hex of the MD5 of the UTF-8 text, as BaseAAClientProtocol sends it as "sign". */
@RunWith(RobolectricTestRunner.class)
public class CipherUtilTest {

    private static String sign(String text) {
        return CipherUtil.toHex(CipherUtil.toMD5(text));
    }

    @Test
    public void signIsUpperCaseHexOfMd5() {
        assertEquals("900150983CD24FB0D6963F7D28E17F72", sign("abc"));
        assertEquals("D41D8CD98F00B204E9800998ECF8427E", sign(""));
    }

    @Test
    public void signOfKeySortedParamsBetweenAppKeyAndSecretReadsUtf8() {
        // app key, then name+value of each param in name order, then app secret
        String text = "stand-in-secret-clit" + "api_name/v3/common/version" + "app_device_typeandroid" + "city北京"
                + "stand-in-secret-val";
        assertEquals("D945E58D86B2B0970D6C1718D1920834", sign(text));
    }

    @Test
    public void hexKeepsLeadingZeros() {
        assertEquals("000FA0", CipherUtil.toHex(new byte[] {0x00, 0x0f, (byte) 0xa0}));
    }
}
