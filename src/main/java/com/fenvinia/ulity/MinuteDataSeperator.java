/*
 * Splits a minute range into requests of up to 80 entries, walking Pointer down from Start towards
 * End. Callers call GetPacket while AllSent is true, and each call lowers Pointer by 80.
 */
package com.fenvinia.ulity;

public class MinuteDataSeperator {

	private int Start = 0;
	private int End = 0;
	private int Pointer;

	public MinuteDataSeperator(int S, int E) {
		Start = S;
		End = E;

		Pointer = Start;
	}
	
	/**
	 * Moves Start up by one, but not past 10080, and restarts the walk from the new Start.
	 */
	public void setDelay() {
		if(Start<10080) {
			Start+=1;
			Pointer = Start;
		}
	}

	public int getStart() { return Start; }
	public int getEnd() { return End; }
	public boolean AllSent() { return Pointer <= End ? true : false; }

	public byte[] GetPacket(){

		byte[] Tempdata = new byte[5];
		Tempdata[0] = 0x01;

		// Pointer 300 and End 100 give 220 ≥ 100, so the else branch sends 300 and 221 as
		// little-endian pairs; Pointer 150 sends only the difference 50 with zeros.
		if(Pointer-80 < End) {
			Tempdata[1] = (byte) ((Pointer-End) %256);
			Tempdata[2] = (byte) ((Pointer-End)/256);
			Tempdata[3] = 0x00;
			Tempdata[4] = 0x00;
		} else {
			int temppointer = Pointer-79;
			Tempdata[1] = (byte) (Pointer % 256);
			Tempdata[2] = (byte) (Pointer / 256);
			Tempdata[3] = (byte) (temppointer % 256);
			Tempdata[4] = (byte) (temppointer / 256);
		}

		Pointer -= 80;
		return Tempdata;
	}

}
