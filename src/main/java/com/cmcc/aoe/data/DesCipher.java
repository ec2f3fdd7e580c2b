/*
 * Encrypts and decrypts byte arrays with single DES in ECB mode with PKCS5 padding. Each call
 * builds a fresh key factory, key and Cipher, so no state is kept between calls. Decrypting needs
 * the same key bytes that were used to encrypt.
 */
package com.cmcc.aoe.data;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesCipher {

    /**
     * DES加密
     *
     * @param datasource    byte[]
     * @param passwordBytes byte[]
     * @return byte[]
     */
    public static byte[] desEncrypt(byte[] datasource, byte[] passwordBytes) throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        SecureRandom random = new SecureRandom();
        // DESKeySpec uses the first 8 key bytes and throws InvalidKeyException when fewer than 8
        // are given.
        DESKeySpec desKey = new DESKeySpec(passwordBytes);
        //创建一个密匙工厂，然后用它把DESKeySpec转换成
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey securekey = keyFactory.generateSecret(desKey);
        //Cipher对象实际完成加密操作
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        //用密匙初始化Cipher对象
        cipher.init(Cipher.ENCRYPT_MODE, securekey, random);
        //现在，获取数据并加密
        //正式执行加密操作
        return cipher.doFinal(datasource);
    }

    /**
     * DES解密
     *
     * @param src           byte[]
     * @param passwordBytes byte[]
     * @return byte[]
     */
    public static byte[] desDecrypt(byte[] src, byte[] passwordBytes) throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        SecureRandom random = new SecureRandom();

        //创建一个DESKeySpec对象
        DESKeySpec desKey = new DESKeySpec(passwordBytes);
        //创建一个密匙工厂
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        //将DESKeySpec对象转换成SecretKey对象
        SecretKey securekey = keyFactory.generateSecret(desKey);
        //Cipher对象实际完成解密操作
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        //用密匙初始化Cipher对象
        cipher.init(Cipher.DECRYPT_MODE, securekey, random);
        //真正开始解密操作
        return cipher.doFinal(src);
    }
}
