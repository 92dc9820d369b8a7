package ch.welbelia.ai.games;

/**
 * Returns the active player in a state.
 *
 * @param <S> state type
 */
@FunctionalInterface
public interface PlayerFunction<S> {
    /**
     * Returns the active player in the state.
     *
     * @param s state
     * @return active player
     */
    Player player(S s); }
