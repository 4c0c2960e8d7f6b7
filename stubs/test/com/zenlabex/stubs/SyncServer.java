package com.zenlabex.stubs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stands in for the sync server (ServerCommunication, UpdateManager's DownloadTask/ResendTask,
 * NewToPhoneRunnable, the firmware permission posts) and the share host (the share-photo posts
 * and the shared pages), on the FileServer's port: a test starts it with
 * {@code SyncServer sync = SyncServer.start(folder);} (folder: the firmware files, see
 * FileServer; stayfit.server is set) and ends it with {@code sync.stop();}.
 *
 * It keeps accounts by email. register.php makes one ("ok", or "exist" when the email is taken),
 * with the root scale user it carries (UUID, scale_...) as its first scaleUUID record;
 * index2.php with userData logs in ("ok" or "error") and keeps the profile; the uploads
 * (xxData={"xxDB":[...]}, scaleUUID) are kept per account, kind and rowID (uuid for scale users);
 * deleteData removes the listed rowIDs ("BPM" bpDB, "SCALE" scaleDB, "HRM" hrDB, "GPS" gpsDB,
 * "PO" poDB, "poID" the oximeter user's poDB records, "scaleUUID" scaleUUID). new_to_phone.php
 * keeps the version_code it is given per uniqueID and answers with the account's records as
 * {"bpDB":[...],...}: every kind for download_all, wbDB for wb_only, awDB for aw_only, "ok"
 * otherwise.
 * firmware_update.php answers "yes" while the account may update (Account.allowUpdate) and keeps
 * the products it started. sharing/image.php keeps a photo's values by photoID, sharing/index.php
 * shows them.
 */
public class SyncServer {
	public final FileServer files;
	public final Map<String, Account> accounts = new HashMap<String, Account>();
	/** version_code reported, by uniqueID. */
	public final Map<String, String> versions = new HashMap<String, String>();
	/** Share-photo values (query of image.php) by photoID. */
	public final Map<String, Map<String, String>> photos = new HashMap<String, Map<String, String>>();

	public static class Account {
		public String pw;
		public JSONObject profile;
		public boolean allowUpdate = true;
		public final List<String> updates = new ArrayList<String>();
		/** Records by kind ("bpDB", "scaleDB", "scaleUUID", ...) then rowID. */
		public final Map<String, Map<String, JSONObject>> records = new LinkedHashMap<String, Map<String, JSONObject>>();

		public Map<String, JSONObject> kind(String kind) {
			if (!records.containsKey(kind))
				records.put(kind, new LinkedHashMap<String, JSONObject>());
			return records.get(kind);
		}
	}

	private SyncServer(FileServer files) {
		this.files = files;
	}

	public static SyncServer start(File folder) throws IOException {
		SyncServer sync = new SyncServer(FileServer.start(folder));
		sync.files.http.createContext("/sync2/", sync::sync);
		sync.files.http.createContext("/sync4/", sync::sync);
		sync.files.http.createContext("/sharing/", sync::share);
		return sync;
	}

	public void stop() {
		files.stop();
	}

	private synchronized void sync(HttpExchange exchange) throws IOException {
		String reply;
		try {
			Map<String, String> form = form(read(exchange.getRequestBody()));
			Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
			reply = answer(exchange.getRequestURI().getPath(), query, form);
		} catch (Exception e) {
			e.printStackTrace();
			reply = "error";
		}
		FileServer.answer(exchange, 200, reply.getBytes("UTF-8"));
	}

	private String answer(String path, Map<String, String> query, Map<String, String> form) throws Exception {
		if (path.endsWith("/register.php")) {
			JSONObject person = new JSONObject(form.get("json")).getJSONArray("register").getJSONObject(0);
			if (accounts.containsKey(person.getString("email")))
				return "exist";
			Account account = new Account();
			account.pw = person.getString("pw");
			account.profile = person;
			accounts.put(person.getString("email"), account);
			// The root scale user the packet carries is the account's first scale account.
			if (!person.optString("UUID").equals(""))
				account.kind("scaleUUID").put(person.getString("UUID"), new JSONObject().put("uuid", person.getString("UUID")).put("scale_root", "1")
						.put("user_name", person.optString("scale_user_name")).put("scale_level", person.optString("scale_level"))
						.put("user_no", person.optString("scale_user_no")).put("device_id", person.optString("scale_device_id"))
						.put("height", person.optString("height")).put("gender", person.optString("gender").toUpperCase())
						.put("birthday", person.optString("byear") + "-" + person.optString("bmonth") + "-" + person.optString("bday")));
			return "ok";
		}
		if (path.endsWith("/new_to_phone.php") && query.containsKey("version_code"))
			versions.put(form.get("uniqueID"), query.get("version_code"));
		Account account = accounts.get(form.get("email"));
		if (account == null || !account.pw.equals(form.get("pw")))
			return "error";
		if (path.endsWith("/firmware_update.php")) {
			if (!account.allowUpdate)
				return "no";
			if ("true".equals(query.get("start")))
				account.updates.add(query.get("product"));
			return "yes";
		}
		if (path.endsWith("/new_to_phone.php")) {
			JSONObject all = new JSONObject();
			for (String kind : account.records.keySet())
				if ("true".equals(query.get("download_all")) || kind.equals("true".equals(query.get("wb_only")) ? "wbDB" : "true".equals(query.get("aw_only")) ? "awDB" : ""))
					all.put(kind, new JSONArray(account.records.get(kind).values()));
			return all.length() == 0 && !query.containsKey("download_all") ? "ok" : all.toString();
		}
		if (form.containsKey("userData")) {
			account.profile = new JSONObject(form.get("userData")).getJSONArray("user").getJSONObject(0);
			return "ok";
		}
		for (String key : form.keySet()) {
			if (!key.endsWith("Data") && !key.equals("scaleUUID"))
				continue;
			JSONObject data = new JSONObject(form.get(key));
			String kind = data.keys().next();
			JSONArray list = data.getJSONArray(kind);
			for (int i = 0; i < list.length(); i++) {
				JSONObject one = list.getJSONObject(i);
				if (kind.equals("deleteDB"))
					delete(account, one.getString("db"), one.getString("deleteID"));
				else
					account.kind(kind).put(one.optString("rowID", one.optString("uuid")), one);
			}
		}
		return "ok";
	}

	private static void delete(Account account, String db, String ids) {
		String kind = db.equals("BPM") ? "bpDB" : db.equals("SCALE") ? "scaleDB" : db.equals("HRM") ? "hrDB" : db.equals("GPS") ? "gpsDB" : db.equals("scaleUUID") ? "scaleUUID" : "poDB";
		for (String id : ids.split(",")) {
			if (db.equals("poID"))
				account.kind(kind).values().removeIf(one -> id.equals(one.optString("username")));
			else
				account.kind(kind).remove(id);
		}
	}

	private synchronized void share(HttpExchange exchange) throws IOException {
		Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
		if (exchange.getRequestURI().getPath().endsWith("/image.php")) {
			photos.put(query.get("photoID"), query);
			FileServer.answer(exchange, 200, "ok".getBytes("UTF-8"));
			return;
		}
		Map<String, String> photo = photos.get(query.get("photoID"));
		FileServer.answer(exchange, photo == null ? 404 : 200, String.valueOf(photo).getBytes("UTF-8"));
	}

	private static String read(InputStream in) throws IOException {
		return new String(in.readAllBytes(), "UTF-8");
	}

	private static Map<String, String> form(String text) throws IOException {
		Map<String, String> form = new LinkedHashMap<String, String>();
		if (text == null)
			return form;
		for (String pair : text.split("&")) {
			if (pair.indexOf('=') > 0)
				form.put(URLDecoder.decode(pair.substring(0, pair.indexOf('=')), "UTF-8"), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
		}
		return form;
	}
}
