package ch.welbelia.ai.games;

/**
 * Determines whether a state is terminal (i.e. no actions are possible).
 *
 * @param <S> state type
 */
@FunctionalInterface
public interface TerminalTest<S> {
    /**
     * Returns a value indicating whether the given state is terminal.
     *
     * @param s state
     * @return true if the state is terminal, i.e. no actions are possible.
     */
    boolean terminal(S s); }
