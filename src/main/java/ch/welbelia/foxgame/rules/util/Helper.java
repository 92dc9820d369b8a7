/*
 * Holds the fixed geometry of a cross-shaped board with 33 squares, x and y from 1 to 7. It gives
 * the starting squares for the pieces, the goal area, the adjacency rule and the win thresholds.
 * Every method is a default, so rule classes pick them up by extending the interface, and code
 * without such an object can use the shared instance.
 */
package ch.welbelia.foxgame.rules.util;

import ch.welbelia.foxgame.Move;
import ch.welbelia.foxgame.Pos;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import static ch.welbelia.foxgame.Pos.Impl.pos;

public interface Helper {

    static final Helper helper = new Helper() { };

    /**
     * A new list is built on each call. Membership checks depend on Pos equality.
     */
    default Collection<Pos> getValidPositions() {
        return Arrays.asList(pos(3, 1), pos(4, 1), pos(5, 1),
                             pos(3, 2), pos(4, 2), pos(5, 2),
                pos(1, 3), pos(2, 3), pos(3, 3), pos(4, 3), pos(5, 3), pos(6, 3), pos(7, 3),
                pos(1, 4), pos(2, 4), pos(3, 4), pos(4, 4), pos(5, 4), pos(6, 4), pos(7, 4),
                pos(1, 5), pos(2, 5), pos(3, 5), pos(4, 5), pos(5, 5), pos(6, 5), pos(7, 5),
                                      pos(3, 6), pos(4, 6), pos(5, 6),
                                      pos(3, 7), pos(4, 7), pos(5, 7));
    }

    default Collection<Pos> getInitialFoxPositions() {
        // Two foxes start at the ends of the top row.
        return Arrays.asList(pos(3, 1), pos(5, 1));
    }

    default Collection<Pos> getInitialSheepPositions() {
        // Twenty sheep fill rows 4 to 7.
        return Arrays.asList(pos(1, 4), pos(2, 4), pos(3, 4), pos(4, 4), pos(5, 4), pos(6, 4), pos(7, 4),
                             pos(1, 5), pos(2, 5), pos(3, 5), pos(4, 5), pos(5, 5), pos(6, 5), pos(7, 5),
                                        pos(3, 6), pos(4, 6), pos(5, 6),
                                        pos(3, 7), pos(4, 7), pos(5, 7));
    }

    default Collection<Pos> getGoalPositions() {
        // The nine squares of rows 1 to 3 with x from 3 to 5, the same count as minSheepCondition.
        // Fewer than 9 sheep also means the goal can no longer be filled.
        return Arrays.asList(pos(3, 1), pos(4, 1), pos(5, 1),
                             pos(3, 2), pos(4, 2), pos(5, 2),
                             pos(3, 3), pos(4, 3), pos(5, 3));
    }

    default boolean areNeighbors(Pos p1, Pos p2) {
        if (isInvalidPosition(p1) || isInvalidPosition(p2))
            return false;

        int x1 = p1.getX(), y1 = p1.getY();
        int x2 = p2.getX(), y2 = p2.getY();
        int xdiff = Math.abs(x1 - x2);
        int ydiff = Math.abs(y1 - y2);
        // A diagonal step counts only from squares whose x and y share parity. For example, (4,4)
        // to (5,5) gives 4%2 == 4%2, so they are neighbours. But (3,4) to (4,5) gives 1 against 0,
        // so they are not. The rule is symmetric because a diagonal step flips both parities.
        return (xdiff + ydiff) == 1 || (xdiff == 1 && ydiff == 1 && x1 % 2 == y1 % 2);
    }

    default Collection<Pos> neighborPositions(Pos pos) {
        return getValidPositions()
                .stream()
                .filter(p -> areNeighbors(p, pos))
                .collect(Collectors.toList());
    }

    default boolean isValidPosition(Pos pos) {
        return getValidPositions().contains(pos);
    }

    default boolean isInvalidPosition(Pos pos) {
        return !isValidPosition(pos);
    }

// ----------------------------------------------------------------------------
// Game specific constants
// ----------------------------------------------------------------------------
    default int minFoxesCondition() {
        return 1;
    }

    default int minSheepCondition() {
        return 9;
    }

    default boolean isJump(Move move) {
        return isJump(move.getPositions());
    }

    default boolean isJump(List<Pos> positions) {
        // An empty list throws here. A list with one position passes the loop and counts as a
        // jump.
        Pos from = positions.get(0);
        for (int i = 1; i < positions.size(); i++) {
            Pos to = positions.get(i);
            if (!isJump(from, to))
                return false;
            from = to;
        }
        return true;
    }

    default boolean isJump(Pos from, Pos to) {
        // Only the distance is checked: a gap of 2 on either axis. It does not check the square in
        // between or whether the path is straight.
        return Math.abs(from.getX() - to.getX()) == 2 ||
               Math.abs(from.getY() - to.getY()) == 2;
    }
}
