package ch.welbelia.foxgame;

/**
 * A position on the board (or a point on the screen), ordered by y, then by x.
 */
public interface Pos extends Comparable<Pos> {

    int getX();

    int getY();

    @Override
    default int compareTo(Pos other) {
        return getY() != other.getY()
               ? Integer.compare(getY(), other.getY())
               : Integer.compare(getX(), other.getX()); }

    /** Positions are equal by x and y. Does not check the board. */
    final class Impl implements Pos {
        private final int x;
        private final int y;

        private Impl(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public static Pos pos(int x, int y) {
            return of(x, y);
        }

        public static Pos of(int x, int y) {
            return new Impl(x, y);
        }

        /** Reads a position in the form that {@link #toString()} writes, such as {@code (3,1)}. */
        public static Pos of(String pos) {
            String[] xy = pos.substring(1, pos.length() - 1).split(",");
            return of(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
        }

        @Override
        public int getX() {
            return x;
        }

        @Override
        public int getY() {
            return y;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Pos && x == ((Pos) o).getX() && y == ((Pos) o).getY();
        }

        @Override
        public int hashCode() {
            return 31 * x + y;
        }

        @Override
        public String toString() {
            return "(" + x + "," + y + ")";
        }
    }
}
