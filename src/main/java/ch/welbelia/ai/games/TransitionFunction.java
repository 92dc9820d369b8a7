package ch.welbelia.ai.games;

/**
 * Applies one action to a state; Game redeclares this method as transition.
 */
@FunctionalInterface
@Deprecated
public interface TransitionFunction<S, A> {
    /**
     * Returns the state resulting from applying action a in s.
     *
     * @param s state
     * @param a action
     * @return resulting state
     */
    S transition(S s, A a);
}
