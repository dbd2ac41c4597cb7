/*
 * Encrypts and decrypts strings with Triple DES in CBC mode with PKCS5 padding, taking key and IV
 * text from a CipherKeys object and exchanging ciphertext as Base64 without line wraps. encrypt
 * and decrypt derive the key bytes in the same way, so text from one is read back by the other
 * only when both get matching keys. Both report any failure by printing the stack trace and
 * returning null.
 */
package com.soltetec.diskpanda.http;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES加密工具类
 */
public class CipherUtils {

    private static final String TRANSFORMATION = "DESede/CBC/PKCS5Padding";
    private static final String ALGORITHM = "DESede";

    /**
     * 加密
     */
    public static String encrypt(String data,CipherKeys keys) {
        try {
            // 创建Cipher对象，并指定加密模式和填充方式
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);

            // The key string's bytes are fitted into 24: longer keys are cut, shorter ones padded
            // with zero bytes, so a 16-byte key leaves positions 16 to 23 as zero.
            byte[] keyData = new byte[24]; // 将密钥长度调整为24字节
            // getBytes here, for the IV and for the plaintext uses the platform default charset.
            byte[] key = keys.getKey().getBytes();
            System.arraycopy(key, 0, keyData, 0, Math.min(key.length, keyData.length));
            for (int i = Math.min(key.length, keyData.length); i < keyData.length; i++) {
                keyData[i] = 0;
            }
            // 生成密钥
            SecretKeySpec keySpec = new SecretKeySpec(keyData,ALGORITHM);
            // 初始化Cipher对象，设置加密模式和密钥
            IvParameterSpec ivSpec = new IvParameterSpec(keys.getIv().getBytes());
            // The IV must be 8 bytes for DESede in CBC mode; any other length makes init throw and
            // the method return null.
            cipher.init(Cipher.ENCRYPT_MODE, keySpec,ivSpec);

            // 对数据进行加密
            byte[] encryptedBytes = cipher.doFinal(data.getBytes());
            // 对加密结果进行Base64编码
            encryptedBytes = Base64.encode(encryptedBytes,Base64.NO_WRAP);
            // 将加密结果转换为字符串并返回
            return new String(encryptedBytes, StandardCharsets.UTF_8);
        }catch (Exception e){
            // Any failure, a null argument included, ends here and yields null instead of an
            // exception.
            e.printStackTrace();
            // 处理异常
            return null;
        }
    }

    /**
     * 解密
     */
    public static String decrypt(String data,CipherKeys keys){
        try{
            // 创建Cipher对象，并指定加密模式和填充方式
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);

            // Key derivation must stay identical to encrypt's or nothing it produced can be
            // decrypted.
            byte[] keyData = new byte[24]; // 将密钥长度调整为24字节
            byte[] key = keys.getKey().getBytes();
            System.arraycopy(key, 0, keyData, 0, Math.min(key.length, keyData.length));
            for (int i = Math.min(key.length, keyData.length); i < keyData.length; i++) {
                keyData[i] = 0;
            }
            // 生成密钥
            SecretKeySpec keySpec = new SecretKeySpec(keyData,ALGORITHM);
            // 初始化Cipher对象，设置解密模式和密钥
            IvParameterSpec ivSpec = new IvParameterSpec(keys.getIv().getBytes());
            // The IV must equal the one used for encryption; with CBC a different IV garbles the
            // first block.
            cipher.init(Cipher.DECRYPT_MODE, keySpec,ivSpec);

            // 对数据进行Base64解码
            byte[] encryptedBytes = Base64.decode(data,Base64.NO_WRAP);
            // 对数据进行解密
            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
            // 将解密结果转换为字符串并返回
            return new String(decryptedBytes, "utf-8");
        }catch (Exception e){
            e.printStackTrace();
            // 处理异常
            return null;
        }
    }
}
