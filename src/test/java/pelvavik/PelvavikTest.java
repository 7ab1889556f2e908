/*
 * Starts the MIDlet once in MicroEmulator's headless launcher, with options for an in-memory
 * record store and the system class loader, and holds it in a shared static field. The tests then
 * reach into the static fields of game, main and boardCanvas directly. The small helpers below
 * send commands, press keys, read command labels and snapshot game.f. Tests run in name order and
 * share one game, so each one first starts the game it needs, and j11 quits the MIDlet, so it must
 * stay last.
 */
package pelvavik;

import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet once in MicroEmulator's headless launcher and drives it as a user does:
 * menu commands through main.commandAction, keys through boardCanvas.keyPressed.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PelvavikTest
{
    /**
     * Shared by every test; set once in starten and never replaced.
     */
    static main m;

    @BeforeClass
    public static void starten() throws Exception
    {
        Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "pelvavik.main" });
        // Polls for up to about ten seconds (100 × 100 ms) until the launcher has made a main
        // instance current.
        for (int i = 0; i < 100 && !(MIDletBridge.getCurrentMIDlet() instanceof main); i++) Thread.sleep(100);
        m = (main) MIDletBridge.getCurrentMIDlet();
    }

    static void warte(Displayable s) throws InterruptedException
    {
        // Gives the display up to about two seconds (100 × 20 ms) to switch, then fails if s is
        // still not current.
        for (int i = 0; i < 100 && main.d.getCurrent() != s; i++) Thread.sleep(20);
        assertSame(s, main.d.getCurrent());
    }

    static void menu(Command c) throws InterruptedException
    {
        // Passes the current screen as the source, as a soft-key press would, then pauses briefly
        // before the caller checks the state.
        m.commandAction(c, main.d.getCurrent());
        Thread.sleep(50);
    }

    static void taste(int action)
    {
        // Converts the game action to this device's key code, so keyPressed gets what the keypad
        // would send.
        main.canvas.keyPressed(main.canvas.getKeyCode(action));
    }

    static List<String> befehle(Displayable s) throws Exception
    {
        // Reads the Displayable's command list by reflection, with access checks turned off,
        // keeping the Vector's order.
        Method g = Displayable.class.getDeclaredMethod("getCommands");
        g.setAccessible(true);
        List<String> l = new ArrayList<String>();
        for (Object c : (Vector<?>) g.invoke(s)) l.add(((Command) c).getLabel());
        return l;
    }

    static int[][] kopie()
    {
        int[][] k = new int[9][];
        // Clones each inner array so later moves cannot change the snapshot.
        for (int x = 0; x < 9; x++) k[x] = game.f[x].clone();
        return k;
    }

    /** Lays the sorted board, moves column 0 down and back up: the second move finishes it. */
    static void gewinnen()
    {
        game.init_feld();
        game.richtung = 0;
        game.cx = 0;
        taste(Canvas.DOWN);
        // The first move must not end the game; only the second finishes it. Each key press costs
        // a move, so the counter goes from 1000 to 998.
        assertTrue(game.spiel_laeuft);
        taste(Canvas.UP);
    }

    static String text(Form f)
    {
        // Expects item 0 to be a StringItem; any other item throws ClassCastException.
        return ((StringItem) f.get(0)).getText();
    }

    @Test
    public void j01_startShowsBoardScoreAndMenu() throws Exception
    {
        warte(main.canvas);
        assertEquals("Select Game", game.messi);
        assertEquals(0, game.zugcount);
        Image bild = Image.createImage(176, 208);
        main.canvas.paint(bild.getGraphics());
        int[] p = new int[1], t = new int[1];
        bild.getRGB(p, 0, 1, boardCanvas.ofx + 3, boardCanvas.ofy + 3, 1, 1);
        // Image index is the value minus 1, because value 0 counts as empty in j02.
        main.canvas.ima[game.f[0][0] - 1].getRGB(t, 0, 1, 3, 3, 1, 1);
        assertEquals(t[0], p[0]);
        int[] zeile = new int[176 * 14];
        bild.getRGB(zeile, 0, 176, 0, boardCanvas.astart, 176, 14);
        int schrift = 0;
        // Alpha is masked off, so only the RGB part has to match; more than 20 matching pixels in
        // the 14-pixel strip show that text was drawn there.
        for (int i = 0; i < zeile.length; i++) if ((zeile[i] & 0xFFFFFF) == 0xFFFFCC) schrift++;
        assertTrue(schrift > 20);
        assertEquals(java.util.Arrays.asList("3 Colors", "4 Colors", "5 Colors", "6 Colors", "7 Colors",
                "8 Colors", "Clear HiScores", "How To", "Info", "Quit"), befehle(main.canvas));
    }

    @Test
    public void j02_newGameHasNineCellsOfEachColour() throws Exception
    {
        Command[] neu = { m.neu3, m.neu4, m.neu5, m.neu6, m.neu7, m.neu8 };
        // For n = 7, best must come from hsc[4], so hsc is read at index n − 3.
        game.hsc[4] = 321;
        for (int n = 3; n <= 8; n++) {
            // Leaves the canvas first, so warte proves that each new-game command switches back to
            // it.
            m.show_info();
            menu(neu[n - 3]);
            warte(main.canvas);
            int[] zahl = new int[9];
            for (int x = 0; x < 9; x++) for (int y = 0; y < 9; y++) zahl[game.f[x][y]]++;
            for (int c = 1; c <= 8; c++) assertEquals(c <= n ? 9 : 0, zahl[c]);
            // For example, with n = 3 there are 27 coloured cells and 81 − 27 = 54 with value 0.
            assertEquals(81 - 9 * n, zahl[0]);
            assertEquals(1000, game.zugcount);
            assertEquals(n == 7 ? 321 : 0, game.best);
            assertTrue(game.spiel_laeuft);
        }
        // Restores the slot so later tests start from an empty score.
        game.hsc[4] = 0;
    }

    @Test
    public void j03_keysMoveFrameAndShiftLines() throws Exception
    {
        menu(m.neu4);
        taste(Canvas.LEFT);
        assertEquals(8, game.cx);
        taste(Canvas.RIGHT);
        assertEquals(0, game.cx);
        int[][] vor = kopie();
        taste(Canvas.UP);
        // The result at y is the old value at y + 1; at y = 8 it wraps to the old y = 0.
        for (int y = 0; y < 9; y++) assertEquals(vor[0][(y + 1) % 9], game.f[0][y]);
        taste(Canvas.DOWN);
        assertArrayEquals(vor, game.f);
        // Two moves taken from 1000; the four moves in this test leave 996.
        assertEquals(998, game.zugcount);

        taste(Canvas.FIRE);
        taste(Canvas.UP);
        assertEquals(8, game.cy);
        taste(Canvas.DOWN);
        assertEquals(0, game.cy);
        taste(Canvas.LEFT);
        for (int x = 0; x < 9; x++) assertEquals(vor[(x + 1) % 9][0], game.f[x][0]);
        taste(Canvas.RIGHT);
        assertArrayEquals(vor, game.f);
        assertEquals(996, game.zugcount);
        // FIRE switches the axis, and the odd richtung marks the second one.
        assertEquals(1, game.richtung % 2);
    }

    @Test
    public void j04_winEndsGameWithHiScoreOrNot() throws Exception
    {
        menu(m.neu3);
        gewinnen();
        assertFalse(game.spiel_laeuft);
        assertEquals("New HiScore!", game.messi);
        assertEquals(998, game.best);
        // A fresh loadsave reads the store again, which shows the 3-colour score was written to
        // slot 0.
        assertEquals(998, new loadsave("skara_hsc", 6).get_int(0));
        int[][] vor = kopie();
        taste(Canvas.UP);
        // Once the game is won, keys no longer change game.f or the counter.
        assertArrayEquals(vor, game.f);
        assertEquals(998, game.zugcount);

        menu(m.neu3);
        gewinnen();
        assertFalse(game.spiel_laeuft);
        // Equalling 998 gives no new record, and best stays 998.
        assertEquals("You got it!", game.messi);
        assertEquals(998, game.best);
    }

    @Test
    public void j05_bestOnNewInstallKeptAcrossStarts() throws Exception
    {
        // Deleting the store and building a new game stands in for a first install.
        RecordStore.deleteRecordStore("skara_hsc");
        new game();
        menu(m.neu5);
        gewinnen();
        assertEquals("New HiScore!", game.messi);
        new game();
        // The 5-colour score lands in slot 2 and is read back from the store.
        assertArrayEquals(new int[] { 0, 0, 998, 0, 0, 0 }, game.hsc);
        menu(m.neu5);
        assertEquals(998, game.best);
    }

    @Test
    public void j06_clearHiScores() throws Exception
    {
        menu(m.neu6);
        gewinnen();
        menu(m.resethsc);
        assertEquals(0, game.best);
        loadsave hsc = new loadsave("skara_hsc", 6);
        // Both the in-memory scores and all six stored slots are zero.
        for (int t = 0; t < 6; t++) {
            assertEquals(0, game.hsc[t]);
            assertEquals(0, hsc.get_int(t));
        }
    }

    @Test
    public void j07_howToShowsHelpTextAndContinueOnlyWhileRunning() throws Exception
    {
        menu(m.neu3);
        menu(m.help);
        warte(m.helpscreen);
        assertTrue(text(m.helpscreen).startsWith("Aim: sort the board"));
        assertTrue(befehle(m.helpscreen).contains("Continue Game"));
        assertTrue(befehle(m.helpscreen).contains("Quit"));
        menu(m.cont);
        // The game is won, so it is no longer running, and the help screen must then drop Continue
        // Game.
        gewinnen();
        menu(m.help);
        warte(m.helpscreen);
        assertFalse(befehle(m.helpscreen).contains("Continue Game"));
    }

    @Test
    public void j08_infoShowsVersion() throws Exception
    {
        menu(m.info);
        warte(m.infoscreen);
        assertTrue(text(m.infoscreen).startsWith("Pelvavik 1.0"));
        assertTrue(befehle(m.infoscreen).contains("How To"));
        assertFalse(befehle(m.infoscreen).contains("Continue Game"));
    }

    @Test
    public void j09_continueGameKeepsTheGame() throws Exception
    {
        menu(m.neu8);
        taste(Canvas.UP);
        int[][] vor = kopie();
        menu(m.info);
        warte(m.infoscreen);
        menu(m.cont);
        warte(main.canvas);
        assertArrayEquals(vor, game.f);
        // A single move brings the counter to 999; visiting another screen must not touch it.
        assertEquals(999, game.zugcount);
        assertTrue(game.spiel_laeuft);
    }

    @Test
    public void j10_loadsaveKeepsTextPerSlot()
    {
        loadsave ls = new loadsave("pelvavik_text", 3);
        // Fills every slot, so slots never set keep "leer".
        ls.reset_str("leer");
        ls.set_str(1, "zwei");
        assertEquals("leer", ls.get_str(0));
        assertEquals("zwei", ls.get_str(1));
        assertEquals("leer", ls.get_str(2));
        assertEquals("zwei", new loadsave("pelvavik_text", 3).get_str(1));
    }

    @Test
    public void j11_quitHandsBackToLauncher() throws Exception
    {
        menu(m.exit);
        // Waits until the launcher has replaced this MIDlet as the current one.
        for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == m; i++) Thread.sleep(20);
        assertNotSame(m, MIDletBridge.getCurrentMIDlet());
    }
}
