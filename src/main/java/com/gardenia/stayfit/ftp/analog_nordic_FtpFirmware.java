/*
 * Fetches firmware for Nordic watches. A one-line .ini gives a three-digit version and an
 * eight-character CRC after the version= prefix. FileDownload builds a v<version>.zip link, saves
 * the download as nordic.zip in the temp directory and returns it only if its CRC32 matches.
 * checkFirmwareVersion compares the same version with the device's. The static FW_CRC and
 * Web_Version fields hold the values last read, and each link passes through
 * ServerCommunication.Server before it is opened.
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

public class analog_nordic_FtpFirmware {
	private static String Web_Version;
	private static String FW_CRC;
	
	/**
	 * Returns null on any failure rather than throwing.
	 */
	public static File FileDownload(String Model) {
		try {						
			String CheckingLink="https://updates.example/firmware/Android/nordic_watch/firmware_android.ini";
			
	        URL website = new URL(ServerCommunication.Server(CheckingLink));
	        URLConnection connection = website.openConnection();
	        InputStream in = connection.getInputStream();
	        BufferedReader br = new BufferedReader(new InputStreamReader(in));
	        
	        String strLine;
	        String FW_file="";
	        
	        //Read File Line By Line
	        File firmware;
	        
	        // Only the first line is read. Offsets count past its first eight characters, the
	        // length of version=.
	        strLine = br.readLine();
	        br.close();
	        
	        // For a line like version=123 1A2B3C4D, characters 8-10 give 123 and 12-19 give the
	        // CRC, with character 11 skipped.
	        FW_file=strLine.substring("version=".length(),"version=".length()+3);
	        FW_CRC=strLine.substring("version=".length()+4,"version=".length()+12);
	        
	        Log.d("DebugMessage","Check Firmware: "+FW_CRC+"|"+FW_file);
	        	        
	        // The download name puts v before the version, as in v123.zip.
	        CheckingLink="https://updates.example/firmware/Android/nordic_watch/"+"v"+FW_file+".zip";
	        
			Log.d("DebugMessage","Check Firmware Link:"+CheckingLink);
	        
	        URL url=new URL(ServerCommunication.Server(CheckingLink));
        	HttpURLConnection urlConnection_file = (HttpURLConnection) url.openConnection();
        	urlConnection_file.setRequestMethod("GET");
        	urlConnection_file.setDoOutput(false);
        	urlConnection_file.connect();
        	
        	// Any old copy is deleted before the stream below recreates the file.
        	firmware = new File(System.getProperty("java.io.tmpdir")+"/nordic.zip");
	        if(firmware.exists()){
	        	firmware.delete();	        	
	        }        	
        	FileOutputStream fileOutput = new FileOutputStream(firmware);
        	InputStream inputStream = null;
        	// The finally block closes the file and stream even when the copy throws.
        	try {
        	inputStream = urlConnection_file.getInputStream();
        	
        	byte[] buffer = new byte[1024];
        	int bufferLength = 0;
        	
        	while ( (bufferLength = inputStream.read(buffer)) > 0 ) {
        		fileOutput.write(buffer, 0, bufferLength);
        	}
        	} finally {
        	fileOutput.close();   
        	if (inputStream != null) inputStream.close();
        	}
        	
			try {
				// Reads the file to its end once so that the CRC32 covers every byte.
				CheckedInputStream cis =new CheckedInputStream(new FileInputStream(firmware), new CRC32());
				byte[] buf = new byte[128];
				
				while (cis.read(buf) >= 0);
				
				String ImageB_CheckSum=Long.toHexString(cis.getChecksum().getValue()).toUpperCase();		
				cis.close();
				
				// Pads the hex to eight characters, since toHexString drops leading zeros, before
				// comparing it with the CRC text from the .ini.
				while (ImageB_CheckSum.length()<8) {ImageB_CheckSum="0"+ ImageB_CheckSum; }				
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
	 * Returns the shared static value from the last successful check.
	 */
	public String getVersion(){
		return Web_Version;
	}
		
	/**
	 * Returns 4 if the server version is higher than version and 3 if not. Status starts at 1 and
	 * the empty catch leaves it there, so any read or parse failure returns 1.
	 */
	public static int checkFirmwareVersion(int version, String Model){	
		int status = 1;		
		String CheckingLink="https://updates.example/firmware/Android/nordic_watch/firmware_android.ini";
		try {
	        URL website = new URL(ServerCommunication.Server(CheckingLink));
	        URLConnection connection = website.openConnection();
	        InputStream in = connection.getInputStream();
	        BufferedReader br = new BufferedReader(new InputStreamReader(in));
	        
	        String strLine_1;
	        
	        //Read File Line By Line
			strLine_1 = br.readLine();
			br.close();
			Log.d("DebugMessage","Check Version: "+strLine_1.substring("version=".length(),"version=".length()+3)+"  "+strLine_1);
	        
	        // Parses the same three characters that FileDownload uses for the file name;
	        // version=105... gives 105.
	        int WebVersion = Integer.valueOf(strLine_1.substring("version=".length(),"version=".length()+3));
	        Web_Version = strLine_1.substring("version=".length(),"version=".length()+3);
	        
	        status = (WebVersion > version) ? 4:3;
	        
		}catch(Exception e){
			
		}
		return status;
	}	
}
