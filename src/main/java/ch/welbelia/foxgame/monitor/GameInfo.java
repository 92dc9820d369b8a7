/*
 * Side panel that shows the fox and sheep statistics and the game's turn, player and move count,
 * and passes board updates to the Board it wraps. The caller drives it in order: startGame once,
 * then startTurn and endTurn for each move. endTurn compares the new state with the one saved last
 * time to count lost units and to choose which side's clock gets the elapsed time. reset clears
 * the counters, the labels and the board.
 */
package ch.welbelia.foxgame.monitor;

import ch.welbelia.foxgame.Move;
import ch.welbelia.foxgame.Role;
import ch.welbelia.foxgame.rules.State;
import ch.welbelia.foxgame.rules.std.FoxgameHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class GameInfo extends JPanel {

    private final PlayerInfo fox = new PlayerInfo(String.valueOf(Role.FOX));
    private final PlayerInfo sheep = new PlayerInfo(String.valueOf(Role.SHEEP));
    /**
     * Shows the total number of moves and, in brackets, how many of them do not lead to a
     * deadlock.
     */
    private final JLabel possibleMoves = new JLabel();
    private final JLabel turn = new JLabel();
    private final JLabel player = new JLabel();

    private State oldState;
    /**
     * Counts startTurn calls since the last reset and feeds the Turn label.
     */
    private int turnCounter = 0;

    private final Board board;
    private final JPanel infoPanel = new JPanel();

    public GameInfo(Board board) {
        this.board = board;
        // Three rows: the fox panel, the sheep panel, and then the game panel, in the order they
        // are added.
        setLayout(new GridLayout(3,1));

        title(turn, "Turn");
        title(player, "Player");
        title(possibleMoves, "Moves");
        title(fox, "Fox", Color.RED, 3);
        title(sheep, "Sheep", Color.WHITE, 3);

        add(fox);
        add(sheep);

        infoPanel.setLayout(new GridLayout(3,1));
        infoPanel.add(turn);
        infoPanel.add(player);
        infoPanel.add(possibleMoves);
        title(infoPanel, "Game", Color.BLACK, 3);
        add(infoPanel);

        player.setToolTipText("Current Player");
        possibleMoves.setToolTipText("Possible moves (non-deadlocking)");

        setPreferredSize(new Dimension(150,300));
        reset();
    }

    /**
     * Any role other than FOX, NONE included, fills the sheep panel.
     */
    public void addPlayer(Player player) {
        if (player.role == Role.FOX)
            fox.reset(player);
        else
            sheep.reset(player);
    }

    public void reset() {
        turnCounter = 0;
        turn.setText(""+turnCounter);
        player.setText("");
        possibleMoves.setText("");
        board.reset();
        fox.reset();
        sheep.reset();
    }

    /**
     * The board is reset first so no earlier move or removed units carry over. oldState is seeded
     * here because the first endTurn needs it to count losses.
     */
    public void startGame(State state) {
        board.reset();
        oldState = state;
        board.setState(state);
    }

    public void startTurn(State state) {
        turnCounter++;
        turn.setText(""+turnCounter);
        player.setText(String.valueOf(state.getCurrentPlayer()));
        updateMoves(state);
    }

    /**
     * setLost and addTime both read oldState, so it is replaced only after they run; until then
     * its current player is the side that just moved.
     */
    public void endTurn(State state, Move move, long time) {
        setLost(state);
        addTime(time);
        oldState = state;
        board.setState(state, move);
    }

    private void updateMoves(State state) {
        // Applies each move and tests the result for deadlock; for example, 5 moves of which 3
        // avoid deadlock display as "5 (3)".
        Collection<Move> moves = FoxgameHelper.helper.possibleMoves(state);
        long nonDeadlock = moves.stream()
                .filter(m -> !FoxgameHelper.helper.isDeadlocked(FoxgameHelper.helper.makeMove(state, m)))
                .count();
        possibleMoves.setText(""+moves.size()+" ("+nonDeadlock+")");
    }

    /**
     * Charges the time to the side to move in the previous state, which is the side that just made
     * the move.
     */
    private void addTime(long time) {
        (oldState.getCurrentPlayer() == Role.FOX ? fox : sheep).addTime(time);
    }

    private void setLost(State state) {
        fox.addLost(getLostFoxes(state));
        sheep.addLost(getLostSheep(state));
    }

    /**
     * The drop in fox count between the previous and the new state; it is 0 when no fox was
     * captured.
     */
    private int getLostFoxes(State state) {
        return oldState.getFoxes().size() - state.getFoxes().size();
    }

    private int getLostSheep(State state) {
        return oldState.getSheep().size() - state.getSheep().size();
    }

    private static Player getFox(Player p1, Player p2) {
        return p1.role == Role.FOX ? p1 : p2;
    }

    private static Player getSheep(Player p1, Player p2) {
        return p1.role == Role.FOX ? p2 : p1;
    }

    /**
     * Per-role box for name, units lost and total time; its counters accumulate until reset is
     * called.
     */
    private class PlayerInfo extends JPanel {
        private final JLabel name = new JLabel("                      ");
        private final JLabel time = new JLabel("0");
        private final JLabel lost = new JLabel("0");

        private long accumulatedTime;
        private int lostCounter;

        @Deprecated
        private PlayerInfo(String roleString) {
            this();
        }

        private PlayerInfo() {
            setLayout(new GridLayout(3,1));
            title(name, "Name");
            title(time, "Time (s)");
            title(lost, "Lost");
            add(name);
            add(lost);
            add(time);

            name.setToolTipText("Player name");
            lost.setToolTipText("Units lost");
            time.setToolTipText("Total time utilized");
        }

        public void reset() {
            accumulatedTime = 0;
            lostCounter = 0;
            setLost();
            setTime();
        }

        public void reset(Player player) {
            reset();
            setName(player.name);
        }

        public void addLost(int n) {
            lostCounter += n;
            setLost();
        }

        public void addTime(long n) {
            accumulatedTime += n;
            setTime();
        }

        private void setLost() {
            // Right-aligned in four characters; for example, 3 becomes "   3".
            lost.setText(String.format("%4d", lostCounter));
        }

        /**
         * Time is kept in milliseconds and shown in seconds; for example, 12345 becomes "12.3".
         */
        private void setTime() {
            time.setText(String.format("%4.1f", accumulatedTime/1000.));
        }

        @Override
        public void setName(String s) {
            // Left-aligned and padded to at least 20 characters.
            name.setText(String.format("%-20s", s));
        }
    }

    private static void title(JComponent comp, String title) {
        comp.setBorder(new TitledBorder(title));
    }

    /**
     * Titled border drawn on a coloured line of the given width.
     */
    private static void title(JComponent comp, String title, Color color, int width) {
        comp.setBorder(new TitledBorder(new LineBorder(color, width), title));
    }

}
