/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding. The 16-byte IV and the
 * 16-byte key travel together as one 64-character hex password. generateIVBytes and
 * generateKeyBytes fill the two fields from SecureRandom, and getPassword exports them. encrypto
 * and decrypto first reload both fields from a password and then build the key and IV objects from
 * them; ciphertext travels as lowercase hex.
 */
package com.valvirel.watasiha.mylibrary;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class myCrypt {
    private byte[] ivBytes;
    private byte[] keyBytes ;

    private byte[] generateByteArray(int size){
        SecureRandom random = new SecureRandom();
        byte bytes[] = new byte[size];
        random.nextBytes(bytes);
        return bytes;
    }

    public void generateKeyBytes(){
        //鍵の生成
        keyBytes = generateByteArray(16);
    }

    public void generateIVBytes(){
        //ベクトルの生成
        ivBytes = generateByteArray(16);
    }

    public IvParameterSpec getIv() {
        return new IvParameterSpec(this.ivBytes);
    }

    public SecretKeySpec getKey(){
        return new SecretKeySpec(this.keyBytes, "AES");
    }

    public String getPassword(){
        return toString(ivBytes) + toString(keyBytes);
    }

    /**
     * Needs at least 64 hex characters: the first 32 become the IV and the next 32 the key. A
     * shorter password throws ArrayIndexOutOfBoundsException, and a non-hex pair throws
     * NumberFormatException.
     */
    public void toByte(String password){
        byte[] bytes = toByteArray(password);
        if(bytes != null){
            this.ivBytes = new byte[16];
            for(int i = 0 ; i < 16 ; i++ ) this.ivBytes[i] = bytes[i];

            this.keyBytes = new byte[16];
            for(int i = 16 ; i < 32 ; i++ ) this.keyBytes[i-16] = bytes[i];
        }
    }

    /**
     * Writes two lowercase hex digits per byte, with a leading zero where needed: byte 10 gives
     * "0a", and byte -1 masks to 255 and gives "ff".
     */
    private String toString(byte[] bytes) {
        StringBuilder result = new StringBuilder();
        for (byte b : bytes) {
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() == 1) result.append('0');
            result.append(hex);
        }
        return result.toString();
    }

    /**
     * Reads two characters at a time, so an odd trailing character is dropped; "ff" parses to 255,
     * and the cast stores -1.
     */
    private byte[] toByteArray(String password){
        int len = password.length() / 2;
        byte[] bytes = new byte[len];
        for(int i = 0 ; i < len ; i++){
            bytes[i] = (byte)Integer.parseInt(password.substring(2 * i ,2 * (i+1)),16);
        }
        return bytes;
    }

    public String encrypto(String password,String text) throws GeneralSecurityException {
        toByte(password);
        return toString(encrypto(text,getKey(),getIv()));
    }

    public String decrypto(String password,String text) throws GeneralSecurityException{
        toByte(password);
        return decrypto(toByteArray(text),getKey(),getIv());
    }

    /**
     * The text bytes come from the platform default charset, the same one decrypto uses to rebuild
     * the string. Output is padded to whole 16-byte blocks, so 5 bytes of text give 16 bytes, or
     * 32 hex characters.
     */
    private byte[] encrypto(String text, SecretKey key, IvParameterSpec iv) throws GeneralSecurityException{
        Cipher cipher;
        cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        //暗号化モードで、鍵とベクトルのセットで初期化
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        //暗号化対象のテキストをbyteを配列をセット
        byte[] textbytes = text.getBytes();
        return cipher.doFinal(textbytes);
    }


    private String decrypto(byte[] encrypted,SecretKey key, IvParameterSpec iv) throws GeneralSecurityException{
        Cipher cipher;
        cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        byte[] decrypted = cipher.doFinal(encrypted);
        return new String(decrypted);
    }

    private String getSaltString(int max) {
        String SALTCHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890";
        StringBuilder salt = new StringBuilder();
        Random rnd = new Random();
        while (salt.length() < max) { // length of the random string.
            int index = (int) (rnd.nextFloat() * SALTCHARS.length());
            salt.append(SALTCHARS.charAt(index));
        }
        return salt.toString();

    }
}
