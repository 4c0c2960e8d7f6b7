/*
 * Checks and downloads firmware images for two components, here called Tenx and Quintic, from an
 * FTP server. Every public method opens its own FTPClient, logs in, fetches
 * /AnaDigit/<Model>/firmware_android.ini into a temp file and parses only its first line: the Tenx
 * version runs from "tenx:" to "#", the Quintic version from "quintic:" to "$", and eight hex
 * characters starting two places past each marker give that image's CRC32. checkFirmwareVersion
 * compares those versions with the ones passed in through VersionComparator. The two download
 * methods fetch the matching .bin into the temp directory and return it only when its CRC32
 * matches, disconnecting in finally on every path.
 */
package com.solviria.ftp;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.net.URI;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

import org.apache.commons.net.ftp.FTPClient;

public class FtpFirmware {
	/**
	 * Expected CRC of the image being downloaded, as hex text with leading zeros removed. It is
	 * static, so all instances share it; each download method overwrites it from the ini line just
	 * before checking its own file.
	 */
	private static String FW_CRC;
	public FtpFirmware(){
		
	}

	// The system property stayfit.server (http://HOST:PORT) points the FTP host at HOST, port PORT+1
	private static void Connect(FTPClient client) throws IOException {
		String server = System.getProperty("stayfit.server");
		// connect(host) uses the client's default port. In the else branch, a property with no
		// port makes getPort() return -1, so the port becomes 0.
		if(server == null) client.connect("ftp.vendor.example");
		else client.connect(URI.create(server).getHost(), URI.create(server).getPort() + 1);
	}

	/**
	 * Returns the verified Tenx image, or null on any failure: a connection error, missing ini
	 * markers, a failed transfer, a CRC mismatch or a read error all end at the final return null.
	 */
	public File Tenx_FileDownload(String Model){
		FTPClient client = new FTPClient();
        try {
        	Connect(client);
        	client.setConnectTimeout(5000);
        	client.setDataTimeout(5000);
        	client.setDefaultTimeout(5000);
            client.login("FTP_USER", "FTP_PASSWORD");
            // Binary type keeps the ini and image bytes unaltered; ASCII mode could rewrite line
            // endings inside the image.
            client.setFileType(FTPClient.BINARY_FILE_TYPE);
            client.setFileTransferMode(FTPClient.STREAM_TRANSFER_MODE);
            File fw_version = File.createTempFile("Firmware", ".txt");
            FileOutputStream fos = null;
	            fos = new FileOutputStream(fw_version);
				// The return value is not checked; if this transfer fails the temp file stays
				// empty, readLine returns null and the substring call below throws into the
				// generic catch.
				client.retrieveFile("/AnaDigit/"+Model+"/firmware_android.ini", fos);
				fos.close();
				
				FileInputStream fstream = new FileInputStream(fw_version);
				DataInputStream in = new DataInputStream(fstream);
				BufferedReader br = new BufferedReader(new InputStreamReader(in));
				String strLine = null;
				strLine = br.readLine();
				br.close();
				
				// Example: a first line of tenx:1.5#=00AB12CD, where one character separates '#'
				// from the CRC, gives version "1.5"; the dot is then dropped, so FW_file is "15"
				// and the image path ends in t15.bin. A version without a dot makes indexOf return
				// -1 and substring throw.
				String Web_TenxVersion = strLine.substring(strLine.indexOf("tenx:") + 5, strLine.indexOf("#"));
				String FW_file = Web_TenxVersion.substring(0, Web_TenxVersion.indexOf("."))+
								Web_TenxVersion.substring(Web_TenxVersion.indexOf(".") + 1, Web_TenxVersion.length());
				// Eight characters beginning two past '#', e.g. 00AB12CD, which the loop below
				// turns into AB12CD. The computed checksum is uppercased but this string is not,
				// so the ini must hold uppercase hex for a match.
				FW_CRC = strLine.substring(strLine.indexOf("#")+2, strLine.indexOf("#")+2+8);
				// Strip leading zeros so it matches Long.toHexString output
				while(FW_CRC.startsWith("0")){
					Log.d("DebugMessage", "Check in");
					FW_CRC = FW_CRC.substring(1);
				}
				// Fixed name in java.io.tmpdir, so each call replaces the previous Tenx image.
				File firmware = new File(System.getProperty("java.io.tmpdir")+"/tenx.bin");
				if (firmware.exists()) {
					// The stream below opens in append mode, so a leftover file must be deleted
					// first or the new image would follow the old bytes and fail the CRC.
					firmware.delete();
				}
				FileOutputStream fos_DL = null;
				fos_DL = new FileOutputStream(firmware, true);
				// retrieveFile returns false when the transfer fails; the method then falls
				// through to return null.
				if (!client.retrieveFile("/AnaDigit/"+Model+"/t"+FW_file+".bin", fos_DL)) {
					fos_DL.close();
					Log.d("DebugMessage", "Download File Error");
				} else {
					fos_DL.close();
					try{	
						CheckedInputStream cis=new CheckedInputStream(new FileInputStream(firmware),new CRC32());
						byte[] buf=new byte[128];
							// Reads to end of file only to feed every byte through the CRC32; the
							// data itself is discarded.
							while(cis.read(buf) >= 0){}
						// toHexString drops leading zeros, e.g. 0x00AB12CD becomes "ab12cd" and
						// then "AB12CD", which is why FW_CRC is stripped the same way.
						String ImageB_CheckSum = Long.toHexString(cis.getChecksum().getValue()).toUpperCase();
						Log.d("DebugMessage", "Check CRC: "+ImageB_CheckSum+"  "+FW_CRC);
						cis.close();
						
						if (ImageB_CheckSum.equals(FW_CRC)) {
							Log.d("Dev_Debug", "CRC Success!");
							return firmware;
						} else {
							Log.d("Dev_Debug", "CRC Fail!");
						}
					}catch(Exception e){
						Log.d("Dev_Debug", "Image B File Check Error");
					}
				}
			} catch (SocketException ex) {
				Log.d("Dev_Debug", "Connection fail");
				ex.printStackTrace();
			} catch (Exception e) {
				Log.d("Dev_Debug", "Other Error");
				e.printStackTrace();
			} finally {
				// Runs on every path, including the early return of the verified file; disconnect
				// errors are ignored so they cannot replace the result.
				try { client.disconnect(); } catch (IOException e) {}
			}
        return null;
	}
	
	/**
	 * Same flow as Tenx_FileDownload but for the Quintic image, whose version has three numbers
	 * and whose fields end at '$' instead of '#'.
	 */
	public File Quntic_FileDownload(String Model){
		FTPClient client = new FTPClient();
        try {
        	Connect(client);
        	client.setConnectTimeout(5000);
        	client.setDataTimeout(5000);
        	client.setDefaultTimeout(5000);
            client.login("FTP_USER", "FTP_PASSWORD");
            client.setFileType(FTPClient.BINARY_FILE_TYPE);
            client.setFileTransferMode(FTPClient.STREAM_TRANSFER_MODE);
            File fw_version = File.createTempFile("Firmware", ".txt");
            FileOutputStream fos = null;
	            fos = new FileOutputStream(fw_version);
				client.retrieveFile("/AnaDigit/"+Model+"/firmware_android.ini", fos);
				fos.close();
				
				FileInputStream fstream = new FileInputStream(fw_version);
				DataInputStream in = new DataInputStream(fstream);
				BufferedReader br = new BufferedReader(new InputStreamReader(in));
				String strLine = null;
				strLine = br.readLine();
				br.close();
				
				// Example: quintic:1.2.3$=0012AB34 gives "1.2.3"; both dots are removed, so
				// FW_file is "123" and the path ends in q123.bin. A version with a single dot
				// throws, since the middle substring would end before it starts.
				String Web_QunticVersion = strLine.substring(strLine.indexOf("quintic:") + 8, strLine.indexOf("$"));
				String FW_file = Web_QunticVersion.substring(0, Web_QunticVersion.indexOf("."))+
						Web_QunticVersion.substring(Web_QunticVersion.indexOf(".") + 1, Web_QunticVersion.lastIndexOf("."))+
						Web_QunticVersion.substring(Web_QunticVersion.lastIndexOf(".") + 1, Web_QunticVersion.length());
				// Same eight-character CRC rule as the Tenx path, counted from '$'.
				FW_CRC = strLine.substring(strLine.indexOf("$")+2, strLine.indexOf("$")+2+8);
				
				// Strip leading zeros so it matches Long.toHexString output
				while(FW_CRC.startsWith("0")){
					Log.d("DebugMessage", "Check in");
					FW_CRC = FW_CRC.substring(1);
				}

				// Separate file name so a Tenx and a Quintic download do not overwrite each other.
				File firmware = new File(System.getProperty("java.io.tmpdir")+"/quntic.bin");
				if (firmware.exists()) {
					firmware.delete();
				}
				FileOutputStream fos_DL = null;
				fos_DL = new FileOutputStream(firmware, true);
				if (!client.retrieveFile("/AnaDigit/"+Model+"/q"+FW_file+".bin", fos_DL)) {
					fos_DL.close();
					Log.d("DebugMessage", "Download File Error");
				} else {
					fos_DL.close();
					try{	
						CheckedInputStream cis=new CheckedInputStream(new FileInputStream(firmware),new CRC32());
						byte[] buf=new byte[128];
							while(cis.read(buf) >= 0){}
						String ImageB_CheckSum = Long.toHexString(cis.getChecksum().getValue()).toUpperCase();
						Log.d("DebugMessage", "Check CRC: "+ImageB_CheckSum+"  "+FW_CRC);
						cis.close();
						
						if (ImageB_CheckSum.equals(FW_CRC)) {
							Log.d("Dev_Debug", "CRC Success!");
							return firmware;
						} else {
							Log.d("Dev_Debug", "CRC Fail!");
						}
					}catch(Exception e){
						Log.d("Dev_Debug", "Image B File Check Error");
					}
				}
			} catch (SocketException ex) {
				Log.d("Dev_Debug", "Connection fail");
				ex.printStackTrace();
			} catch (Exception e) {
				Log.d("Dev_Debug", "Other Error");
				e.printStackTrace();
			} finally {
				try { client.disconnect(); } catch (IOException e) {}
			}
        return null;
	}
	
	/**
	 * Returns 1 on a socket error and 2 on any other failure, including a missing marker or a
	 * non-numeric version part; otherwise 3 to 6 as listed below.
	 */
	public int checkFirmwareVersion(String Model, String QunticVersion, String TenxVersion){
		int status;
		FTPClient client = new FTPClient();
        try {
        	Connect(client);
        	client.setConnectTimeout(5000);
        	client.setDataTimeout(5000);
        	client.setDefaultTimeout(5000);
            client.login("FTP_USER", "FTP_PASSWORD");
            client.setFileType(FTPClient.BINARY_FILE_TYPE);
            client.setFileTransferMode(FTPClient.STREAM_TRANSFER_MODE);
            File fw_version = File.createTempFile("Firmware", ".txt");
	            FileOutputStream fos = new FileOutputStream(fw_version);
				client.retrieveFile("/AnaDigit/"+Model+"/firmware_android.ini", fos);
				fos.close();
				
				FileInputStream fstream = new FileInputStream(fw_version);
				DataInputStream in = new DataInputStream(fstream);
				BufferedReader br = new BufferedReader(new InputStreamReader(in));
				String strLine = null;
				strLine = br.readLine();
				br.close();
				
				// Both versions come from the same first ini line, so it must contain both markers
				// even when only one component is checked by the caller.
				String Web_TenxVersion = strLine.substring(strLine.indexOf("tenx:") + 5, strLine.indexOf("#"));
				String Web_QunticVersion = strLine.substring(strLine.indexOf("quintic:") + 8, strLine.indexOf("$"));
				
				// Tenx versions have two parts and Quintic versions three, hence the different
				// three_digit flags.
				boolean Tenx_update = VersionComparator(TenxVersion, Web_TenxVersion, false);
				boolean Quntic_update = VersionComparator(QunticVersion, Web_QunticVersion, true);
				// 6: both, 5: Tenx only, 4: Quintic only, 3: no update
				if (Tenx_update && Quntic_update){
					status = 6;
				} else if (Tenx_update && !Quntic_update){
					status = 5;
				} else if (!Tenx_update && Quntic_update){
					status = 4;
				} else {
					status = 3;
				}
				
			} catch (SocketException ex) {
				Log.d("DebugMessage", "Connection fail");
				ex.printStackTrace();
				status = 1;
			} catch (Exception e) {
				Log.d("DebugMessage", "Other Error");
				e.printStackTrace();
				status = 2;
			} finally {
				try { client.disconnect(); } catch (IOException e) {}
			}
        return status;
	}
	
	/**
	 * True only when Web_version is strictly newer; equal versions give false. With three_digit,
	 * old "1.2.3" against web "1.3.0" has equal majors, so it recurses on "2.3" and "3.0" as
	 * two-part versions and returns true because 3 > 2. Parts compare as integers, so "1.10" is
	 * newer than "1.9"; a part that is not a number throws NumberFormatException.
	 */
	public static boolean VersionComparator (String Old_version, String Web_version, boolean three_digit){
		// A higher first part is newer whatever follows; an equal one leaves it to the rest.
		int Web_major = Integer.valueOf(Web_version.substring(0, Web_version.indexOf(".")));
		int Old_major = Integer.valueOf(Old_version.substring(0, Old_version.indexOf(".")));
		if (Web_major != Old_major)
			return Web_major > Old_major;
		if (three_digit){
			return VersionComparator(Old_version.substring(Old_version.indexOf(".") + 1), Web_version.substring(Web_version.indexOf(".") + 1), false);
		} else {
			// Everything after the first dot is parsed as one integer, so a two-part call given a
			// third number throws.
			return (Integer.valueOf(Web_version.substring(Web_version.indexOf(".") + 1, Web_version.length()))  > Integer.valueOf(Old_version.substring(Old_version.indexOf(".") + 1, Old_version.length()))) ;
		}
	}
}
