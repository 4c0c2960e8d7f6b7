package com.zenlabex.stubs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for the firmware hosts that com.gardenia.stayfit.ftp.* read over HTTP(S) (and is the
 * HTTP server that SyncServer adds the sync server's pages to).
 *
 * The setting: the system property {@code stayfit.server} (e.g. {@code http://127.0.0.1:PORT})
 * replaces the scheme and host of every server address the app names (ServerCommunication.Server);
 * FTP (com.solviria.ftp.FtpFirmware) goes to the same host on PORT+1. Without it the code's own
 * addresses stand.
 *
 * A test starts it with {@code FileServer files = FileServer.start(folder);} (that sets the
 * property) and ends it with {@code files.stop();} (that clears it). A GET of /PATH answers the
 * file folder/PATH, so the folder holds the app's paths from /firmware/Android/ down:
 * <pre>
 * firmware/Android/hrm/firmware_android.ini                 version=NN,CCCCCCCC       + hrm/vNN.bin
 * firmware/Android/wristband/firmware_android_permission.ini   version=N.NN,CCCCCCCC  + wristband/vN.NN.bin   (MKT14036_1)
 * firmware/Android/wristband_2/firmware_android_permission.ini version=N.NN,CCCCCCCC  + wristband_2/vN.NN.bin (MKT15028_1)
 * firmware/Android/wristband_3/firmware_android_permission2.ini version=N.NN,CCCCCCCC + wristband_3/vN.NN.bin (MKT16013_1)
 * firmware/Android/watch/firmware_android2.ini              version=NNNN,CCCCCCCC     + watch/RNNNN.bin
 * firmware/Android/nordic_watch/firmware_android.ini        version=NNN,CCCCCCCC      + nordic_watch/vNNN.zip
 * firmware/Android/analogwatch/firmware_android_2.ini       three lines:
 *     line 1 (Quintic)      "quintic=vNN, CCCCCCCC" (chars 9-10 file, 13-20 CRC)      + analogwatch/qNN.bin
 *     line 2 (TenX, male)   "tenx_m=0NN, CCCCCCCC" (chars 7-9 version, 8-9 file)     + analogwatch/tNN_0708.bin
 *     line 3 (TenX, female) "tenx_f=0NN, CCCCCCCC" (12-19 CRC)                        + analogwatch/tNN_09.bin
 * </pre>
 * CCCCCCCC is the file's CRC32 in 8 upper-case hex digits. A missing file answers 404.
 */
public class FileServer {
	public static final String PROPERTY = "stayfit.server";
	public final HttpServer http;
	public final File folder;

	private FileServer(HttpServer http, File folder) {
		this.http = http;
		this.folder = folder;
	}

	/** Serves the folder on 127.0.0.1 at a free port whose next port (FTP) is free too; sets stayfit.server. */
	public static FileServer start(File folder) throws IOException {
		while (true) {
			int port;
			try (ServerSocket probe = new ServerSocket(0)) {
				port = probe.getLocalPort();
			}
			try (ServerSocket next = new ServerSocket(port + 1)) {
			} catch (IOException busy) {
				continue;
			}
			HttpServer http;
			try {
				http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			} catch (IOException busy) {
				continue;
			}
			FileServer server = new FileServer(http, folder);
			http.createContext("/", server::file);
			http.start();
			System.setProperty(PROPERTY, "http://127.0.0.1:" + port);
			return server;
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		System.clearProperty(PROPERTY);
	}

	private void file(HttpExchange exchange) throws IOException {
		File file = new File(folder, exchange.getRequestURI().getPath());
		byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
		answer(exchange, file.isFile() ? 200 : 404, body);
	}

	static void answer(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
