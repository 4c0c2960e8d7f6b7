/*
 * Reads the first line of a remote ini file to decide whether a firmware update is needed, and to
 * download and verify the image. Both methods cut fixed positions from that line: two version
 * digits at indices 8–9, and eight CRC hex digits at 11–18. checkFirmwareVersion stores the
 * version text in a static field that getVersion returns, so getVersion gives null until a check
 * has parsed a line. FileDownload stores the expected CRC and returns the temp file only when the
 * file's CRC32 matches it.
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

public class hrm_FtpFirmware
{
	private static String FW_CRC;
	private static String Web_Version;
	
	public static File FileDownload()
	{
		try
		{
			String CheckingLink = "https://firmware-host.example/firmware/Android/hrm/firmware_android.ini";
			
		    URL url = new URL(ServerCommunication.Server(CheckingLink));
		    URLConnection urlConnection = url.openConnection();
		    
		    // get the File
		    InputStream in = urlConnection.getInputStream();

		    // Read the File 
		    BufferedReader   br   =   new   BufferedReader(new   InputStreamReader(in)); 
		    String strLine = br.readLine();
		    br.close();
			// For a line "version=12,0A1B2C3D" this gives "12" for the file name and "0A1B2C3D" as
			// the expected CRC; a shorter line throws, and the outer catch returns null.
			String FW_file = strLine.substring(8,10);
			FW_CRC = strLine.substring(11,19);
			
			String DownloadLink = "https://firmware-host.example/firmware/Android/hrm/v"+FW_file+".bin";
			
			HttpURLConnection urlConnection_file = (HttpURLConnection) new URL(ServerCommunication.Server(DownloadLink)).openConnection();
			urlConnection_file.setRequestMethod("GET");
			urlConnection_file.setDoOutput(false);
			urlConnection_file.connect();
	
			// The fixed name means each download replaces the previous image in the temp
			// directory.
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
			try
			{
				// Rereads the whole saved file through CRC32; the empty loop only drains the
				// stream so that the checksum covers every byte.
				CheckedInputStream cis = new CheckedInputStream( new FileInputStream(file) , new CRC32());
				byte[] buf = new byte[128];
				while(cis.read(buf) >= 0) {}
				cis.close();
				String ImageB_CheckSum = Long.toHexString( cis.getChecksum().getValue()).toUpperCase();
				
				// pad to the 8 hex digits used in the ini file
				while(ImageB_CheckSum.length() < 8)
					ImageB_CheckSum = "0"+ImageB_CheckSum;
				
				// The comparison is case-sensitive, so it matches only if the ini CRC is written
				// in uppercase hex; on a mismatch the file stays on disk but null is returned.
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
			
			return null;
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	
  	/**
  	 * Returns 4 when the two-digit server version is greater than version, 3 when it is not, and 1
  	 * if fetching or parsing throws; e.g. server "12" against 11 gives 4.
  	 */
  	public static int checkFirmwareVersion(String Version, int version)
	{
	    String CheckingLink = "https://firmware-host.example/firmware/Android/hrm/firmware_android.ini";
	    int status = 1; //1:Disconnect, 3:Not to update, 4:Need to update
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
			int WebVersion = Integer.valueOf(strLine.substring(8,10));
			Web_Version = strLine.substring(8,10);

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
	    }

		return status;
	}
  	
  	public String getVersion()
  	{
  		// Reads the static field, so every instance sees the value from the latest successful
  		// check.
  		return this.Web_Version;
  	}
}
