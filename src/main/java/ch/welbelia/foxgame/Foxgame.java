/*
 * Adapts the fox-and-sheep rules to the generic Game interface so adversarial search can run on
 * them. Every method delegates to the shared FoxgameHelper singleton. Actions travel as strings:
 * moves become strings through toString, and transition parses them back with MoveImpl.of. The fox
 * plays MAX and the sheep MIN, so utilities are scored from the fox's side.
 */
package ch.welbelia.foxgame;

import ch.welbelia.ai.games.Game;
import ch.welbelia.ai.games.Player;
import ch.welbelia.foxgame.rules.State;
import ch.welbelia.foxgame.rules.std.FoxgameHelper;
import ch.welbelia.foxgame.rules.std.MoveImpl;

import java.util.Collection;
import java.util.stream.Collectors;

public class Foxgame implements Game<State, String> {
    /**
     * The class has no fields, so this single shared instance can serve every caller.
     */
    public static final Foxgame instance = new Foxgame();

    @Override
    public State getRoot() {
        return FoxgameHelper.helper.getInitialState();
    }

    @Override
    public Player player(State s) {
        // Maps the role to move onto minimax sides: FOX maximizes and SHEEP minimizes. Any other
        // role, such as NONE, raises an AssertionError.
        if (s.getCurrentPlayer() == Role.FOX) {
            return Player.MAX;
        } else if (s.getCurrentPlayer() == Role.SHEEP) {
            return Player.MIN;
        } else {
            String msg = "Something went horribly wrong. Current player is neither FOX nor SHEEP! :o";
            throw new AssertionError(msg);
        }
    }

    @Override
    public Collection<String> possibleActionsIn(State s) {
        // Each move is exposed in its string form, and transition depends on MoveImpl.of reading
        // that same form back.
        return FoxgameHelper.helper
                .possibleMoves(s)
                .stream()
                .map(Move::toString)
                .collect(Collectors.toList());
    }

    @Override
    public State transition(State s, String m) {
        return FoxgameHelper.helper.makeMove(s, MoveImpl.of(m));
    }

    @Override
    public boolean terminal(State s) {
        return FoxgameHelper.helper.isGameOver(s);
    }

    @Override
    public double utilityOf(State s) {
        // Only finished games get a score: +1 for a fox win, -1 for a sheep win, and 0 when both
        // win conditions hold at once. A state with no winner raises IllegalArgumentException.
        boolean sheepWin = FoxgameHelper.helper.isSheepWin(s);
        boolean foxWin = FoxgameHelper.helper.isFoxWin(s);
        boolean gameOver = FoxgameHelper.helper.isGameOver(s);

        sanityCheck(sheepWin, foxWin, gameOver);

        if (sheepWin && foxWin) {
            return 0.;
        } else if (sheepWin) {
            return -1.;
        } else if (foxWin) {
            return +1.;
        } else {
            throw new IllegalArgumentException("Not a terminal state!");
        }
    }

    /**
     * Throws an AssertionError when a win is reported without game over, or game over is reported
     * without any winner. Every other combination returns quietly through the inner else branch.
     */
    private void sanityCheck(boolean sheepWin, boolean foxWin, boolean gameOver) {
        if (sheepWin || foxWin && !gameOver
                || !sheepWin && !foxWin && gameOver) {
            String msg;
            if ((sheepWin || foxWin) && !gameOver) {
                msg = String.format("(%s[%b] || %s[%b]) && !(%s[%b])", "sheepWin", sheepWin, "foxWin", foxWin, "gameOver", gameOver);
            } else if (!sheepWin && !foxWin && gameOver) {
                msg = String.format("!(%s[%b] || %s[%b]) && gameOver[%b]", "sheepWin", sheepWin, "foxWin", foxWin, "gameOver", gameOver);
            } else {
                return;
            }
            throw new AssertionError("Should be impossible: " + msg);
        }
    }
}
