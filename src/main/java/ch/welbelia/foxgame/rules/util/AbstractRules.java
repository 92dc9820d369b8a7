/*
 * Decides when a game on a State ends and who wins. It counts the pieces, checks the goal squares,
 * and looks for a repeated board. Unlike the plain defaults in Rules, each side also loses if it
 * is to move on a board already in the history. The thresholds and goal squares come from the
 * Helper defaults.
 */
package ch.welbelia.foxgame.rules.util;

import ch.welbelia.foxgame.Role;

public abstract class AbstractRules implements Rules<ch.welbelia.foxgame.rules.State> {
// ----------------------------------------------------------------------------
// Win Conditions
// ----------------------------------------------------------------------------

    public boolean isGameOver(ch.welbelia.foxgame.rules.State state) {
        return isFoxWin(state) || isSheepWin(state);
    }

    public boolean isDeadlocked(ch.welbelia.foxgame.rules.State state) {
        // Relies on Board equality, so a match means the same pieces on the same squares, not the
        // same object.
        return state.getHistory().contains(state.getBoard());
    }

    public boolean isFoxWin(ch.welbelia.foxgame.rules.State state) {
        // With minSheepCondition at 9, a state holding 8 sheep is a fox win. A repeated board is a
        // fox win only when the fox is to move.
        return foxesAteTooManySheep(state) || (state.getCurrentPlayer() == Role.FOX && isDeadlocked(state));
    }

    public boolean foxesAteTooManySheep(ch.welbelia.foxgame.rules.State state) {
        return state.getSheep().size() < minSheepCondition();
    }

    public boolean isSheepWin(ch.welbelia.foxgame.rules.State state) {
        return sheepKilledAllFoxes(state) ||
               sheepReachedGoal(state) ||
               (state.getCurrentPlayer() == Role.SHEEP && isDeadlocked(state));
    }

    public boolean sheepKilledAllFoxes(ch.welbelia.foxgame.rules.State state) {
        // With minFoxesCondition at 1, this is true only when no fox is left.
        return state.getFoxes().size() < minFoxesCondition();
    }

    public boolean sheepReachedGoal(ch.welbelia.foxgame.rules.State state) {
        // True only when each of the nine goal squares holds a sheep.
        return getGoalPositions().stream().allMatch(state::hasSheep);
    }

}
