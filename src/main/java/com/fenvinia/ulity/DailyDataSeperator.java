/*
 * Builds the three-byte daily request {0x03, Start, 0x00}, keeping only the low 8 bits of Start.
 */
package com.fenvinia.ulity;

public class DailyDataSeperator {

	private int Start;

	public DailyDataSeperator(int S) { Start = S; }
	public int getStart() { return Start; }


	public byte[] GetPacket(){
		byte[] Tempdata = {0x03, (byte) Start, 0x00};
		return Tempdata;
	} 	

}
