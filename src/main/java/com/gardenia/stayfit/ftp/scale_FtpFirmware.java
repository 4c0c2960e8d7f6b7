package com.gardenia.stayfit.ftp;

import com.gardenia.stayfit.internet.ServerCommunication;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class scale_FtpFirmware
{
	private static String FW_CRC;
	
	public static File FileDownload()
	{
		return null;
	}
	
	/** Compares the scale's version ("05") with the scale folder's .ini, "version=NN,CCCCCCCC". */
  	public static int checkFirmwareVersion(String Version)
	{
	    String CheckingLink = "https://firmware-host.example/firmware/Android/scale/firmware_android.ini";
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

			if( WebVersion > Integer.valueOf(Version) )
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
}
