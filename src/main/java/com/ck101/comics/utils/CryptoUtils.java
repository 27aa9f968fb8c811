/*
 * Encrypts and decrypts strings with AES-CBC. The key is the MD5 hex of a passphrase, and the IV
 * is a timestamp formatted in GMT+08:00, so both ends must use the same passphrase and the same
 * millisecond time. Ciphertext travels as Android Base64 text. The key, IV and cipher are shared
 * static fields, so encrypt and decrypt are synchronized on the class.
 */
package com.ck101.comics.utils;

import android.util.Base64;

import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    private static SecretKeySpec key;
    private static IvParameterSpec iv;
	private static Cipher cipher;

    public static String formatTimestampTag(Long timeTag){
        // The pattern yields 15 characters, and the trailing '#' makes 16, one AES block, so its
        // UTF-8 bytes form a valid IV; time 0 gives 19700101-080000#.
        return (formatDate(timeTag, "yyyyMMdd-HHmmss") + "#");
    }

    public static String buildTag(boolean order, Long timeTag){
        String timeStr = formatDate(timeTag, "yyyyMMdd-HHmmss");
        // The order flag picks one of two fixed prefixes, followed by '+' and the same GMT+08:00
        // timestamp.
        return (order ? "@KEY_PLACEHOLDER_1#!" : "@KEY_PLACEHOLDER_2#!") + "+" + timeStr;
    }

    /**
     * 加密
     * @param content content
     * @param key key
     * @return String
     */
    public static synchronized String encrypt(String content, String key, Long timeTag) {

        String md5Key = md5(key);
        String ivStr = formatTimestampTag(timeTag);

        try {
			// The 32 lowercase hex characters of the MD5 become 32 key bytes, so AES runs with a
			// 256-bit key.
			CryptoUtils.key = new SecretKeySpec(md5Key.getBytes("UTF-8"), "AES");
            CryptoUtils.iv = new IvParameterSpec(ivStr.getBytes("UTF-8"));

			cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING");
			cipher.init(Cipher.ENCRYPT_MODE, CryptoUtils.key, CryptoUtils.iv);

			byte[] encrypted = cipher.doFinal(content.getBytes("UTF-8"));

			return Base64.encodeToString(encrypted, Base64.DEFAULT);
		} catch (Exception e) {
			// Any failure ends in null without logging, unlike decrypt, which prints the stack
			// trace.
			return null;
		}
    }

    /**
     * 解密
     * @param content content
     * @param key key
     * @return String
     */
	public static synchronized String decrypt(String content, String key, Long timeTag) {

        String md5Key = md5(key);
        String ivStr = formatTimestampTag(timeTag);

        try {
            byte[] secureIv = ivStr.getBytes("UTF-8");

            CryptoUtils.key = new SecretKeySpec(md5Key.getBytes("UTF-8"), "AES");
            CryptoUtils.iv = new IvParameterSpec(Arrays.copyOf(secureIv, secureIv.length));

			cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING");
			cipher.init(Cipher.DECRYPT_MODE, CryptoUtils.key, CryptoUtils.iv);

			byte[] decoded = Base64.decode(content, Base64.DEFAULT);
			byte[] original;

            original = cipher.doFinal(decoded);

			return new String(original);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
    /**
     * 格式化日期
     * @param timeTag time tag
     * @param formatStr format str
     * @return string
     */
    public static String formatDate(long timeTag, String formatStr){
        Calendar cal = new GregorianCalendar();
        DateFormat format = new SimpleDateFormat(formatStr);
        format.setCalendar(cal);
        // The zone is fixed, so the result does not depend on the device's own zone setting.
        format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        cal.setTimeInMillis(timeTag);
        return format.format(cal.getTime());
    }

    /**
     * MD5 code
     * @param buffer buffer
     * @return String
     */
    public static String md5(String buffer){
        String strDes = null;
        try {
            MessageDigest md;
            md = MessageDigest.getInstance("MD5");
            // The passphrase is hashed from its bytes in the platform default charset.
            byte[] bt = md.digest(buffer.getBytes());
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < bt.length; i++) {
                sb.append(byteToHex(bt[i]));
            }
            strDes = sb.toString().toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strDes;
    }

    public static String byteToHex(byte bByte) {
        String[] sChars = new String[] { "0", "1", "2", "3", "4", "5", "6",
                "7", "8", "9", "a", "b", "c", "d", "e", "f" };
        // Java bytes are signed, so negative values are shifted into 0 to 255 first. For example,
        // byte -16 becomes 240, which splits into high 15 and low 0, giving f0.
        int value = bByte;
        if (value < 0) {
            value += 256;
        }

        int high, low;
        high = value / 16;
        low = value % 16;
        return sChars[high] + sChars[low];
    }
}
