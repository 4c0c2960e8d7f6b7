/*
 * Fetches firmware for analog watches from an update server. An .ini file holds version and CRC
 * text for each model on fixed lines. FileDownload picks the line for the Q build, the male T
 * build or the other T build, downloads the matching .bin into the temp directory and returns it
 * only when its CRC32 matches. checkFirmwareVersion reads the same .ini and compares a three-digit
 * version with the device's. Each link passes through ServerCommunication.Server before it is
 * opened, and the static fields keep the values last read.
 */
package com.gardenia.stayfit.ftp;

import android.util.Log;

import com.gardenia.stayfit.internet.ServerCommunication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

public class analog_FtpFirmware {
	/**
	 * Written by checkFirmwareVersion and shared by all instances; it stays null until a check has
	 * read it.
	 */
	private static String Web_Version;
	/**
	 * Holds the expected checksum as eight characters taken from the .ini by FileDownload,
	 * compared after the download.
	 */
	private static String FW_CRC;
	
	/**
	 * Returns null on any network, parsing or checksum failure instead of throwing.
	 */
	public static File FileDownload(boolean isQuntic, boolean isMale) {
		try {						
			String CheckingLink="https://updates.example/firmware/Android/analogwatch/firmware_android_2.ini";
			
	        URL website = new URL(ServerCommunication.Server(CheckingLink));
	        URLConnection connection = website.openConnection();
	        InputStream in = connection.getInputStream();
	        BufferedReader br = new BufferedReader(new InputStreamReader(in));
	        
	        String strLine;
	        String FW_file="";
	        //Read File Line By Line
	        File firmware;
	        
	        // The first line is the Q entry, the second the male T entry and the third the other T
	        // entry; the extra readLine calls below skip earlier lines.
	        if(isQuntic) {
		        strLine = br.readLine();
		        
		        // Characters 9-10 give the version part of the file name and 13-20 the CRC; the T
		        // lines use offsets one lower.
		        FW_file="q"+ strLine.substring(9,11);
		        FW_CRC=strLine.substring(13,21);
		        	        
		        firmware = new File(System.getProperty("java.io.tmpdir")+"/TempAnalog_Q.bin");
		        // Removes a file left from an earlier run before the new download is written.
		        if(firmware.exists()){
		        	firmware.delete();	        	
		        }        
	        }else{
	        	if(isMale){
			        strLine = br.readLine();	        	
			        strLine = br.readLine();
			        
			        // Male T builds add _0708 to the file name, and the other branch adds _09.
			        FW_file="t"+ strLine.substring(8,10)+"_0708";
			        FW_CRC=strLine.substring(12,20);
			        
			        firmware = new File(System.getProperty("java.io.tmpdir")+"/TempAnalog_T.bin");
			        if(firmware.exists()){
			        	firmware.delete();	        	
			        }  
	        	}else{
			        strLine = br.readLine();	        	
			        strLine = br.readLine();
			        strLine = br.readLine();
			        
			        FW_file="t"+ strLine.substring(8,10)+"_09";
			        FW_CRC=strLine.substring(12,20);
			        
			        firmware = new File(System.getProperty("java.io.tmpdir")+"/TempAnalog_T.bin");
			        if(firmware.exists()){
			        	firmware.delete();   	
			        }        	
	        	}
	        }
	        br.close();
	        // Second request: the file name chosen above plus .bin.
	        CheckingLink="https://updates.example/firmware/Android/analogwatch/"+FW_file+".bin";
	        
	        URL url=new URL(ServerCommunication.Server(CheckingLink));
        	HttpURLConnection urlConnection_file = (HttpURLConnection) url.openConnection();
        	urlConnection_file.setRequestMethod("GET");
        	urlConnection_file.setDoOutput(false);
        	urlConnection_file.connect();
        	
        	FileOutputStream fileOutput = new FileOutputStream(firmware);
        	InputStream inputStream = null;
        	// The finally block closes the file, the stream and the connection even if the copy
        	// throws partway.
        	try {
        	inputStream = urlConnection_file.getInputStream();
        	
        	byte[] buffer = new byte[1024];
        	int bufferLength = 0;
        	
        	// Copies in 1 KB chunks until read signals end of stream.
        	while ( (bufferLength = inputStream.read(buffer)) > 0 ) {
        		fileOutput.write(buffer, 0, bufferLength);
        	}
        	} finally {
        		fileOutput.close();
        		if (inputStream != null) inputStream.close();
        		urlConnection_file.disconnect();
        	}
        	
			try {
				CheckedInputStream cis =new CheckedInputStream(new FileInputStream(firmware), new CRC32());
				byte[] buf = new byte[128];
				
				// Reading the whole file through CheckedInputStream feeds every byte into the
				// CRC32; the data itself is discarded.
				try {
					while (cis.read(buf) >= 0);
				} finally {
					cis.close();
				}
				
				// toHexString drops leading zeros, so the text is left-padded to eight characters
				// to match the .ini form. For example, 0x1A2B3C becomes 001A2B3C.
				String ImageB_CheckSum=Long.toHexString(cis.getChecksum().getValue()).toUpperCase();			
				while (ImageB_CheckSum.length()<8) {ImageB_CheckSum="0"+ ImageB_CheckSum; }
		        // On a mismatch the method returns null, but the downloaded file stays in the temp
		        // directory.
		        if(ImageB_CheckSum.equals(FW_CRC)){        	
		        	Log.d("Fw_Debug", "CRC Success!");
		        	return  firmware;
		        }else{
		        	Log.d("Fw_Debug", "CRC Fail!");
		        	return null;         	
		        }						
			} catch (Exception e) {
				Log.d("Fw_Debug", "Image B File Check Error");
				return null;
			}			        
		} catch (Exception e) {
			e.printStackTrace();				  	
			return null;		
		}     
	}	

	/**
	 * Returns the static value, so every instance sees the version last read by any check.
	 */
	public String getVersion(){
		return Web_Version;
	}
		
	/**
	 * Returns 4 when the server's T version is newer than Tversion, 3 when it is not, and 1 on any
	 * failure.
	 */
	public static int checkFirmwareVersion(int Qversion, int Tversion, boolean isMale){	
		int status = 0;				
		try {
			String CheckingLink="https://updates.example/firmware/Android/analogwatch/firmware_android_2.ini";
			
	        URL website = new URL(ServerCommunication.Server(CheckingLink));
	        URLConnection connection = website.openConnection();
	        InputStream in = connection.getInputStream();
	        BufferedReader br = new BufferedReader(new InputStreamReader(in));
	        
	        String strLine_2,strLine_3;
	        try {
	        
	        //Read File Line By Line
			br.readLine();			
	        // The first line, the Q entry, has already been read and dropped; only the two T lines
	        // are kept.
	        strLine_2 = br.readLine();
	        strLine_3 = br.readLine();					
	        
	        } finally {
	        	br.close();
	        }
	        // Characters 7-9 of each T line are parsed as the version. A shorter line or a
	        // non-digit there throws, and status becomes 1.
	        int WebVersion_T_a= Integer.valueOf(strLine_2.substring(7,10));
	        int WebVersion_T_b= Integer.valueOf(strLine_3.substring(7,10));	       	        
	        
	        if(isMale){
	        	Web_Version = strLine_2.substring(7,10);
	        }else{
	        	Web_Version = strLine_3.substring(7,10);
	        }
	        
	        if(isMale) status = (WebVersion_T_a > Tversion) ? 4:3;
	        else status = (WebVersion_T_b > Tversion) ? 4:3;
	        
		}catch(Exception e){
			Log.d("DebugMessage","Check FTP");
			status = 1;
		}
		return status;
	}	
}
