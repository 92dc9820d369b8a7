/*
 * Reads a move in the same framing the monitor sends, a "move <text>" line then "done", and parses
 * the text after the first space; the asserts run only with assertions enabled.
 */
package ch.welbelia.foxgame.monitor;

import ch.welbelia.foxgame.Move;
import ch.welbelia.foxgame.rules.std.MoveImpl;

import java.io.BufferedReader;
import java.io.IOException;

class MoveReader {

	private final BufferedReader reader;

	public MoveReader(BufferedReader reader) {
		this.reader = reader;
	}

	public Move getMove() throws IOException {
		String move = reader.readLine();
		assert move.startsWith("move ");
		String done = reader.readLine();
		assert done.equals("done");
		int index = move.indexOf(" ");
		return MoveImpl.of(move.substring(index + 1));
	}

}
