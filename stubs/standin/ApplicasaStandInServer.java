/*
 * A small local stand-in written for this project for the game's online REST server (the one
 * ApplicasaManagerPC talks to). It is NOT the real service: a plain HTTP server on 127.0.0.1 that keeps
 * its users (ID, nick, email, infinite score) in ~/.prefs/ApplicasaStandInUsers.json, beside the game's
 * saved state, reads them back on start, and answers the six calls the client makes, in the JSON shapes
 * the client reads:
 *   POST /3.0/User/Init        the user named by the UserID header, or a new one (new ID, nick CB####)
 *   PUT  /3.0/User/{id}        body fields UserNick, UserGameEmail, UserInfiniteLuggages
 *   GET  /3.0/User?limit=&offset=&orderBy=-UserInfiniteLuggages   {"results":[users]}
 *   GET  /3.0/User?query={"UserNick":"..."}                         {"results":[matching users]}
 *   GET  /3.0/VirtualCurrency  {"results":[the four miles packs]}
 *   POST /3.0/User/EndSession
 * The requests are read from a plain ServerSocket here.
 * main() starts it on a free port, points the game at it (system property applicasa.url) and runs the game.
 */
package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class ApplicasaStandInServer
{
	/**
	 * The four miles packs, in the order the carousel shows them: ID, title, price (a string; the client
	 * reads it with getFloat) and the miles credited.
	 */
	private static final String[][] MILES_PACKS = {
		{ "miles1000", "1000 Miles", "0.99", "1000" },
		{ "miles5000", "5000 Miles", "2.99", "5000" },
		{ "miles10000", "10000 Miles", "4.99", "10000" },
		{ "miles50000", "50000 Miles", "19.99", "50000" } };

	private static class User
	{
		String id, nick, email = "";
		int infiniteLuggages;

		String toJson()
		{
			// Nobody registers through Facebook here, so the client always shows UserNick.
			return "{\"UserID\":" + quote(id) + ",\"UserNick\":" + quote(nick) + ",\"UserGameEmail\":" + quote(email)
					+ ",\"UserInfiniteLuggages\":" + infiniteLuggages + ",\"UserIsRegisteredFacebook\":false}";
		}
	}

	/**
	 * Users in creation order. Requests are served one at a time on the server thread, so only that
	 * thread touches this list.
	 */
	private final List<User> users = new ArrayList<User>();
	private final Random random = new Random();
	private final ServerSocket serverSocket;
	/** The users, saved as the leaderboard reply {"results":[users]} after each change. */
	private final File file = new File(System.getProperty("user.home"), ".prefs/ApplicasaStandInUsers.json");

	private ApplicasaStandInServer(int port) throws IOException
	{
		if (file.exists())
			for (JsonValue json = new JsonReader().parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
					.getChild("results"); json != null; json = json.next())
			{
				User user = new User();
				user.id = json.getString("UserID");
				user.nick = json.getString("UserNick");
				user.email = json.getString("UserGameEmail");
				user.infiniteLuggages = json.getInt("UserInfiniteLuggages");
				users.add(user);
			}
		serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread thread = new Thread("applicasa-stand-in") {
			@Override
			public void run()
			{
				// stop() closes the socket, which ends this loop
				while (!serverSocket.isClosed())
				{
					try (Socket socket = serverSocket.accept())
					{
						socket.setSoTimeout(5000);
						serve(socket);
					} catch (IOException e) {
					}
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Starts a server on 127.0.0.1; port 0 picks a free port.
	 */
	public static ApplicasaStandInServer start(int port) throws IOException
	{
		return new ApplicasaStandInServer(port);
	}

	/**
	 * The base address the client appends its paths to, for example http://127.0.0.1:PORT/3.0
	 */
	public String getUrl()
	{
		return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/3.0";
	}

	/**
	 * Closes the socket; later requests are refused.
	 */
	public void stop()
	{
		try
		{
			serverSocket.close();
		} catch (IOException e) {
		}
	}

	private void serve(Socket socket) throws IOException
	{
		InputStream in = new BufferedInputStream(socket.getInputStream());
		String requestLine = readLine(in);
		Map<String, String> headers = new HashMap<String, String>();
		for (String line = readLine(in); !line.isEmpty(); line = readLine(in))
		{
			int colon = line.indexOf(':');
			if (colon > 0)
				headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
		}
		byte[] body = new byte[headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0];
		new DataInputStream(in).readFully(body);

		int status = 200;
		String reply;
		try
		{
			// The target may hold raw spaces and quotes, so it is everything between the method and " HTTP/".
			String method = requestLine.substring(0, requestLine.indexOf(' '));
			String target = requestLine.substring(method.length() + 1, requestLine.lastIndexOf(" HTTP/"));
			String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
			String query = target.contains("?") ? target.substring(target.indexOf('?') + 1) : "";
			path = path.startsWith("/3.0/") ? path.substring(4) : path;

			if (method.equals("POST") && path.equals("/User/Init"))
				reply = init(headers.get("userid")).toJson();
			else if (method.equals("POST") && path.equals("/User/EndSession"))
				reply = "{}";
			else if (method.equals("PUT") && path.startsWith("/User/"))
			{
				User user = find(decode(path.substring(6)));
				if (user == null)
				{
					status = 404;
					reply = "{\"Error\":\"User not found\"}";
				}
				else
				{
					JsonValue fields = new JsonReader().parse(new String(body, StandardCharsets.UTF_8));
					if (fields.get("UserNick") != null)
						user.nick = fields.getString("UserNick");
					if (fields.get("UserGameEmail") != null)
						user.email = fields.getString("UserGameEmail");
					if (fields.get("UserInfiniteLuggages") != null)
						user.infiniteLuggages = fields.getInt("UserInfiniteLuggages");
					save();
					reply = user.toJson();
				}
			}
			else if (method.equals("GET") && path.equals("/User"))
				reply = results(query.startsWith("query=") ? byNick(decode(query.substring(6))) : leaderboard(query));
			else if (method.equals("GET") && path.equals("/VirtualCurrency"))
			{
				StringBuilder packs = new StringBuilder("{\"results\":[");
				for (int i = 0; i < MILES_PACKS.length; i++)
					packs.append(i > 0 ? "," : "").append("{\"VirtualCurrencyID\":").append(quote(MILES_PACKS[i][0]))
							.append(",\"VirtualCurrencyTitle\":").append(quote(MILES_PACKS[i][1])).append(",\"VirtualCurrencyPrice\":")
							.append(quote(MILES_PACKS[i][2])).append(",\"VirtualCurrencyCredit\":").append(MILES_PACKS[i][3]).append("}");
				reply = packs.append("]}").toString();
			}
			else
			{
				status = 404;
				reply = "{\"Error\":\"Not found\"}";
			}
		} catch (RuntimeException e) {
			status = 400;
			reply = "{\"Error\":" + quote(String.valueOf(e)) + "}";
		}

		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		OutputStream out = socket.getOutputStream();
		out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : status == 404 ? " Not Found" : " Bad Request")
				+ "\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: " + bytes.length
				+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		out.write(bytes);
		out.flush();
	}

	/**
	 * The user named by the UserID header. Without one, a new user with a fresh ID; an ID this server
	 * does not know (its file was deleted, say) is taken over as a new user.
	 */
	private User init(String id)
	{
		User user = id == null || id.isEmpty() ? null : find(id);
		if (user == null)
		{
			user = new User();
			user.id = id == null || id.isEmpty() ? UUID.randomUUID().toString() : id;
			user.nick = String.format("CB%04d", random.nextInt(10000));
			users.add(user);
			save();
		}
		return user;
	}

	private void save()
	{
		try
		{
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), results(users).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			System.err.println("The stand-in server could not save its users: " + e);
		}
	}

	private User find(String id)
	{
		for (User user : users)
			if (user.id.equals(id))
				return user;
		return null;
	}

	/**
	 * query={"UserNick":"..."}: the users with exactly that nick.
	 */
	private List<User> byNick(String query)
	{
		String nick = new JsonReader().parse(query).getString("UserNick");
		List<User> found = new ArrayList<User>();
		for (User user : users)
			if (user.nick.equals(nick))
				found.add(user);
		return found;
	}

	/**
	 * limit, offset and orderBy (a field name, "-" in front for descending; only UserInfiniteLuggages
	 * is sortable). Ties keep creation order.
	 */
	private List<User> leaderboard(String query)
	{
		Map<String, String> params = new HashMap<String, String>();
		for (String param : query.split("&"))
			if (param.contains("="))
				params.put(param.substring(0, param.indexOf('=')), decode(param.substring(param.indexOf('=') + 1)));
		List<User> sorted = new ArrayList<User>(users);
		String orderBy = params.get("orderBy");
		if (orderBy != null && orderBy.endsWith("UserInfiniteLuggages"))
		{
			final int sign = orderBy.startsWith("-") ? -1 : 1;
			Collections.sort(sorted, (a, b) -> sign * Integer.compare(a.infiniteLuggages, b.infiniteLuggages));
		}
		int offset = Math.min(params.containsKey("offset") ? Integer.parseInt(params.get("offset")) : 0, sorted.size());
		int limit = params.containsKey("limit") ? Integer.parseInt(params.get("limit")) : sorted.size();
		return sorted.subList(offset, Math.min(offset + limit, sorted.size()));
	}

	private static String results(List<User> list)
	{
		StringBuilder json = new StringBuilder("{\"results\":[");
		for (int i = 0; i < list.size(); i++)
			json.append(i > 0 ? "," : "").append(list.get(i).toJson());
		return json.append("]}").toString();
	}

	private static String quote(String value)
	{
		return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	/**
	 * Decodes a URL-encoded value (%XX escapes, '+' for a space).
	 */
	private static String decode(String value)
	{
		try
		{
			return URLDecoder.decode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}

	private static String readLine(InputStream in) throws IOException
	{
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int c = in.read(); c != -1 && c != '\n'; c = in.read())
			if (c != '\r')
				line.write(c);
		return new String(line.toByteArray(), StandardCharsets.UTF_8);
	}

	/**
	 * Starts the stand-in on a free port, points ApplicasaManagerPC at it and runs the desktop game.
	 */
	public static void main(String[] args) throws Exception
	{
		ApplicasaStandInServer server = start(0);
		System.setProperty("applicasa.url", server.getUrl());
		System.out.println("Stand-in online server at " + server.getUrl());
		com.norradex.crazybelts.DesktopLauncher.main(args);
	}
}
