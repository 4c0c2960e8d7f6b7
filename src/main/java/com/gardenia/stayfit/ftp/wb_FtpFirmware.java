/*
 * Checks and downloads firmware for three model codes, each mapped to its own server folder and
 * ini file. Both methods read the ini's first line at fixed positions: a version written as D.DD
 * at indices 8–11, and an eight-digit hex CRC at 13–20. checkFirmwareVersion drops the dot to get
 * an integer and keeps the dotted text for getVersion. FileDownload builds the .bin name from the
 * same digits and streams it to a temp file. It returns that file only when its CRC32 equals the
 * ini value, otherwise null.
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

public class wb_FtpFirmware
{
	private static String FW_CRC;
	private static String Web_Version;
	
	public static File FileDownload(String Model)
	{
	    String CheckingLink = "https://firmware-host.example/firmware/Android/";
	    // Any other model keeps the bare folder URL; anything that then fails is caught and
	    // returns null.
	    if(Model.equals("MKT15028_1"))
	    	CheckingLink += "wristband_2/firmware_android_permission.ini";
	    else if(Model.equals("MKT14036_1"))
	    	CheckingLink += "wristband/firmware_android_permission.ini";
	    else if(Model.equals("MKT16013_1"))
	    	CheckingLink += "wristband_3/firmware_android_permission2.ini";
		
		try
		{
		    // get the File
			InputStream in  = new URL(ServerCommunication.Server(CheckingLink)).openConnection().getInputStream();
			
			// Read the File 
		    BufferedReader   br   =   new   BufferedReader(new   InputStreamReader(in)); 
		    String strLine = br.readLine();
		    br.close();
			// For "version=1.23,0A1B2C3D", index 9 is replaced by a literal dot, giving "1.23" and
			// the download name v1.23.bin, with "0A1B2C3D" as the CRC.
			String FW_file = strLine.substring(8,9)+"."+strLine.substring(10,11)+strLine.substring(11,12);
			FW_CRC = strLine.substring(13,21);
			
			String DownloadLink = "https://firmware-host.example/firmware/Android/";
			if(Model.equals("MKT15028_1"))
				DownloadLink += "wristband_2/v"+FW_file+".bin";
			else if(Model.equals("MKT14036_1"))
				DownloadLink += "wristband/v"+FW_file+".bin";
			else if(Model.equals("MKT16013_1"))
				DownloadLink += "wristband_3/v"+FW_file+".bin";
			
			HttpURLConnection urlConnection_file = (HttpURLConnection) new URL(ServerCommunication.Server(DownloadLink)).openConnection();
			urlConnection_file.setRequestMethod("GET");
			urlConnection_file.setDoOutput(false);
			urlConnection_file.connect();
	
			// Uses the same temp path as hrm_FtpFirmware, so a later download from either class
			// overwrites an earlier one.
			File file = new File(System.getProperty("java.io.tmpdir") + "/Image_B.bin");
			if(file.exists())
				file.delete();
			
			FileOutputStream fileOutput = new FileOutputStream(file);
			InputStream inputStream = null;
			try
			{
			inputStream = urlConnection_file.getInputStream();
			byte[] buffer = new byte[1024];
			int bufferLength = 0;
			
			while ((bufferLength = inputStream.read(buffer)) > 0 ) 
			{
				fileOutput.write(buffer, 0, bufferLength);
			}
			}
			finally
			{
			fileOutput.close();
			if(inputStream != null)
				inputStream.close();
			}
			// Declared outside the try so that the finally block closes it on the match, mismatch
			// and error paths alike.
			CheckedInputStream cis = null;
			try
			{
				cis = new CheckedInputStream( new FileInputStream(file) , new CRC32());
				byte[] buf = new byte[128];
				while(cis.read(buf) >= 0) {}
				String ImageB_CheckSum = Long.toHexString( cis.getChecksum().getValue()).toUpperCase();
				
				// Pads to eight digits so that a checksum with leading zeros, e.g. A1B2C3 →
				// 00A1B2C3, compares equal to the ini text.
				while(ImageB_CheckSum.length() < 8)
					ImageB_CheckSum = "0"+ImageB_CheckSum;
				
				if(ImageB_CheckSum.equals(FW_CRC))
				{
					Log.d("Fw_Debug","CRC Success!"); 
					return file;
				}
				else
					Log.d("Fw_Debug","CRC Fail!"); 
			}
			catch(Exception e)
			{
				Log.d("Fw_Debug","Image B File Check Error"); 
			}
			finally
			{
				if(cis != null)
					try { cis.close(); } catch(Exception ignored) {}
			}
			return null;
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
  	/**
  	 * Returns 3 with no network access for an unknown model. Otherwise it returns 4 when the
  	 * server version exceeds version, 3 when it does not, and 1 when the fetch or parse throws.
  	 */
  	public static int checkFirmwareVersion(String Version, int version, String Model)
	{
	    int status = 3;
	    
	    String CheckingLink = "https://firmware-host.example/firmware/Android/";
	    if(Model.equals("MKT15028_1"))
	    	CheckingLink += "wristband_2/firmware_android_permission.ini";
	    else if(Model.equals("MKT14036_1"))
	    	CheckingLink += "wristband/firmware_android_permission.ini";
	    else if(Model.equals("MKT16013_1"))
	    	CheckingLink += "wristband_3/firmware_android_permission2.ini";
	    else
	    	return status; //3:Not to update
	    try
	    {
		    URL url = new URL(ServerCommunication.Server(CheckingLink));
		    URLConnection urlConnection = url.openConnection();
		    
		    // get the File
		    InputStream in = urlConnection.getInputStream();

		    // Read the File 
		    BufferedReader   br   =   new   BufferedReader(new   InputStreamReader(in)); 
		    String strLine = br.readLine();
		    br.close();
			// Dropping the dot turns "1.23" into 123, so version must be in that three-digit form
			// for the comparison to hold; Web_Version keeps "1.23".
			int WebVersion = Integer.valueOf(strLine.substring(8,9)+strLine.substring(10,12));
			Web_Version = strLine.substring(8,12);
			
			if( WebVersion > version )
			{
				status = 4; //4:Need to update
			}
			else
			{
				status = 3; //3:Not to update
			}
	    }
	    catch (Exception e)
	    {
	    	e.printStackTrace();
	    	status = 1;
	    }

		return status;
	}
  	
  	public String getVersion()
  	{
  		return this.Web_Version;
  	}
  	
	
}
