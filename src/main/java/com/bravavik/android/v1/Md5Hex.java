package com.bravavik.android.v1;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Operations to generate an Hex Encoded Md5 Hash.
 */
public final class Md5Hex {
  
  public static String toHexString(byte[] digest, String delim, boolean isUpperCase) {
    StringBuilder msg = new StringBuilder();
    for (byte b : digest) {
      String hex = Integer.toHexString(0xFF & b);
      if(isUpperCase){
        hex = hex.toUpperCase();
      }
      
      if (hex.length() == 1) {
        msg.append("0");
      }
      msg.append(hex).append(delim);
    }
    return msg.toString();
  }
  
  /**
   * Calculates the MD5 digest and returns it as a hex string.
   *
   * @param data Data to digest
   * @return hex encoded MD5 digest
   */
  public static String md5Hex(byte[] data, boolean isUpperCase) {
    try {
      MessageDigest md = MessageDigest.getInstance("MD5");
      md.reset();
      md.update(data);
      return Md5Hex.toHexString(md.digest(), "", isUpperCase);
    } catch (NoSuchAlgorithmException e) {
      throw new RuntimeException(e);
    }
  }
}
