/*
 * Wraps one connected player: outgoing messages are printed and flushed line by line, and each
 * move is read on a single background thread so the monitor can stop waiting after a deadline. The
 * timeslice is 0 until begin or setTimeslice is called, and setOutcome shuts that thread down.
 */
package ch.welbelia.foxgame.monitor;

import ch.welbelia.foxgame.Move;
import ch.welbelia.foxgame.Role;

import java.io.BufferedReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class Player {

	public final Role role;
	public final String name;
	private long timeslice;
	private final BufferedReader reader;
	private final PrintWriter writer;
	private final ExecutorService exec = Executors.newSingleThreadExecutor();
	private final MoveReader moveReader;

	public Player(Role role, String name, BufferedReader reader, OutputStream out) {
		this.role = role;
		this.name = name;
		this.reader = reader;
		writer = new PrintWriter(out);
		moveReader = new MoveReader(reader);
	}

	public Move getMove() {
		Future<Move> result = exec.submit(moveReader::getMove);
		try {
			// Waits the timeslice plus half of it, but at least 200 ms extra: 500 ms gives 750 ms
			// and 100 ms gives 300 ms. A timeout, interruption or read error yields null instead
			// of a move.
			Move move = result.get(timeslice + Math.max(timeslice / 2, 200), TimeUnit.MILLISECONDS);
			result.cancel(true);
			return move;
		} catch (Exception e) {
			return null;
		}
	}

	public void setTimeslice(long timeslice) {
		this.timeslice = timeslice;
		writer.println("timeslice " + timeslice);
		writer.flush();
	}

	public void setOpponentMove(Move move) {
		writer.println("move " + move);
		writer.println("done");
		writer.flush();
	}

	public void begin(long timeslice) {
		setTimeslice(timeslice);
		writer.println("begin");
		writer.flush();
	}

	public void setOutcome(Outcome outcome) {
		writer.println("winner " + outcome.winner() + " reason: " + outcome.reason());
		writer.flush();
		exec.shutdown();
	}

	@Override
	public String toString() {
		return "Player(" + role + ", " + name + ", " + timeslice + ")";
	}

}
