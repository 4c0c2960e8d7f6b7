/*
 * Reads single bits or bit ranges out of bytes as "0"/"1" strings, ORs flag arguments into a byte,
 * and turns such strings back into integers.
 */
package com.solviria.ulity;

public class BitOperation {
	public static String CheckBit(byte data , int pos) {
		// A negative byte is sign-extended by the shift, so positions above 7 return "1".
		return ((data >> (pos)) & 1) == 1 ? "1" : "0";
	}
	
	public static String CheckBit(byte[] data , int pos) {
		// Position 0 is bit 0 of data[0], and position 10 reads bit 2 of data[1].
		int index = pos / 8;
		int bitposition = pos % 8;
		return ((data[index] >> (bitposition)) & 1) == 1 ? "1" : "0";
	}
	
	public static String CheckBit(byte data , int Mbit , int LBit){
		String Result = "";
		// Builds the string most significant bit first: bits 2..0 of 0x06 give "110". If Mbit is
		// below LBit, the result is empty.
		for (int i= Mbit ; i >= LBit ; i--){
			Result += CheckBit(data , i);
		}
		return Result;
	}
	
	public static String CheckBit(byte[] data , int Mbit , int LBit){
		String Result = "";
		for (int i= Mbit ; i >= LBit ; i--){
			Result += CheckBit(data , i);
		}
		return Result;
	}
	
	/**
	 * Only sets bits and never clears them; b1 maps to 0x01 and b8 to 0x80.
	 */
	public static byte SetBit(byte data, int b1, int b2, int b3, int b4, int b5, int b6, int b7, int b8) {
		if(b1 == 1) data |= 0x01; 
		if(b2 == 1) data |= 0x02;
		if(b3 == 1) data |= 0x04;
		if(b4 == 1) data |= 0x08;
		if(b5 == 1) data |= 0x10;
		if(b6 == 1) data |= 0x20;
		if(b7 == 1) data |= 0x40;
		if(b8 == 1) data |= 0x80;
		return data;
	}
	
	public static int BitToInteger(String data){
		int Result = 0;
		int Multi  = 1;
		for(int i=data.length()-1 ; i>=0 ; i--){
			// Each character goes through Integer.valueOf, so a non-digit throws
			// NumberFormatException.
			Result += (Integer.valueOf(data.substring(i, i+1))) * Multi;
			Multi  *= 2;
		}
		return Result;
	}
	
}
