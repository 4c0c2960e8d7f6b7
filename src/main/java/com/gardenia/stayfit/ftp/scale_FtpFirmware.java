package com.gardenia.stayfit.ftp;

import java.io.File;

public class scale_FtpFirmware
{
	private static String FW_CRC;
	
	public static File FileDownload()
	{
		return null;
	}
	
  	public static int checkFirmwareVersion(String Version)
	{
		return 0;
	}
}
