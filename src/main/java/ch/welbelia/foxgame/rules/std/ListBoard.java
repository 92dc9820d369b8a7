/*
 * Holds one game state: whose turn it is, the fox and sheep positions, the empty positions derived
 * from them, and an optional parent state. Parent links form a chain back to a board with no
 * parent, and getHistory walks that chain. Equality and hashing look only at piece positions, not
 * at the player or the history.
 */
package ch.welbelia.foxgame.rules.std;

import ch.welbelia.foxgame.Pos;
import ch.welbelia.foxgame.Role;
import ch.welbelia.foxgame.rules.Board;
import ch.welbelia.foxgame.rules.State;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import static ch.welbelia.foxgame.Role.FOX;
import static ch.welbelia.foxgame.Role.SHEEP;
import static ch.welbelia.foxgame.util.Util.conj;
import static ch.welbelia.foxgame.util.Util.immutable;
import static ch.welbelia.foxgame.util.Util.sorted;
import static java.util.stream.Collectors.toList;

/** A state of the Foxgame board. */
public class ListBoard implements State {

    private final Role currentPlayer;
    private final List<Pos> foxes;
    private final List<Pos> sheep;
    private final List<Pos> empty;
    /**
     * Null ends the history chain; the moves that pass null here start a fresh history.
     */
    private final State parent;

    /** Copies the given state, without its history. */
    public ListBoard(State board) {
        this(board.getCurrentPlayer(), board.getFoxes(), board.getSheep(), null);
    }

    public ListBoard(Collection<Pos> foxes, Collection<Pos> sheep) {
        throw new UnsupportedOperationException("ListBoard(foxes, sheep)");
    }

    public ListBoard(Role currentPlayer, Collection<Pos> foxes, Collection<Pos> sheep) {
        this(currentPlayer, foxes, sheep, null);
    }

    public ListBoard(Role currentPlayer, Collection<Pos> foxes, Collection<Pos> sheep, State parent) {
        this.currentPlayer = currentPlayer;
        this.parent = parent;
        // Both piece lists go through sorted, as equals does with the other state's lists, so the
        // list comparisons there line up.
        this.foxes = sorted(foxes);
        this.sheep = sorted(sheep);
        // Computed once here from the helper's valid positions minus every occupied one, so
        // getEmpty costs nothing later.
        this.empty = immutable(FoxgameHelper.helper.getValidPositions().stream()
                .filter(p -> ! this.foxes.contains(p) && ! this.sheep.contains(p))
                .collect(toList()));
    }

    @Override
    public List<Board> getHistory() {
        // Recurses up the parent chain, oldest first, ending with the parent. This board is not
        // included; for A, then B, then C, C returns [A, B].
        if (parent == null) return new ArrayList<>(); // empty
        else return conj(parent.getHistory(), parent.getBoard());
    }


    @Override
    public Board getBoard() {
        return this;
    }


    @Override
    public Role getCurrentPlayer() {
        return currentPlayer;
    }


    @Override
    public List<Pos> getFoxes() {
        return foxes;
    }


    @Override
    public List<Pos> getSheep() {
        return sheep;
    }


    @Override
    public List<Pos> getEmpty() {
        return this.empty;
    }


    @Override
    public Role getAt(Pos position) {
        if (foxes.contains(position)) return FOX;
        if (sheep.contains(position)) return SHEEP;
        return Role.NONE;
    }

    @Override
    public boolean equals(Object o) {
        State other;
        // Accepts any State, not only ListBoard.
        if (! (o instanceof State)) {
            System.out.println("Not a state!");
            return false;
        }
        else other = (State) o;

        // Current player and parent are ignored, so the same pieces with a different player to
        // move count as equal.
        if (! foxes.equals(sorted(other.getFoxes()))) return false;
        if (! sheep.equals(sorted(other.getSheep()))) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same two lists as equals, so equal ListBoards hash alike.
        return foxes.hashCode() ^ sheep.hashCode();
    }

    @Override
    public String toString() {
        // The parent is never printed; "?" is always shown in its place.
        final String par = "?";
        return "[" + foxes + ", " + sheep + ", " + currentPlayer + ", " + par + "]";
    }
}
