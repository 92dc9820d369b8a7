/*
 * Checks FoxgameHelper's rules on ListBoard states built by hand from the side to move, the foxes
 * and the sheep. It covers step and jump moves, captures, the removal of a fox that cannot move,
 * deadlock by a repeated position and the win conditions.
 */
package ch.welbelia.foxgame.rules.std;

import ch.welbelia.foxgame.Move;
import ch.welbelia.foxgame.Pos;
import ch.welbelia.foxgame.Role;
import ch.welbelia.foxgame.rules.State;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import static ch.welbelia.foxgame.Pos.Impl.pos;
import static ch.welbelia.foxgame.rules.std.FoxgameHelper.helper;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FoxgameHelperTest {

    /**
     * Comparing sets ignores the order of possibleMoves; Set.of throws if the same text is given
     * twice.
     */
    private static Set<Move> moves(String... moves) {
        return Set.of(moves).stream().map(MoveImpl::of).collect(Collectors.toSet());
    }

    @Test
    void foxesMoveFirstToTheirFreeNeighbors() {
        // The foxes start at (3,1) and (5,1); each can step sideways, forward or diagonally onto
        // the shared square (4,2).
        assertEquals(moves("(3,1) (4,1)", "(3,1) (3,2)", "(3,1) (4,2)", "(5,1) (4,1)", "(5,1) (5,2)", "(5,1) (4,2)"),
                     Set.copyOf(helper.possibleMoves(helper.getInitialState())));
    }

    @Test
    void jumpsRemoveTheSheepJumpedAndChainAsOneMove() {
        // Fox (3,1) can jump sheep (3,2) to land on (3,3), then sheep (3,4) to land on (3,5);
        // (7,5) plays no part.
        List<Pos> sheep = List.of(pos(3, 2), pos(3, 4), pos(7, 5));
        State state = new ListBoard(Role.FOX, List.of(pos(3, 1)), sheep);
        assertTrue(helper.possibleMoves(state).containsAll(moves("(3,1) (3,3)", "(3,1) (3,3) (3,5)")));

        // The whole chain is one move: both jumped sheep are removed, and the turn passes to the
        // sheep.
        State after = helper.makeMove(state, MoveImpl.of("(3,1) (3,3) (3,5)"));
        assertEquals(List.of(pos(3, 5)), after.getFoxes());
        assertEquals(List.of(pos(7, 5)), after.getSheep());
        assertEquals(Role.SHEEP, after.getCurrentPlayer());
    }

    @Test
    void sheepNeverMoveToAHigherY() {
        State state = new ListBoard(Role.SHEEP, List.of(pos(3, 1)), List.of(pos(4, 4)));
        Set<Pos> destinations = helper.possibleMoves(state).stream().map(Move::getTo).collect(Collectors.toSet());
        // Sheep (4,4) may go sideways or to y 3, diagonals included, but never to y 5.
        assertEquals(Set.of(pos(3, 4), pos(5, 4), pos(3, 3), pos(4, 3), pos(5, 3)), destinations);
    }

    @Test
    void aFoxThatCanNoLongerMoveIsRemoved() {
        // Fox (3,1) has sheep on all its neighbours, and its jumps land on (5,1) and (3,3), both
        // taken. Its last open landing square is (5,3), which the sheep move fills, so that fox
        // must go while (7,3) stays.
        List<Pos> sheep = List.of(pos(4, 1), pos(3, 2), pos(4, 2), pos(5, 1), pos(3, 3), pos(5, 4));
        State state = new ListBoard(Role.SHEEP, List.of(pos(3, 1), pos(7, 3)), sheep);
        State after = helper.makeMove(state, MoveImpl.of("(5,4) (5,3)"));
        assertEquals(List.of(pos(7, 3)), after.getFoxes());
    }

    @Test
    void aRepeatedPositionIsADeadlockThatTheSideToMoveWins() {
        // Freeing (1,4) lets the sheep at (2,4) move away and back.
        List<Pos> sheep = new ArrayList<>(FoxgameHelper.initialSheepPositions);
        sheep.remove(pos(1, 4));
        State state = new ListBoard(Role.FOX, FoxgameHelper.initialFoxPositions, sheep);
        for (String move : List.of("(3,1) (3,2)", "(2,4) (1,4)", "(3,2) (3,1)")) {
            state = helper.makeMove(state, MoveImpl.of(move));
            assertFalse(helper.isGameOver(state));
        }
        // Moving back restores the earlier position with the fox to move, which counts as a
        // deadlock won by the fox.
        state = helper.makeMove(state, MoveImpl.of("(1,4) (2,4)"));
        assertTrue(helper.isDeadlocked(state));
        assertTrue(helper.isFoxWin(state));
        assertFalse(helper.isSheepWin(state));
    }

    @Test
    void sheepWinByFillingThePenAndFoxesBelowNineSheep() {
        // The pen has at least nine squares here; filling all of them wins for the sheep.
        List<Pos> pen = List.copyOf(FoxgameHelper.penPositions);
        List<Pos> foxes = List.of(pos(1, 3));
        assertTrue(helper.isSheepWin(new ListBoard(Role.FOX, foxes, pen)));
        assertFalse(helper.isFoxWin(new ListBoard(Role.FOX, foxes, pen)));

        // Eight sheep, even all inside the pen, are a fox win and no sheep win.
        List<Pos> eight = pen.subList(0, 8);
        assertFalse(helper.isSheepWin(new ListBoard(Role.FOX, foxes, eight)));
        assertTrue(helper.isFoxWin(new ListBoard(Role.FOX, foxes, eight)));

        // Nine sheep with the pen's first square left empty and one sheep outside at (1,4) leave
        // the pen unfilled, so the sheep have not won.
        List<Pos> aroundAFox = new ArrayList<>(pen.subList(1, 9));
        aroundAFox.add(pos(1, 4));
        assertFalse(helper.isSheepWin(new ListBoard(Role.FOX, List.of(pos(3, 1)), aroundAFox)));
    }
}
