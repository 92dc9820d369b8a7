package ch.welbelia.foxgame.rules.util;

import ch.welbelia.foxgame.Move;

import java.util.Collection;

/**
 * Every rule query defaults to throwing UnsupportedOperationException, so implementations must
 * override the ones they use.
 */
public interface Rules<State> extends Helper {

// ----------------------------------------------------------------------------
// Win Conditions
// ----------------------------------------------------------------------------

    default boolean isGameOver(State state) {
        throw new UnsupportedOperationException("Not implemented.");
    }

    /**
     * returns all possible moves
     * @param state the game state for which to get the moves
     * @return all possible moves for the current player
     */
    default Collection<Move> possibleMoves(State state) {
        throw new UnsupportedOperationException("Not implemented.");
    }

    /**
     *
     * @return the initial state of a board
     */
    default State getInitialState() {
        throw new UnsupportedOperationException("Not implemented.");
    }

    default boolean isDeadlocked(State state) {
        throw new UnsupportedOperationException("Not implemented.");
    }

    default boolean isFoxWin(State state) {
        // Built from the primitive below, so it throws until foxesAteTooManySheep is overridden;
        // deadlock is not considered here.
        return foxesAteTooManySheep(state);
    }

    default boolean foxesAteTooManySheep(State state) {
        throw new UnsupportedOperationException("Not implemented.");
    }

    default boolean isSheepWin(State state) {
        // Throws until both primitives are overridden, and likewise ignores deadlock.
        return sheepKilledAllFoxes(state) || sheepReachedGoal(state);
    }

    default boolean sheepKilledAllFoxes(State state) {
        throw new UnsupportedOperationException("Not implemented.");
    }

    default boolean sheepReachedGoal(State state) {
        throw new UnsupportedOperationException("Not implemented.");
    }
}
