/*
 * Checks Foxgame through the generic game interface. Always taking the first offered action must
 * end a game within 1000 turns with a utility of magnitude one. Utility is +1 for a fox win and -1
 * for a sheep win, and it throws on a state that has not ended. Successors pair each action with
 * the state that action leads to.
 */
package ch.welbelia.foxgame;

import ch.welbelia.ai.games.Game;
import ch.welbelia.foxgame.rules.State;
import ch.welbelia.foxgame.rules.std.FoxgameHelper;
import ch.welbelia.foxgame.rules.std.ListBoard;
import ch.welbelia.jutil.Pair;
import org.junit.jupiter.api.Test;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import static ch.welbelia.foxgame.Pos.Impl.pos;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FoxgameTest {

    private final Game<State, String> game = Foxgame.instance;

    @Test
    void playsFromTheRootToATerminalState() {
        State state = game.getRoot();
        // The 1000-turn cap keeps the loop finite if play never ends; the assertion below then
        // fails instead of hanging.
        for (int turn = 0; turn < 1000 && !game.terminal(state); turn++) {
            state = game.transition(state, game.possibleActionsIn(state).iterator().next());
        }
        assertTrue(game.terminal(state));
        // Math.abs accepts a win by either side; only the magnitude 1 is checked.
        assertEquals(1., Math.abs(game.utilityOf(state)));
    }

    @Test
    void utilityIsPositiveForFoxesAndNegativeForSheep() {
        List<Pos> pen = List.copyOf(FoxgameHelper.penPositions);
        // Only eight sheep, all in the pen, are expected to count as a fox win.
        State foxWin = new ListBoard(Role.SHEEP, List.of(pos(1, 3)), pen.subList(0, 8));
        // Every pen square holds a sheep, which is expected to count as a sheep win.
        State sheepWin = new ListBoard(Role.FOX, List.of(pos(1, 3)), pen);
        assertEquals(1., game.utilityOf(foxWin));
        assertEquals(-1., game.utilityOf(sheepWin));
        // The root has not ended, so it has no utility to report.
        assertThrows(IllegalArgumentException.class, () -> game.utilityOf(game.getRoot()));
    }

    @Test
    void successorsPairEachActionWithItsState() {
        State root = game.getRoot();
        Collection<Pair<State, String>> successors = Game.successors(game, root);
        // The actions taken from the successor pairs, in their order, must equal
        // possibleActionsIn.
        assertEquals(game.possibleActionsIn(root),
                     successors.stream().map(Pair::getSecond).collect(Collectors.toList()));
        // Each paired state must equal a fresh transition by the same action.
        successors.forEach(p -> assertEquals(game.transition(root, p.getSecond()), p.getFirst()));
    }
}
