package ch.welbelia.ai.games;

/**
 * An evaluation function used during an adversarial search algorithm.
 *
 * @param <S> the state type
 */
@FunctionalInterface
public interface EvalFunction<S> extends UtilityFunction<S> {
    /**
     * Same contract as UtilityFunction.utilityOf: positive values favour the current player.
     */
    @Override
    double utilityOf(S s);
}
