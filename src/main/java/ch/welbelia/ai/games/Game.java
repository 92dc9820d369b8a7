package ch.welbelia.ai.games;

import ch.welbelia.jutil.Pair;

import java.util.Collection;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * General game interface.
 *
 * @param <S> the state type
 */
public interface Game<S, A>
extends ActionsFunction<S,A>, TransitionFunction<S,A>, UtilityFunction<S>,
        TerminalTest<S>, PlayerFunction<S> {

    /**
     * Returns the initial game state.
     */
    S getRoot();

    /**
     * Returns the current player.
     */
    @Override
    Player player(S s);

    /**
     * Returns the utility of the state.
     *
     * @param s state
     */
    @Override
    double utilityOf(S s);

    /**
     * Returns {@code true} if the state is terminal. Some games continue after a terminal state is reached.
     *
     * @param s state
     */
    @Override
    boolean terminal(S s);

    /**
     * Returns the possible actions in this state. Usually the empty list if the state is terminal.
     *
     * @param s state
     * @return possible actions
     */
    @Override
    Collection<A> possibleActionsIn(S s);

    /**
     * Transition function.
     *
     * @param s current state
     * @param a action
     * @return new state
     */
    @Override
    S transition(S s, A a);

    /**
     * Tries to evaluate the state.
     *
     * @return if and only if the state is terminal the utility of the state
     */
    default Optional<Double> tryUtility(S state) {
        // Empty for non-terminal states, so utilityOf is only called here on terminal states.
        return !terminal(state)
                ? Optional.empty()
                : Optional.of(utilityOf(state)); }

    /**
     * Returns the successor states and respective actions.
     * <p>
     * A state may occur more than once due to symmetry. For example, the initial state in tic-tac-toe has 9
     * possible actions one in each square, yet there is only one resulting successor state: the state with a
     * single move in an arbitrary square (which is technically a distinct state). Game implementations may choose
     * not to handle this case at all, or choose a mechanism more efficient than state equality to perform a
     * search for symmetrical states, or something else.
     *
     * @param s state
     * @return successors
     */
    static <S, A> Collection<Pair<S, A>> successors(Game<S, A> g, S s) {
        // One pair per action, in the order possibleActionsIn returns them, and equal successor
        // states are not merged. Every action is applied to the same s, so transition must leave s
        // unchanged. All successors are computed before the method returns.
        return g.possibleActionsIn(s).stream()
                .map(a -> Pair.of(g.transition(s,a), a))
                .collect(Collectors.toList()); }
}
