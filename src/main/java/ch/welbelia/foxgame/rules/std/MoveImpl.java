/*
 * Represents a move as an ordered list of positions plus a flag saying whether the first step was
 * a jump. Every move starts from a two-position base built by move(from, to); longer moves grow
 * one position at a time through plus, which accepts only jump steps and only after a jump. The
 * factories and the string parser all build on that base.
 */
package ch.welbelia.foxgame.rules.std;

import ch.welbelia.foxgame.Move;
import ch.welbelia.foxgame.Pos;
import ch.welbelia.foxgame.rules.util.AbstractMove;
import ch.welbelia.foxgame.rules.util.Helper;
import ch.welbelia.foxgame.util.Util;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * A move on a Foxgame board.
 * Either a single step, or one or more consecutive jumps.
 */
public final class MoveImpl extends AbstractMove {



    private static final Helper helper = Helper.helper;
    
    private final List<Pos> positions;
    private final boolean jump;
    
    private MoveImpl(List<Pos> positions, boolean jump) {
        this.positions = positions;
        this.jump = jump;
    }

    public static MoveImpl move(Move move) {
        // An existing MoveImpl is returned as the same instance; any other Move is rebuilt, so a
        // non-jump with more than two positions throws IllegalArgumentException.
        if (move instanceof MoveImpl) return (MoveImpl) move;
        List<Pos> positions = move.getPositions();
        return move(move.getFrom(), move.getTo()).plus(positions.subList(2, positions.size()));
    }
    
    public static MoveImpl move(Pos from, Pos to) {
        return new MoveImpl(Util.immutable(Util.list(from, to)), helper.isJump(from, to));
    }

    public static MoveImpl move(Pos from, Pos to, Pos ... rest) {
        return move(from, to).plus(Arrays.asList(rest));
    }
    
    public static MoveImpl of(String moveString) {
        List<Pos> positions =
                Stream.of(moveString.split(" ")).map(Pos.Impl::of).collect(Collectors.toList());
        // A string with fewer than two space-separated parts fails on get(1) with
        // IndexOutOfBoundsException.
        MoveImpl result = move(positions.get(0), positions.get(1));
        if (positions.size() == 2) return result;
        else return result.plus(positions.subList(2, positions.size()));
    }
    
    public boolean isJump() {
        return jump;
    }
    
    @Override
    public List<Pos> getPositions() {
        return positions;
    }
    
    /** Only possible if the current move is a jump. If the move was a jump, it can ONLY be extended
     * by more jumps! */
    public MoveImpl plus(Pos pos) {
        // A single step can never be extended, and every added step must itself be a jump from the
        // current end; the result is a new move, so this one is unchanged.
        if (! jump) throw new IllegalArgumentException("Can only extend a jump move!");
        else if (! helper.isJump(getTo(), pos))
            throw new IllegalArgumentException("Can only extend by more jumps!");
        return new MoveImpl(Util.conj(positions, pos), true);
    }
    
    public MoveImpl plus(List<Pos> poss) {
        // Folds over the list; an empty list returns this, and the first non-jump step throws.
        MoveImpl result = this;
        for (Pos pos : poss) {
            result = result.plus(pos);
        }
        return result;
    }
}
