/*
 * Static helpers that turn byte data into MD5 digests, Base64 or hex text, and encrypt or decrypt
 * it with DES or AES. Each to/from pair reverses the other when given the same key, flags or
 * transformation. Most failures print a stack trace and return null instead of throwing. encAES
 * and the two decAES overloads fix the AES transformation so callers pass only keys, data and an
 * IV.
 */
package client.xfzd.com.freamworklibs.util;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 数据签名（加密）和校验（解密）常用函数集合。
 *
 */
public class CipherUtil {

	/**
	 * 计算数据的MD5校验码。
	 * @param data 校验的数据。
	 * @return 校验码。
	 */
	public static byte[] toMD5(String data) {
		// Null input returns null and no digest is computed.
		if (data == null) {
			return null;
		}
		
		try {
			MessageDigest	digester = MessageDigest.getInstance("MD5");
			
			// The text is encoded as UTF-8 before hashing, so the 16-byte digest depends only on
			// the characters, not on the platform charset.
			digester.update(data.getBytes("UTF-8"));
			return digester.digest();
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * 计算数据的Base64编码。Base64并不是真正的加密或者校验算法，请勿误用。
	 * @param data 编码的数据。
	 * @param flags 可接受一个基于Base64的flag选项，如Base64.NO_WRAP。若不提供，默认不折行。
	 * @return Base64编码。
	 */
	public static String toBase64(byte[] data, int... flags) {
		// Null or empty data gives the empty string; only the first flags entry is read,
		// defaulting to NO_WRAP.
		if (data == null || data.length == 0) {
			return "";
		}
		
		return Base64.encodeToString(data, flags.length > 0 ? flags[0] : Base64.NO_WRAP);
	}
	
	/**
	 * 返回Base64编码对应的原始值。Base64并不是真正的加密或者校验算法，请勿误用。
	 * @param astr Base64编码的字符串表示形式。
	 * @param flags 可接受一个基于Base64的flag选项，如Base64.NO_WRAP。若不提供，默认不折行。
	 * @return 原始值。
	 */
	public static byte[] fromBase64(String astr, int... flags) {
		if (astr == null || astr.length() == 0) {
			return null;
		}
		
		return Base64.decode(astr, flags.length > 0 ? flags[0] : Base64.NO_WRAP);
	}
	
	/**
	 * 对某一段二进制数据进行DES加密。
	 * @param data 原始数据。
	 * @param check 密钥（必须是8个字符长）。
	 * @return 加密后的结果。
	 */
	public static byte[] toDES(byte[] data, String check) {
		if (data == null) {
			return null;
		}
		
		try {
			// A key that is null or not exactly 8 characters skips encryption and falls through to
			// return null; DESKeySpec takes the first 8 bytes of check.getBytes().
			if (check != null && check.length() == 8) {
				DESKeySpec     dks = new DESKeySpec(check.getBytes());
				SecretKeyFactory   keyFactory = SecretKeyFactory.getInstance("DES");
				SecretKey    key = keyFactory.generateSecret(dks);
				Cipher      cipher = Cipher.getInstance("DES");
				cipher.init(Cipher.ENCRYPT_MODE, key);
				
				return cipher.doFinal(data);
			}
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * 对某一段二进制数据进行DES解密。
	 * @param data 需要解密的数据。
	 * @param check 密钥（必须是8个字符长）。
	 * @return 解密后的原始数据。
	 */
	public static byte[] fromDES(byte[] data, String check) {
		try {
			// DES works on 8-byte blocks, so data that is empty or whose length is not a multiple
			// of 8 is rejected at once; a wrong key or bad padding throws in doFinal and also ends
			// in null.
			if (data == null || data.length == 0 || (data.length % 8) != 0) {
				return null;
			}
			
			if (check == null || check.length() != 8) {
				return null;
			}
			
			DESKeySpec     dks = new DESKeySpec(check.getBytes());
			SecretKeyFactory   keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey    key = keyFactory.generateSecret(dks);
			Cipher      cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, key);
			
			return cipher.doFinal(data);
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * 将某一段数据转为一个以16进制表示的字符串。
	 * @param data 原始的二进制数据。
	 * @return 以16进制表示的字符串。
	 */
	public static String toHex(byte[] data) {
		if (data == null || data.length == 0) {
			return "";
		}
		
		StringBuilder	sb = new StringBuilder();
		
		for (int i = 0; i < data.length; i ++) {
			sb.append(ToHex(data[i]));
		}
		
		return sb.toString();
	}
	
	/**
	 * 将一个字节转为一个以16进制表示的字符串。
	 * @param value 原始数据。
	 * @return 以16进制表示的字符串。
	 */
	public static String ToHex(byte value) {
		// Masking with 0xff first maps the signed byte into 0..255: byte -1 becomes 255, then
		// "ff", then "FF"; byte 10 becomes "a", padded to "0A".
		String hexString = Integer.toHexString(value & 0xff);
		
		if (hexString.length() == 1) {
			hexString = "0" + hexString;
		}
		
		return hexString.toUpperCase();
	}
	
	/**
	 * 返回一个16进制表示形式的字符串对应的原始二进制数据。
	 * @param data 16进制字符串。
	 * @return 原始二进制数据。
	 */
	public static byte[] fromHex(String data) {
		try {
			// Odd length cannot form whole bytes and returns null; an empty string passes and
			// yields a zero-length array.
			if (data == null || (data.length() % 2) != 0) {
				return null;
			}
			
			int	 j = 0;
			byte[]	bs = new byte[data.length() / 2];
			
			for (int i = 0; i < data.length(); i += 2) {
				// Each pair of characters is parsed as base 16 and narrowed to a byte: "FF" parses
				// to 255 and is stored as -1; a non-hex pair throws NumberFormatException, which
				// is caught and gives null.
				bs[j++] = (byte) Integer.parseInt(data.substring(i, i + 2), 16);
			}
			
			return bs;
		}
		catch (Throwable e) {}
		
		return null;
	}
	
	/**
	 * 对某一段二进制数据进行指定类型算法的加密。
	 * @param data 原始数据。
	 * @param check 密钥（必须是相应算法所支持的长度）。
	 * @param transform 加密算法。如AES/CBC/PKCS7Padding、AES/ECB/PKCS5Padding等，为null时使用AES/ECB/PKCS5Padding。
	 * @return 加密后的结果。
	 */
	public static byte[] toAES(byte[] data, byte[] check, String transform) {
		// check must be non-null and non-empty, since SecretKeySpec throws
		// IllegalArgumentException here, outside the try, and that reaches the caller; a key of
		// unsupported length fails later in init and returns null.
		SecretKeySpec key = new SecretKeySpec(check, "AES");
		Cipher         cipher;

		if (transform == null) transform = "AES/ECB/PKCS5Padding";
		
		try {            
			cipher = Cipher.getInstance(transform);      
			cipher.init(Cipher.ENCRYPT_MODE, key);
			
			return cipher.doFinal(data);
		}
		catch (GeneralSecurityException e) {
			e.printStackTrace();
		}
		
		return null;
	}

	/**
	 * 对某一段二进制数据进行指定类型算法的解密。
	 * @param data 需要解密的数据。
	 * @param check 密钥（必须是相应算法所支持的长度）。
	 * @param vector 初始化向量。可以为空。
	 * @param transform 加密算法。如AES/CBC/PKCS7Padding、AES/ECB/PKCS5Padding等。
	 * @return 解密后的原始数据。
	 */
	public static byte[] fromAES(byte[] data, byte[] check, byte[] vector, String transform) {
		SecretKeySpec      key = new SecretKeySpec(check,"AES");
		IvParameterSpec iv = null;
		
		if (vector != null) {
			iv = new IvParameterSpec(vector);
		}
		
		try {
			Cipher cipher= Cipher.getInstance((transform == null ? "AES/ECB/PKCS5Padding" : transform));

			// The IV is passed only when vector is non-null; modes such as CBC need one, while the
			// default ECB transformation takes none.
			if (iv != null) {
				cipher.init(Cipher.DECRYPT_MODE, key, iv);
			}
			else {
				cipher.init(Cipher.DECRYPT_MODE, key);
			}
			
			return cipher.doFinal(data);
		}
		catch (GeneralSecurityException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * 使用AES/ECB/PKCS5Padding算法进行数据加密。
	 * @param inData 需加密的原数据。
	 * @param key 密钥。
	 * @return 密文。
	 */
	public static byte[] encAES(byte[] inData, byte[] key) {
		return toAES(inData, key, "AES/ECB/PKCS5Padding");
	}

	/**
	 * 使用AES/CBC/PKCS7Padding算法进行数据解密。
	 * @param iv 向量。
	 * @param key 密钥。
	 * @param encData 需解密的数据。
	 * @return 解密数据。
	 */
	public static byte[] decAES(byte[] iv, byte[] key, byte[] encData) {
		return fromAES(encData, key, iv, "AES/CBC/PKCS7Padding");
	}

	/**
	 * 使用AES/ECB/PKCS5Padding算法进行数据解密，并去掉末尾值为0x10的字节。
	 * @param encString 需要解密的数据（Base64编码）。
	 * @param key 密钥。
	 * @return 解密数据。
	 */
	public static String decAES(String encString, byte[] key) {
		byte[] result;
		
		// The input is Base64 text, decoded with the CRLF flag before AES decryption; a failed
		// decryption returns null.
		result = fromAES(Base64.decode(encString, Base64.CRLF), key, null, "AES/ECB/PKCS5Padding");
		if (result == null) {
			return null;
		}
		
		int i;
		
		// Walks back from the end past every byte equal to 0x10, leaving i at the last other byte:
		// for 'a','b',0x10,0x10, i stops at 1 and the string is "ab"; if every byte is 0x10, i is
		// -1 and the result is empty.
		for (i = result.length - 1; i >= 0 && result[i] == 0x10; --i);
		
		return new String(result, 0, i + 1);
	}
}
