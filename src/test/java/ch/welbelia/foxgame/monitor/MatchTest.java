/*
 * Plays real matches over loopback sockets. Each client writes its name, the role it asks for and
 * ready before PlayerSetup accepts it, and the role granted to it leaves the allowed list. Clients
 * write all their moves up front, and Match reads them as their turns come. The tests check the
 * Outcome's winner, reason and turn count, the winner line each client receives and the progress
 * log. One test paints a Board off screen.
 */
package ch.welbelia.foxgame.monitor;

import ch.welbelia.foxgame.Move;
import ch.welbelia.foxgame.Role;
import ch.welbelia.foxgame.rules.std.FoxgameHelper;
import ch.welbelia.foxgame.rules.std.MoveImpl;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Matches between clients that write protocol lines, set up and played as the Monitor does. */
class MatchTest {

    /**
     * Port 0 lets the system pick a free port; the socket is bound to loopback only.
     */
    private final ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    /**
     * Mutable because connect removes each granted role, so a later setup can only grant what
     * remains.
     */
    private final List<Role> allowed = new ArrayList<>(List.of(Role.FOX, Role.SHEEP));
    private final List<String> log = new ArrayList<>();

    /**
     * Needed only to declare the IOException that the ServerSocket field initializer can throw.
     */
    MatchTest() throws IOException {
    }

    /**
     * JUnit makes a new instance for each test by default, so each test gets its own server,
     * closed here.
     */
    @AfterEach
    void closeServer() throws IOException {
        server.close();
    }

    private record Client(Player player, BufferedReader in, PrintWriter out) {
        /**
         * Each move is followed by done; all of them wait in the socket buffer until Match reads
         * them turn by turn.
         */
        void moves(String... moves) {
            for (String move : moves) {
                out.println("move " + move);
                out.println("done");
            }
        }

        /**
         * Skips every other line, such as relayed moves, up to the winner line; if the stream ends
         * first, readLine gives null and startsWith throws.
         */
        String winnerLine() throws IOException {
            String line = in.readLine();
            while (!line.startsWith("winner")) {
                line = in.readLine();
            }
            return line;
        }
    }

    private Client connect(String name, Role role) throws IOException {
        // Connecting before accept works because the connection waits in the server's backlog,
        // with the setup lines already buffered.
        Socket socket = new Socket(server.getInetAddress(), server.getLocalPort());
        PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
        out.println("name " + name);
        out.println("hello " + role);
        out.println("ready");
        Player player = new PlayerSetup().doSetup(server.accept(), allowed);
        allowed.remove(player.role);
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        // The reply names the granted role, which can differ from the one asked for.
        assertEquals("hello " + player.role, in.readLine());
        return new Client(player, in, out);
    }

    private Outcome play(Client first, Client second, long timeslice) {
        return new Match(first.player(), second.player(), timeslice, log::add, new GameInfo(new Board())).play();
    }

    @Test
    void playsAGameToItsOutcomeAndTellsBothPlayers() throws IOException {
        Client fox = connect("Reynard", Role.FOX);
        Client sheep = connect("Dolly", Role.SHEEP);
        // Fox (3,1) to (3,2), sheep (1,4) to (1,3), fox back, sheep to (2,3), fox to (3,2), sheep
        // back to (1,3). That sixth move repeats a position, which is expected to be reported as a
        // deadlock caused by the sheep.
        fox.moves("(3,1) (3,2)", "(3,2) (3,1)", "(3,1) (3,2)");
        sheep.moves("(1,4) (1,3)", "(1,3) (2,3)", "(2,3) (1,3)");

        // Sheep is passed first, yet the log must show SHEEP awaited on turn 2.
        Outcome outcome = play(sheep, fox, 1000);
        assertEquals(Role.FOX, outcome.winner());
        assertEquals("SHEEP caused an (avoidable) deadlock.", outcome.reason());
        assertEquals(6, outcome.turns());
        assertEquals("winner FOX reason: " + outcome.reason(), fox.winnerLine());
        assertEquals("winner FOX reason: " + outcome.reason(), sheep.winnerLine());
        assertTrue(log.contains("Turn 2: waiting for SHEEP to move..."), log::toString);
    }

    @Test
    void anIllegalMoveLosesToTheOtherSide() throws IOException {
        Client fox = connect("Reynard", Role.FOX);
        Client sheep = connect("Dolly", Role.SHEEP);
        // From (3,1) to (3,3) passes the free square (3,2) with no sheep to jump.
        fox.moves("(3,1) (3,3)");

        Outcome outcome = play(fox, sheep, 1000);
        assertEquals(Role.SHEEP, outcome.winner());
        assertTrue(outcome.reason().startsWith("FOX made illegal move (3,1) (3,3)"), outcome.reason());
        assertEquals("winner SHEEP reason: " + outcome.reason(), sheep.winnerLine());
    }

    @Test
    void aPlayerThatSaysNothingInTimeLosesToTheOtherSide() throws IOException {
        Client fox = connect("Reynard", Role.FOX);
        Client sheep = connect("Dolly", Role.SHEEP);
        fox.moves("(3,1) (3,2)");

        // The sheep wrote nothing, so with a timeslice of only 100 it runs out on turn 2.
        Outcome outcome = play(fox, sheep, 100);
        assertEquals(Role.FOX, outcome.winner());
        assertTrue(outcome.reason().startsWith("SHEEP exceeded the timeslice"), outcome.reason());
        assertEquals(2, outcome.turns());
    }

    @Test
    void aSecondPlayerAskingForTheTakenRoleGetsTheOther() throws IOException {
        connect("first", Role.SHEEP);
        // SHEEP was granted to the first client and removed from allowed, so the second client
        // gets FOX.
        assertEquals(Role.FOX, connect("second", Role.SHEEP).player().role);
    }

    @Test
    void aNewBoardPaintsAStateWithItsMove() {
        Board board = new Board();
        Move move = MoveImpl.of("(3,1) (3,2)");
        board.setState(FoxgameHelper.helper.makeMove(FoxgameHelper.helper.getInitialState(), move), move);
        // An off-screen image supplies a Graphics, so painting needs no window.
        BufferedImage image = new BufferedImage(650, 650, BufferedImage.TYPE_INT_RGB);
        assertDoesNotThrow(() -> board.paintComponent(image.createGraphics()));
    }
}
