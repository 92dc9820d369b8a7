package ch.welbelia.ai.games;

/**
 * An adversarial search algorithm returns the best move for the current player.
 *
 * @param <S> state type
 * @param <A> action type
 */
@FunctionalInterface
public interface AdversarialSearchAlgorithm<S, A> {
    /**
     * Determine the best move in the current state.
     *
     * @param game game
     * @param eval evaluation function
     * @param state current state
     * @return best action for the current player
     */
    A bestMove(Game<S, A> game, EvalFunction<S> eval, S state);

    /**
     * Wrapper for using other move selectors.
     *
     * @param game game
     * @param state current state
     * @return best move for the current player
     */
    default A bestMove(Game<S, A> game, S state) {
        // Passes a constant evaluation of 0 for every state, for selectors that do not use an
        // evaluation function.
        return bestMove(game, s -> 0., state);
    }
}
