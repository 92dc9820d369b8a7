package ch.welbelia.foxgame.rules.std;

import ch.welbelia.foxgame.Move;
import ch.welbelia.foxgame.Pos;
import ch.welbelia.foxgame.Role;
import ch.welbelia.foxgame.rules.util.AbstractRules;
import ch.welbelia.foxgame.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import static ch.welbelia.foxgame.Pos.Impl.pos;
import static ch.welbelia.foxgame.Role.FOX;
import static ch.welbelia.foxgame.Role.NONE;
import static ch.welbelia.foxgame.Role.SHEEP;
import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static java.util.Collections.unmodifiableCollection;
import static java.util.stream.Collectors.toList;
import static java.util.stream.Collectors.toSet;

/**
 * Implements utility methods for the fox game rules.
 */
public class FoxgameHelper extends AbstractRules {

    public static final FoxgameHelper helper = new FoxgameHelper();

    /**
     * The cross-shaped playing area has 33 cells: rows 1, 2, 6 and 7 hold x 3..5, and rows 3..5
     * hold x 1..7. It must match isValidPosition.
     */
    public static final Collection<Pos> validPositions = asList(
                pos(3,1), pos(4,1), pos(5,1), 
                pos(3,2), pos(4,2), pos(5,2), 
      pos(1,3), pos(2,3), pos(3,3), pos(4,3), pos(5,3), pos(6,3), pos(7,3), 
      pos(1,4), pos(2,4), pos(3,4), pos(4,4), pos(5,4), pos(6,4), pos(7,4), 
      pos(1,5), pos(2,5), pos(3,5), pos(4,5), pos(5,5), pos(6,5), pos(7,5), 
                pos(3,6), pos(4,6), pos(5,6), 
                pos(3,7), pos(4,7), pos(5,7));
    @Deprecated
    public static final Collection<Pos> invalidPositions = asList(
                pos(1,1), pos(2,1),                     pos(6,1), pos(7,1), 
                pos(1,2), pos(2,2),                     pos(6,2), pos(7,2), 
                pos(1,6), pos(2,6),                     pos(6,6), pos(7,6), 
                pos(1,7), pos(2,7),                     pos(6,7), pos(7,7));

    /**
     * These are the nine cells x 3..5, y 1..3, which include both fox start cells.
     */
    public static final Collection<Pos> penPositions = asList(
            pos(3,1), pos(4,1), pos(5,1),
            pos(3,2), pos(4,2), pos(5,2),
            pos(3,3), pos(4,3), pos(5,3));
    public static final Collection<Pos> initialFoxPositions = asList(pos(3,1), pos(5,1));
    /**
     * Every valid cell with y > 3 starts with a sheep: 7 + 7 + 3 + 3 = 20 sheep.
     */
    public static final Collection<Pos> initialSheepPositions = unmodifiableCollection(
            validPositions.stream().filter(pos -> pos.getY() > 3).collect(toList()));

    /**
     * Static fields initialize in textual order. These two maps must stay below validPositions and
     * helper, or they are built from null.
     */
    private static final Map<Pos, Collection<Pos>> neighbors = getNeighbors();
    private static final Map<Pos, Collection<Pos>> validJumpDestinations = getValidJumpDestinations();


    /** Initial state, with Foxes and Sheep on their initial, static positions and the foxes starting the game. */
    @Override
    public ListBoard getInitialState() {
        return new ListBoard(FOX, initialFoxPositions, initialSheepPositions, null);
    }


    /**
     * Get all possibly neighbouring squares of a square, in no particular order.
     * Does not include skip positions.
     * Throws AssertionError if position is unknown.
     */
    public Collection<Pos> neighbors(Pos pos) {
        // This guard fires if it is called during class initialization, before the map above is
        // built.
        if (neighbors == null) throw new AssertionError("neighbors == null");
        if (neighbors.get(pos) == null) throw new AssertionError(pos + " not in neighbors");
        return neighbors.get(pos);
    }


    /**
     * Get the valid jump destinations that a pos can possibly reach.
     * This ignores whatever is standing in between, so it does not matter if it is an enemy or neutral piece.
     */
    public Collection<Pos> validJumpDestinations(Pos pos) {
        // Returns null, not an empty list, for a position outside validPositions.
        return validJumpDestinations.get(pos);
    }


    /**
     * Get all possible jump destinations from the given state for a fox at this position,
     * considering whatever is standing in between.
     */
    public static Collection<Pos> jumpDestinations(ch.welbelia.foxgame.rules.State state, Pos from) {
        // This does not use the cached map; it recomputes the candidate jumps for each call.
        return getValidJumpDestinations(from).stream()
                .filter(to -> state.getAt(to) == NONE) // The destination must be empty.
                .filter(to -> state.getAt(between(from, to)) == SHEEP) // Jump only across sheep
                .collect(toList());
    }

    private static Map<Pos, Collection<Pos>> getValidJumpDestinations() {
        Map<Pos, Collection<Pos>> result = new HashMap<>();
        validPositions.forEach(pos -> result.put(pos, getValidJumpDestinations(pos)));
        return result;
    }


    /**
     * Get all jump destinations on the board from the given position, ignoring what stands on the board.
     */
    private static Collection<Pos> getValidJumpDestinations(Pos position) {
        return unmodifiableCollection(
                getNeighbors(position).stream()
                        .map(neighbor -> behind(position, neighbor))
                        .filter(helper::isValidPosition)
                        .collect(toList()));
    }


    private static Map<Pos, Collection<Pos>> getNeighbors() {
        Map<Pos, Collection<Pos>> result = new HashMap<>();
        validPositions.forEach(pos -> result.put(pos, getNeighbors(pos)));
        return result;
    }


    /**
     * Get neighbouring pos'ses (excluding skip positions).
     */
    private static Collection<Pos> getNeighbors(Pos position) {
        // Diagonal links exist only where x and y have the same parity. For example, (4,4) gets 8
        // candidates, while (4,3) gets only its 4 straight ones.
        Collection<Pos> neighbors = new ArrayList<>(getStraightNeighbors(position));
        int x = position.getX();
        int y = position.getY();
        //We have odd x and y or even x and y: Also move diagonally!
        if (x % 2 == y % 2) neighbors.addAll(getDiagonalNeighbors(position));
        neighbors = neighbors.stream().filter(helper::isValidPosition).collect(toList());
        return unmodifiableCollection(neighbors);
    }

    
    /** Empty list if the move is not a jump. */
    public Collection<Pos> skippedPositions(MoveImpl move) {
        if (!move.isJump()) return emptyList();

        List<Pos> positions = move.getPositions();
        Collection<Pos> skipped = new ArrayList<>();
        // Each consecutive pair in a jump is two cells apart, and its midpoint is the sheep jumped
        // over. For example, (3,5) to (3,3) skips (3,4).
        for (int i = 1; i < positions.size(); i++) {
            Pos from = positions.get(i-1);
            Pos to = positions.get(i);
            skipped.add(between(from, to));
        }
        return skipped;
    }

    public Collection<Pos> pinnedFoxes(Collection<Pos> foxes, Collection<Pos> sheep, Collection<Pos> empty) {
        return foxes.stream().filter(fox -> ! canMove(sheep, empty, fox)).collect(Util.mutableList());
    }

    /**
     * A fox can move if it has an empty neighbour, or an empty jump landing with a sheep in
     * between.
     */
    private boolean canMove(Collection<Pos> sheep, Collection<Pos> empty, Pos fox) {
        // OK if there is an empty cell next to it, or an empty destination with a sheep in between in a valid jump
        for (Pos neighbor : neighbors(fox)) {
            if (empty.contains(neighbor)) return true;
        }
        for (Pos dest : validJumpDestinations(fox)) {
            if (empty.contains(dest) && sheep.contains(between(fox, dest))) return true;
        }
        return false;
    }


    /**
     * Is this move a valid move?
     */
    public boolean isValidMove(MoveImpl move, ch.welbelia.foxgame.rules.State state) {
        return possibleMoves(state).contains(move);
    }

    /**
     * Calculates all possible moves of the given state.
     */
    @Override
    public Collection<Move> possibleMoves(ch.welbelia.foxgame.rules.State state) {
        if (state.getCurrentPlayer().equals(FOX)) return possibleFoxMoves(state);

        else return possibleSheepMoves(state);
    }

    private Collection<Move> possibleFoxMoves(ch.welbelia.foxgame.rules.State state) {
        // Collecting into a set drops duplicate moves, relying on Move equality.
        return Stream.concat(
                state.getFoxes().stream().flatMap(position -> possibleSingleMovesFrom(state, position)),
                state.getFoxes().stream().flatMap(position -> possibleJumpsFrom(state, position))
        ).collect(toSet());
    }

    private Collection<Move> possibleSheepMoves(ch.welbelia.foxgame.rules.State state) {
        return state.getSheep().stream()
                .flatMap(position -> possibleSingleMovesFrom(state, position))
                // Sheep can NOT move to a higher y:
                .filter(move -> move.getTo().getY() <= move.getFrom().getY())
                .collect(toSet());
    }

    private Stream<Move> possibleSingleMovesFrom(ch.welbelia.foxgame.rules.State state, Pos from) {
        if (from == null) throw new AssertionError("from == null");
        if (state == null) throw new AssertionError("state == null");
        return neighbors(from).stream()
                .filter(to -> state.getAt(to).equals(NONE))
                .map(to -> MoveImpl.move(from, to));
    }

    private Stream<MoveImpl> possibleJumpsFrom(ch.welbelia.foxgame.rules.State state, Pos position) {
        // Precondition: the cell is on the board and holds a fox.
        if (invalidPositions.contains(position)) throw new AssertionError("balls");
        if (!state.hasFox(position)) throw new AssertionError("nuts");

        Collection<MoveImpl> jumps = jumpDestinations(state, position).stream()
                    .map(to -> MoveImpl.move(position, to))
                    .collect(toList());
        return Stream.concat(
                jumps.stream(),
                jumps.stream().flatMap(
                        move -> jumpContinuations(simulate(state, move), move))
        );
    }

    private Stream<MoveImpl> jumpContinuations(ch.welbelia.foxgame.rules.State state, MoveImpl move) {
        Collection<MoveImpl> continuations = jumpDestinations(state, move.getTo()).stream()
                .map(pos -> move.plus(pos))
                .collect(toList());
        return Stream.concat(
                continuations.stream(),
                continuations.stream()
                            // <-- recurse on the state after the last jump to find further jumps
                        .flatMap(m -> jumpContinuations(
                                        simulate(state, MoveImpl.move(m.getAt(-2), m.getAt(-1))), // <-- simulate the last jump!
                                        m)) // <-- careful, m starts at the initial move position!
        );
    }



    private static Collection<Pos> getStraightNeighbors(Pos position) {
        int x = position.getX();
        int y = position.getY();
        return Arrays.asList(
                pos(x-1, y),
                pos(x+1, y),
                pos(x, y-1),
                pos(x, y+1));
    }

    private static Collection<Pos> getDiagonalNeighbors(Pos position) {
        int x = position.getX();
        int y = position.getY();
        return Arrays.asList(
                pos(x-1, y-1),
                pos(x+1, y-1),
                pos(x-1, y+1),
                pos(x+1, y+1));
    }

    @Override
    public boolean isValidPosition(Pos position) {
        int x = position.getX();
        int y = position.getY();
        // This is the union of a vertical band (x 3..5, y 1..7) and a horizontal band (x 1..7, y
        // 3..5). For example, (2,2) is outside and (2,3) is inside.
        return (
                ((2 < x && x < 6) && (0 < y && y < 8)) ||
                ((0 < x && x < 8) && (2 < y && y < 6))
        );
    }
    
    
    /**
     * Get the state (board) achieved by making the given move from the
     * given state.
     */
    public ch.welbelia.foxgame.rules.State makeMove(ch.welbelia.foxgame.rules.State state,
                                                              Move move) {
        return moveOrSimulate(state, MoveImpl.move(move), false);
    }
    
    public ch.welbelia.foxgame.rules.State makeMove(ch.welbelia.foxgame.rules.State state, MoveImpl move) {
        return moveOrSimulate(state, move, false);
    }

    public ch.welbelia.foxgame.rules.State simulate(ch.welbelia.foxgame.rules.State state, MoveImpl move) {
        return moveOrSimulate(state, move, true);
    }

    public ch.welbelia.foxgame.rules.State moveOrSimulate(ch.welbelia.foxgame.rules.State state, MoveImpl move,
                                                      boolean simulate) {
        // Only sheep are checked against the off-board corner cells.
        for (Pos pos : invalidPositions) {
            if (state.getSheep().contains(pos)) {
                throw new AssertionError("state has invalid pos: " + pos);
            }
        }
        Pos from = move.getFrom();
        Pos to = move.getTo();

        // The piece standing at from decides which list is moved. Anything other than FOX moves
        // within the sheep list.
        Role occupant = state.getAt(from);
        List<Pos> newSheep = Util.mutableCopy(state.getSheep());
        // Skipped sheep are removed before the piece moves. For a single step the skipped list is
        // empty.
        newSheep.removeAll(helper.skippedPositions(move));
        List<Pos> newFoxes = Util.mutableCopy(state.getFoxes());

        List<Pos> moved = (occupant == FOX) ? newFoxes : newSheep;
        moved.remove(from);
        moved.add(to);

        Role newRole = state.getCurrentPlayer();
        // Only a real move removes pinned foxes and passes the turn. A simulation keeps the same
        // player, so jump chains can be explored further.
        if (!simulate) {
            List<Pos> newEmpty = getValidPositions().stream()
                    .filter(p -> !newFoxes.contains(p) && !newSheep.contains(p))
                    .collect(Util.mutableList());
            // In non-simulation, foxes that can no longer move are removed:
            newFoxes.removeAll(helper.pinnedFoxes(newFoxes, newSheep, newEmpty));
            newRole = newRole.next();
        }
        // History is cut (no parent) after any jump or a sheep move to a higher y. Otherwise the
        // new state links back to this one.
        ch.welbelia.foxgame.rules.State parent = (move.isJump() || (state.getCurrentPlayer() == SHEEP && move.getTo().getY() > move.getFrom().getY()))
                ? null
                : state;

        return new ListBoard(newRole, newFoxes, newSheep, parent);
    }


    /**
     * Gets the position between two positions, assuming they are both either vertically, horizontally,
     * or diagonally connected. Will ignore everything else. (Only makes sense if one of them is
     * at distance 2 of the other.)
     */
    public static Pos between(Pos p1, Pos p2) {
        // Uses integer division. For example, (3,5) and (3,3) give (3,4). For cells that are not
        // two apart the result is truncated.
        return pos((p1.getX() + p2.getX()) / 2, (p1.getY() + p2.getY()) / 2);
    }


    /** The position behind p2, seen from p1 (continuing in the same direction). */
    public static Pos behind(Pos p1, Pos p2) {
        // Repeats the step from p1 to p2 once more. For example, p1 (4,4) and p2 (4,3) give (4,2).
        int xdiff = p2.getX() - p1.getX();
        int ydiff = p2.getY() - p1.getY();
        return pos(p2.getX() + xdiff, p2.getY() + ydiff);
    }

}
