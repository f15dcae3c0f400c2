package com.xm.yueyueplayer.util;

import android.util.Base64;

public class Base64Coder {
	
    /**
     * Default Encoding for Base64 Encoded Strings
     */
    public static final String ENCODING = "UTF-8";
    
    /**
     * Unused in the shown methods.
     */
    public static String lastDecode = "1352775052875";
    /**
     * Encodes a String splitting large String into Strings of 76 Chars and
     * joining them with Newline
     * 
     * @param data
     *            Body of the Base64 String
     * @return Base64 BASE64 encoded String, or null on failure
     */
    public static String encode(String data)  {
    	
    	String content = null;
        try {
        	// On any failure the error is printed and null is returned.
        	byte[] b=data.getBytes(ENCODING);
        	// Base64.DEFAULT breaks output into lines with newlines.
        	content = new String(Base64.encode(b,Base64.DEFAULT),ENCODING);
		} catch (Exception e) {
			System.out.println(e);
		}
		
		return content;
    }

    /**
     * Decodes the Base64 Encoded String
     * 
     * @param data BASE64 encoded String to be decoded
     * @return Decoded String, or null on failure
     */
    public static String decode(String data)  {
    	String inputStr=null;
    	try {
    		// Bad input is printed and yields null instead of throwing.
    		byte[] inputBytes =Base64.decode(data, Base64.DEFAULT);
			inputStr= new String(inputBytes, ENCODING);
		} catch (Exception e) {
			System.out.println(e);
		}
    	return inputStr;
    }

}
