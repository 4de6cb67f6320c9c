/*
 * Encrypts and decrypts strings with AES under a 128-bit key derived from a password, using Base64
 * for the text forms. Every path builds the key the same way. seededRandom turns the password into
 * a repeatable byte stream, KeyGenerator draws the key from it, and Cipher.getInstance("AES")
 * applies the provider's default mode and padding. AESEncode and AESDecode catch checked failures,
 * print them and return null. The byte-level methods and the aesEncrypt/aesDecrypt pair pass
 * exceptions to the caller instead.
 */
package com.elvoria.common.utils;

import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES算法, 保持各个平台一致， 不然解密可能会出错
 */
public class AESUtils {
    /**
     * AES加密，结果用base64编码后返回
     * @param content
     * @param password
     */
    public static String AESEncode(String content, String password){
        // Only the listed checked exceptions are caught. A null content or password throws
        // NullPointerException out of the method instead of returning null.
        try {
            //1.构造密钥生成器，指定为AES算法,不区分大小写
            KeyGenerator kgen = KeyGenerator.getInstance("AES");

            //2.以传入的密码为种子创建随机数生成器，同一密码得到同一密钥
            SecureRandom random = seededRandom(password);

            //3.初始化128位的密钥生成器
            kgen.init(128, random);

            //4.产生原始对称密钥
            SecretKey secretKey = kgen.generateKey();

            //5.获得原始对称密钥的字节数组
            byte[] enCodeFormat = secretKey.getEncoded();

            //6.根据字节数组生成AES密钥
            SecretKeySpec secretKeySpec = new SecretKeySpec(enCodeFormat, "AES");

            //7.根据指定算法AES自成密码器
            Cipher cipher = Cipher.getInstance("AES");

            //8.初始化密码器，第一个参数为加密(Encrypt)模式，第二个参数为密钥
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);

            //9.根据字节数组得到加密后的数据
            byte[] byteEncode = cipher.doFinal(content.getBytes("utf-8"));
            // 跨平台的时候，利用base64进行转换，可以解决一些乱码问题
            return Base64.encode(byteEncode);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only after a caught exception, so null here means failure.
        return null;
    }

    /**
     * Same key derivation as AESEncode, but it returns the raw ciphertext bytes and lets every
     * exception propagate.
     */
    public static byte[] aesEncryptToBytes(String data, String password) throws Exception{
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        SecureRandom random = seededRandom(password);
        generator.init(128, random);
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(generator.generateKey().getEncoded(), "AES"));
        // Input is encoded as UTF-8, while aesDecryptByBytes rebuilds text with the default
        // charset.
        return cipher.doFinal(data.getBytes("utf-8"));
    }

    /**
     * 解密
     * @param sourceData  解密的密文
     * @param password   解密的密钥
     */
    public static String AESDecode(String sourceData, String password) {
        // The IOException catch also covers the UnsupportedEncodingException from new String(...,
        // "utf-8"). A wrong password usually ends in BadPaddingException and a null result.
        try {
            //1.构造密钥生成器，指定为AES算法,不区分大小写
            KeyGenerator kgen = KeyGenerator.getInstance("AES");

            //2.以传入的密码为种子创建随机数生成器，同一密码得到同一密钥
            SecureRandom random = seededRandom(password);

            //3.初始化128位的密钥生成器
            kgen.init(128, random);

            //4.产生原始对称密钥
            SecretKey secretKey = kgen.generateKey();

            //5.获得原始对称密钥的字节数组
            byte[] enCodeFormat = secretKey.getEncoded();

            //6.根据字节数组生成AES密钥
            SecretKeySpec secretKeySpec = new SecretKeySpec(enCodeFormat, "AES");

            //7.根据指定算法AES自成密码器
            Cipher cipher = Cipher.getInstance("AES");

            //8.初始化密码器，第一个参数为解密模式  Cipher.DECRYPT_MODE , 第二个参数为密钥
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);

            //9.base64解码后的字节数组解密, byte.doFinal后得到解密后的byte
            byte[] decode = cipher.doFinal(Base64.decode(sourceData));

            //10.  使用uft-8来编码byte得到字符串
            return new String(decode,"utf-8");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 利用Bytes进行解密
    public static String aesDecryptByBytes(byte[] data, String password) throws Exception{
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        SecureRandom random = seededRandom(password);
        generator.init(128, random);
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(generator.generateKey().getEncoded(), "AES"));
        byte[] result = cipher.doFinal(data);
        // new String(result) uses the platform default charset, not an explicit UTF-8.
        return new String(result);
    }

    /**
     * The SHA1PRNG stream seeded with the password alone, as the JDK's provider makes it: the
     * state is the SHA-1 of the seed, each 20-byte block is the SHA-1 of the state, and the block
     * plus one is then added to the state. Android's own SHA1PRNG mixes the seed into system
     * entropy, so it would give another key on every call; this gives every platform the same
     * key. Unlike the JDK's, a second nextBytes call starts at a fresh block rather than with the
     * rest of the last one (the key generators call it once).
     */
    private static SecureRandom seededRandom(String password) throws NoSuchAlgorithmException {
        final MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        // The single digest object and the state array are shared by every block, and nextBytes is
        // synchronized to guard them.
        final byte[] state = sha1.digest(password.getBytes());
        return new SecureRandom() {
            @Override
            public synchronized void nextBytes(byte[] bytes) {
                // Each pass fills up to 20 bytes. For a 16-byte AES key the loop runs once, with
                // i=0 copying min(20, 16)=16 bytes of the block.
                for (int i = 0; i < bytes.length; i += 20) {
                    byte[] block = sha1.digest(state);
                    System.arraycopy(block, 0, bytes, i, Math.min(20, bytes.length - i));
                    // Adds block plus one into the state byte by byte from index 0. Because the
                    // bytes are signed, sum >> 8 is an arithmetic shift giving a carry of -1 or 0
                    // into the next byte.
                    int carry = 1;
                    boolean changed = false;
                    for (int j = 0; j < state.length; j++) {
                        int sum = state[j] + block[j] + carry;
                        changed |= state[j] != (byte) sum;
                        state[j] = (byte) sum;
                        carry = sum >> 8;
                    }
                    // When the addition leaves every byte unchanged, the first byte is bumped so
                    // the next block is drawn from a different state.
                    if (!changed) {
                        state[0]++;
                    }
                }
            }
        };
    }

    public static String base64Encode(byte[] data){
        return Base64.encode(data);
    }

    public static byte[] base64Decode(String data) throws Exception{
        // Null or empty text gives null instead of calling Base64.decode.
        return TextUtils.isEmpty(data) ? null : Base64.decode(data);
    }

    public static String aesDecrypt(String data, String password) throws Exception{
        // Null or empty text returns null before any key work. Otherwise every exception, such as
        // BadPaddingException for a wrong key, reaches the caller.
        return TextUtils.isEmpty(data) ? null : aesDecryptByBytes(base64Decode(data), password);
    }

    public static String aesEncrypt(String data, String password) throws Exception{
        // Unlike aesDecrypt there is no empty check. An empty string still encrypts (to one
        // 16-byte block under the default padding), and null throws.
        return base64Encode(aesEncryptToBytes(data, password));
    }

    public static void main(String[] args) {
        // Round-trips each test string through AESEncode and AESDecode with the same password and
        // prints the key, the ciphertext and the decrypted text.
        String[] testData = {"aaa","root"};

        System.out.println("key | AESEncode | AESDecode");

        for (String key : testData) {
            System.out.print("key:"+key+" | ");
            String encrypt = AESEncode(key,"key..");
            System.out.print(encrypt+" | ");
            String decrypt = AESDecode(encrypt,"key..");
            System.out.println("解密后:"+decrypt);
        }
    }
}
