package com.zenlabex.stubs;

import java.io.File;
import java.net.URI;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authentication;
import org.apache.ftpserver.ftplet.User;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.UsernamePasswordAuthentication;
import org.apache.ftpserver.usermanager.impl.BaseUser;

/**
 * Stands in for the analog watch's firmware FTP server that com.solviria.ftp.FtpFirmware reads
 * (Apache FtpServer, serving a folder read-only; any user name and password log in).
 *
 * It listens on the host of the system property {@code stayfit.server} at its port + 1, so a
 * test starts FileServer first: {@code FileServer files = FileServer.start(folder);
 * FtpFileServer ftp = FtpFileServer.start(folder);} and ends with {@code ftp.stop(); files.stop();}.
 * The folder holds, per watch model, AnaDigit/MODEL/firmware_android.ini, one line such as
 * <pre>tenx:1.5# 1A2B3C4D quintic:2.0.1$ 5E6F7A8B</pre>
 * (the TenX version up to "#", its CRC32 2 characters after it; the Quintic version up to "$", its
 * CRC 2 characters after it; CRCs in upper-case hex, 8 digits), and the images
 * AnaDigit/MODEL/t15.bin (TenX 1.5) and AnaDigit/MODEL/q201.bin (Quintic 2.0.1).
 */
public class FtpFileServer {
	private final FtpServer ftp;

	private FtpFileServer(FtpServer ftp) {
		this.ftp = ftp;
	}

	public static FtpFileServer start(File folder) throws Exception {
		URI server = URI.create(System.getProperty(FileServer.PROPERTY));
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress(server.getHost());
		listener.setPort(server.getPort() + 1);
		FtpServerFactory factory = new FtpServerFactory();
		factory.addListener("default", listener.createListener());
		factory.setUserManager(new Users(folder));
		FtpServer ftp = factory.createServer();
		ftp.start();
		return new FtpFileServer(ftp);
	}

	public void stop() {
		ftp.stop();
	}

	/** Logs in whoever asks, at the folder. */
	private static class Users implements UserManager {
		private final File folder;

		Users(File folder) {
			this.folder = folder;
		}

		public User authenticate(Authentication auth) {
			BaseUser user = new BaseUser();
			user.setName(auth instanceof UsernamePasswordAuthentication ? ((UsernamePasswordAuthentication) auth).getUsername() : "anonymous");
			user.setHomeDirectory(folder.getAbsolutePath());
			return user;
		}

		public User getUserByName(String name) {
			return null;
		}

		public String[] getAllUserNames() {
			return new String[0];
		}

		public void delete(String name) {
		}

		public void save(User user) {
		}

		public boolean doesExist(String name) {
			return true;
		}

		public String getAdminName() {
			return "";
		}

		public boolean isAdmin(String name) {
			return false;
		}
	}
}
