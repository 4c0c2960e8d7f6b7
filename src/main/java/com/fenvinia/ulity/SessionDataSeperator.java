/*
 * Builds session request packets: the HR model uses a three-byte form with command 0x35, 0x34 or
 * 0x2d, and the other model a two-byte 0x02 form. In HR mode NewGetPacket and GetPacket decrement
 * Start before sending it, so successive calls step backwards. NewGetPacketCurrent leaves Start
 * unchanged. Got is only stored and returned here.
 */
package com.fenvinia.ulity;

import android.util.Log;

public class SessionDataSeperator {

	private int Start;
	private int Got;

	public SessionDataSeperator(int S) { Start = S; }
	public void setGot(int got) { Got = got; }
	public int getGot() { return Got; }
	public int getStart() { return Start; }

	//request current data
	public byte[] NewGetPacketCurrent(boolean hr_model_ver) {

		byte[] Tempdata;
		if(hr_model_ver) {
			Tempdata = new byte[] {0x35, (byte)(Start), 0x00};
			Log.d("DebugMessage", "Check send out: " + (Tempdata[1]&0xff));
		} else {
			Tempdata = new byte[] {0x02, (byte)(Start)};
		}

		return Tempdata;

	}

	public byte[] NewGetPacket(boolean hr_model_ver){

		byte[] Tempdata;
		if(hr_model_ver) {
			// Start 5 sends 4 and leaves Start at 4; Start 0 sends -1, which becomes the byte
			// 0xFF.
			Tempdata = new byte[] {0x34, (byte)(--Start), 0x00};
			Log.d("DebugMessage", "Check send out: " + (Tempdata[1]&0xff));
		} else {
			Tempdata = new byte[] {0x02, (byte)(Start)};
		}

		return Tempdata;
	}

	public byte[] GetPacket(boolean hr_model_ver){

		byte[] Tempdata;
		if(hr_model_ver) {
			Tempdata = new byte[] {0x2d, (byte)(--Start), 0x00};
			Log.d("DebugMessage", "Check send out: " + (Tempdata[1]&0xff));
		} else {
			// The non-HR branch does not change Start, so repeated calls resend the same index.
			Tempdata = new byte[] {0x02, (byte)(Start)};
		}

		return Tempdata;
	}
}
