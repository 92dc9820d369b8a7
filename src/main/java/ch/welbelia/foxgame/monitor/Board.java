/*
 * Swing panel that draws the board in layers: a blue background, lines between neighbouring
 * positions, the path of the last move, the units, and red or white outlines for removed units.
 * Game coordinates go through posToGrid and then getTopLeft, so every layer shares one pixel
 * layout. setState(state, move) keeps the previous state and move so that it can mark the last
 * move and the captured units, and reset clears all of it.
 */
package ch.welbelia.foxgame.monitor;

import ch.welbelia.foxgame.Move;
import ch.welbelia.foxgame.Pos;
import ch.welbelia.foxgame.Role;
import ch.welbelia.foxgame.rules.State;
import ch.welbelia.foxgame.rules.std.FoxgameHelper;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JPanel;

public class Board extends JPanel {
    private State state;
    private State oldState;

    /**
     * Pixel edge of one cell; the panel spans 13 cells in each direction.
     */
    private int squareSize = 50;
    private int size = 13 * squareSize;
    private final FoxgameHelper h = FoxgameHelper.helper;

    /**
     * Last move shown on the board; updateRemoved reads it as the previous move before it is
     * replaced.
     */
    private Move move = null;
    private final Collection<Pos> removedFoxes = new ArrayList<>();
    private final Collection<Pos> removedSheep = new ArrayList<>();


    public Board() {
        this(null);
    }

    @Deprecated
    public Board(State state) {
        this.state = state;
        oldState = state;
        setPreferredSize(new Dimension(size, size));
        setMinimumSize(new Dimension(size, size));
    }


    @Override
    public void paintComponent(Graphics g) {
        // Order matters because later layers paint over earlier ones. Unit squares and circles
        // cover the grid and move lines, and the removed-unit outlines are drawn on top of
        // everything.
        setStrokeWidth(g, 3);
        paintBackground(g);
        paintGrid(g);
        paintMove(g);
        paintPositions(g);
        paintRemoved(g);
    }

    private void setStrokeWidth(Graphics g, int w) {
        try {
            ((Graphics2D) g).setStroke(new BasicStroke(w));
        } catch (ClassCastException e) {
            // not a Graphics2D: keep the default stroke
        }
    }

    public void reset() {
        move = null;
        state = null;
        oldState = null;
        removedFoxes.clear();
        removedSheep.clear();
        repaint();
    }

    public void setState(State state) {
        oldState = this.state;
        this.state = state;
        repaint();
    }

    public void setState(State state, Move move) {
        // Must run before move, oldState and state are shifted, because it reads the previous move
        // and the not-yet-shifted oldState.
        updateRemoved(state, move);
        this.move = move;
        oldState = this.state;
        this.state = state;
        repaint();
    }

    /**
     * oldState here is still the state from two updates back, so the difference to the new state
     * covers losses over both the previous and the new move. The start squares of both moves are
     * then taken out, since those units moved rather than vanished. On the first move there is no
     * previous move, so nothing is recomputed and the old sets remain.
     */
    private void updateRemoved(State state, Move move) {
        // for marking units removed before this move
        if (oldState == null || this.move == null) {
            return;
        }
        removedFoxes.clear();
        removedSheep.clear();
        removedFoxes.addAll(oldState.getFoxes());
        removedFoxes.removeAll(state.getFoxes());
        removedSheep.addAll(oldState.getSheep());
        removedSheep.removeAll(state.getSheep());
        removedFoxes.remove(move.getFrom());
        removedSheep.remove(move.getFrom());
        removedFoxes.remove(this.move.getFrom());
        removedSheep.remove(this.move.getFrom());
    }

    private void paintRemoved(Graphics g) {
        g.setColor(Color.RED);
        removedFoxes.stream()
                .map(this::getTopLeft)
                .forEach(p -> g.drawRect(p.getX(), p.getY(), squareSize, squareSize));
        g.setColor(Color.WHITE);
        removedSheep.stream()
                .map(this::getTopLeft)
                .forEach(p -> g.drawRect(p.getX(), p.getY(), squareSize, squareSize));
    }

    private void paintMove(Graphics g) {
        // mark last move
        if (move == null || oldState == null) {
            return;
        }
        List<Pos> positions = move.getPositions();
        // Colour follows the side that made the move, which is the side to move in oldState. One
        // segment is drawn between each pair of consecutive positions, so a move through several
        // positions shows every hop.
        if (oldState.getCurrentPlayer() == Role.FOX) {
            g.setColor(Color.RED);
        } else {
            g.setColor(Color.WHITE);
        }
        for (int i = 0; i < positions.size() - 1; i++) {
            connect(g, getCenter(positions.get(i)), getCenter(positions.get(i+1)));
        }
    }

    private void paintBackground(Graphics g) {
        g.setColor(Color.BLUE);
        g.fillRect(0, 0, size, size);
    }

    private void paintPositions(Graphics g) {
        g.setColor(Color.BLACK);
        // With no state set, every valid position is drawn as empty, so the bare board still
        // shows.
        if (state == null) {
            paintEmptyPositions(g, h.getValidPositions());
            return;
        }
        paintEmptyPositions(g, state.getEmpty());
        paintFoxPositions(g, state.getFoxes());
        paintSheepPositions(g, state.getSheep());
    }

    private void paintEmptyPositions(Graphics g, Collection<Pos> ps) {
        g.setColor(Color.BLACK);
        for (Pos gamePos : ps) {
            Pos gridPos = getTopLeft(gamePos);
            g.fillOval(gridPos.getX(), gridPos.getY(), squareSize, squareSize);
        }
    }

    private void paintFoxPositions(Graphics g, Collection<Pos> ps) {
        g.setColor(Color.RED);
        for (Pos gamePos : ps) {
            Pos gridPos = getTopLeft(gamePos);
            g.fillRect(gridPos.getX(), gridPos.getY(), squareSize, squareSize);
        }
    }

    private void paintSheepPositions(Graphics g, Collection<Pos> ps) {
        g.setColor(Color.WHITE);
        for (Pos gamePos : ps) {
            Pos gridPos = getTopLeft(gamePos);
            g.fillRect(gridPos.getX(), gridPos.getY(), squareSize, squareSize);
        }
    }

    private void paintGrid(Graphics g) {
        g.setColor(Color.BLACK);
        // Draws a line from each valid position's centre to the centre of each of its neighbours.
        for (Pos p : h.getValidPositions()) {
            Pos from = getCenter(p);
            h.neighborPositions(p)
                    .stream()
                    .map(this::getCenter)
                    .forEach(to -> connect(g, from, to));
        }
    }

    private void connect(Graphics g, Pos from, Pos to) {
        g.drawLine(from.getX(), from.getY(), to.getX(), to.getY());
    }

    /**
     * Offsets the top-left corner by half a square; for example, top-left (100,100) with
     * squareSize 50 gives the centre (125,125).
     */
    private Pos getCenter(Pos p) {
        p = getTopLeft(p);
        return Pos.Impl.of(p.getX() + squareSize/2, p.getY() + squareSize/2);
    }

    /**
     * Shifts the grid coordinate to zero-based and scales it; for example, game (3,2) becomes grid
     * (5,3) and then pixel (200,100).
     */
    private Pos getTopLeft(Pos p) {
        p = posToGrid(p);
        return Pos.Impl.of((p.getX()-1) * squareSize, (p.getY()-1) * squareSize);
    }

    /**
     * Maps x to 2x-1 so positions fall on every other cell; a 13-cell panel therefore fits game
     * coordinates 1 to 7.
     */
    private Pos posToGrid(Pos p) {
        return Pos.Impl.of(p.getX() * 2 - 1, p.getY() * 2 - 1);
    }
}
