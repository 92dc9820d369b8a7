package ch.welbelia.ai.games;

/**
 * UtilityFunction.
 *
 * @param <S> state type
 */
@FunctionalInterface
public interface UtilityFunction<S> {
    /**
     * Returns an evaluation of a state s from the current player's point of view.
     * <p>
     * A utility function for a state s specifies how profitable it is for the player to be in that state.
     * A positive utility means that s is profitable for the current player, while a negative utility means
     * s is profitable for the opponent.
     *
     * @param   s state
     * @return  evaluation of the state s
     */
    double utilityOf(S s); }
