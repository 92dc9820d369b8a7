// Stand-in player: the real players are outside programs. This one speaks the Monitor's protocol and picks
// each move with the project's own game library, so that a game can be played here.
package ch.welbelia.foxgame.player;

import ch.welbelia.ai.games.AdversarialSearchAlgorithm;
import ch.welbelia.ai.games.EvalFunction;
import ch.welbelia.ai.games.Game;
import ch.welbelia.ai.games.Player;
import ch.welbelia.foxgame.Foxgame;
import ch.welbelia.foxgame.Role;
import ch.welbelia.foxgame.rules.State;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Connects to the Monitor and plays one game.
 * Usage: {@code StandInPlayer ROLE [NAME [HOST [PORT]]]}, by default on localhost 6000.
 */
public class StandInPlayer {

	/** Looks one move ahead: takes a move that wins, avoids one that loses, else any at random. */
	private static final AdversarialSearchAlgorithm<State, String> search = (game, eval, s) -> {
		List<String> moves = new ArrayList<>(game.possibleActionsIn(s));
		Collections.shuffle(moves);
		double sign = game.player(s) == Player.MAX ? 1 : -1;
		return Collections.max(moves, Comparator.comparingDouble(m -> sign * value(game, game.transition(s, m), eval)));
	};

	private static double value(Game<State, String> game, State state, EvalFunction<State> eval) {
		return game.tryUtility(state).orElseGet(() -> eval.utilityOf(state));
	}

	public static void main(String[] args) throws IOException {
		Role role = Role.valueOf(args[0]);
		String name = args.length > 1 ? args[1] : "StandIn";
		String host = args.length > 2 ? args[2] : "localhost";
		int port = args.length > 3 ? Integer.parseInt(args[3]) : 6000;
		try (Socket socket = new Socket(host, port)) {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
			out.println("name " + name);
			out.println("hello " + role);
			role = Role.valueOf(in.readLine().split(" ")[1]);
			out.println("ready");
			System.out.println(play(role, in, out));
		}
	}

	/** Plays until the Monitor names the winner, and returns that line. */
	private static String play(Role role, BufferedReader in, PrintWriter out) throws IOException {
		Foxgame game = Foxgame.instance;
		State state = game.getRoot();
		String line = in.readLine();
		while (line != null && !line.startsWith("winner")) {
			if (line.startsWith("move ")) {
				state = game.transition(state, line.substring("move ".length()));
			}
			if (line.equals("done") || line.equals("begin") && role == Role.FOX) {
				String move = search.bestMove(game, state);
				state = game.transition(state, move);
				out.println("move " + move);
				out.println("done");
			}
			line = in.readLine();
		}
		return line;
	}
}
