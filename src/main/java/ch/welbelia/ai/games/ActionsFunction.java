package ch.welbelia.ai.games;

import java.util.Collection;

/**
 * Supplies the actions available in a state; Game redeclares this method.
 */
@FunctionalInterface
@Deprecated
public interface ActionsFunction<S, A> {
    /**
     * Returns the possible actions in a state.
     *
     * @param s state
     * @return possible actions
     */
    Collection<A> possibleActionsIn(S s);
}
