/*
 * Runs a Swing window that hosts one fox-and-sheep match at a time. New Game opens a server socket
 * on the entered port, accepts two players and settles their roles. Start Game hands both players
 * to a Match and shows its Outcome. Cancel, or the end of play, tears everything down. Blocking
 * work runs on fresh threads, while button and status changes are passed back to the Swing event
 * thread; abort resets the shared socket, player and match fields after each game.
 */
package ch.welbelia.foxgame.monitor;

import ch.welbelia.foxgame.Role;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class Monitor {

	private final JButton newGame = new JButton("New Game");
	private final JButton startGame = new JButton("Start Game");
	private final JButton cancel = new JButton("Cancel");
	private final JTextField timeField = new JTextField("500 ms");
	private final JButton updateTime = new JButton("Update Timeslice");
	private final JTextField portField = new JTextField("6000");
	private final JLabel status = new JLabel("Welcome!");

	private final Board board = new Board(null);

	private ServerSocket ssock;

	private Socket p1, p2;
	private Player player1, player2;

	/**
	 * Parsed from the field's starting text, so it begins at 500 ms; Update Timeslice parses the
	 * field again and also pushes the value into a running match.
	 */
	private long timeslice = TimeParser.parse(timeField.getText());

	private Match match;

	private GameInfo info = new GameInfo(board);

	private final JFrame frame;

	public Monitor() {
		newGame.setEnabled(true);
		startGame.setEnabled(false);
		cancel.setEnabled(false);
		// newGame blocks on accept and startGame blocks on play, so each runs on its own thread to
		// keep the window responsive.
		newGame.addActionListener(e -> new Thread(this::newGame).start());
		startGame.addActionListener(e -> new Thread(this::startGame).start());
		// Cancel runs on the event thread; closing the sockets makes a pending accept in newGame
		// fail, which sends that thread through its own abort path.
		cancel.addActionListener(e -> cancel());
		updateTime.addActionListener(e -> {
			timeslice = TimeParser.parse(timeField.getText());
			if (match != null) {
				match.setTimeslice(timeslice);
			}
		});

		frame = new JFrame("Foxgame!");
		frame.setLayout(new BorderLayout());
		JPanel p = new JPanel(new GridLayout(6, 1));
		p.add(newGame);
		p.add(startGame);
		p.add(cancel);
		p.add(timeField);
		p.add(updateTime);
		p.add(portField);
		frame.add(p, BorderLayout.WEST);
		frame.add(status, BorderLayout.SOUTH);
		frame.add(board, BorderLayout.CENTER);
		frame.add(info, BorderLayout.EAST);
		frame.pack();
		frame.setVisible(true);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}

	/**
	 * @param args the command line arguments
	 */
	public static void main(String[] args) {
		new Monitor();
	}

	private void startGame() {
		setButtons(false, false, true);
		match = new Match(player1, player2, timeslice, this::setStatus, info);
		setStatus("Playing game...");
		Outcome o = match.play();
		setStatus("Game over " + o);
		abort();
	}

	/**
	 * Assumes the two players hold different roles, so whichever is not FOX counts as the sheep.
	 */
	private Player getFoxPlayer(Player p1, Player p2) {
		return p1.role == Role.FOX ? p1 : p2;
	}

	private Player getSheepPlayer(Player p1, Player p2) {
		return p1.role == Role.FOX ? p2 : p1;
	}

	/**
	 * Waits for two players to connect and sets them up for a new game.
	 */
	private void newGame() {
		info.reset();
		setButtons(false, false, true);
		// Copied into an ArrayList because a fixed-size Arrays.asList list would reject the later
		// remove, which leaves the second player only the role the first did not take.
		List<Role> allowed = new ArrayList<>(Arrays.asList(Role.FOX, Role.SHEEP));
		PlayerSetup setup = new PlayerSetup();
		try {
			ssock = new ServerSocket(Integer.parseInt(portField.getText()));
		} catch (IOException | IllegalArgumentException e) {
			abort();
			setStatus("Failed to start game: " + e.getMessage());
			return;
		}
		setStatus("Waiting for first player to connect...");
		try {
			p1 = ssock.accept();
			setStatus("Player connected, doing setup...");
			player1 = setup.doSetup(p1, allowed);
		} catch (IOException e) {
			abort();
			setStatus("Setup failed: " + e.getMessage());
			return;
		}
		info.addPlayer(player1);
		frame.pack();
		frame.repaint();
		allowed.remove(player1.role);
		setStatus("Waiting for second player to connect...");
		try {
			p2 = ssock.accept();
			setStatus("Player connected, doing setup...");
			player2 = setup.doSetup(p2, allowed);
		} catch (IOException e) {
			abort();
			setStatus("Setup failed: " + e.getMessage());
			return;
		}
		info.addPlayer(player2);
		frame.pack();
		frame.repaint();
		// Closing the listener once both players are in stops further connections and frees the
		// port for the next game.
		try {
			ssock.close();
		} catch (IOException ex) {}
		setStatus("Setup complete. Ready to play...");
		setButtons(false, true, true);
	}

	private void cancel() {
		abort();
		status.setText("Game canceled");
	}

	private void abort() {
		try {
			setButtons(true, false, false);
		} catch (Exception | Error e) {
			newGame.setEnabled(true);
			startGame.setEnabled(false);
			cancel.setEnabled(false);
		}
		// A socket is still null if setup never got that far; the resulting NullPointerException
		// is swallowed like any close failure.
		try {
			p1.close();
		} catch (Exception e) {}
		try {
			p2.close();
		} catch (Exception e) {}
		try {
			ssock.close();
		} catch (Exception e) {}
	}

	private void setButtons(boolean newEnabled, boolean startEnabled, boolean cancelEnabled) {
		try {
			SwingUtilities.invokeAndWait(() -> {
				newGame.setEnabled(newEnabled);
				startGame.setEnabled(startEnabled);
				cancel.setEnabled(cancelEnabled);
			});
		} catch (Exception e) {}
	}

	private void setStatus(String s) {
		try {
			SwingUtilities.invokeAndWait(() -> {
				status.setText(s);
			});
		} catch (Exception ex) {}
	}

}
