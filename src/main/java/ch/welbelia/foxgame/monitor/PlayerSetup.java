/*
 * Runs the handshake on a freshly accepted socket: it reads lines until "ready", takes a name from
 * "name <text>" and answers each "hello [ROLE]" with the role granted, then builds a Player on the
 * same reader and stream. Unknown commands are printed and ignored; end of stream is an
 * IOException.
 */
package ch.welbelia.foxgame.monitor;

import ch.welbelia.foxgame.Role;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.List;

public class PlayerSetup {

	public Player doSetup(Socket sock, List<Role> allowed) throws IOException {
		InputStream is = sock.getInputStream();
		OutputStream out = sock.getOutputStream();
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		PrintWriter writer = new PrintWriter(out);
		// The first allowed role is the default, so allowed must not be empty.
		Role role = allowed.get(0);
		String name = "Unknown";
		while (true) {
			String line = reader.readLine();
			if (line == null) {
				throw new IOException("Connection closed during setup");
			}
			String cmd = getCommand(line);
			switch (cmd) {
				case "name":
					name = getRest(line);
					break;
				case "hello":
					role = getRole(line, allowed, role);
					writer.println("hello " + role);
					writer.flush();
					break;
				case "ready":
					// The same BufferedReader is handed on because it may already hold lines read
					// past "ready".
					return new Player(role, name, reader, out);
				default:
					System.out.println("Unexpected message: " + line);
			}
		}
	}

	private static String getCommand(String s) {
		return s.split(" ")[0];
	}

	private static Role getRole(String s, List<Role> allowed, Role fallback) {
		String role = getRest(s);
		Role requested;
		try {
			requested = role == null ? fallback : Role.valueOf(role);
		} catch (IllegalArgumentException e) {
			requested = fallback;
		}
		// A missing, unknown or already taken role keeps the fallback: with only SHEEP allowed,
		// "hello FOX" is answered with SHEEP, and valueOf matches names exactly, so "fox" also
		// falls back.
		return allowed.contains(requested) ? requested : fallback;
	}

	private static String getRest(String s) {
		int index = s.indexOf(" ");
		return index == -1 ? null : s.substring(index + 1);
	}

}
