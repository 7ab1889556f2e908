/*
 * Draws the sliding puzzle on a MIDP canvas and turns key presses into game moves. The constructor
 * records the screen size, makes itself current and cuts a tile strip into 32 images. paint reads
 * the shared static state of game (grid f, cursor cx/cy, richtung, zugcount, best and messi) and
 * draws the background, the tiles, the cursor frame and the score line. keyPressed forwards keys
 * to game only while a game is running, and requests a repaint in every case.
 */
package pelvavik;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class boardCanvas extends Canvas
{
    Display disp;
    static int sxmax,symax;
    static int ofx = 16, ofy = 4; // display offset x, y
    static int dx = 16, dy = 16; // tile size
    static int astart = 160; //score
    Graphics g;
    /**
     * Field initializers run before the constructor body, so both images are loaded by the time
     * the tiles are cut; hole_bild yields null for a missing resource.
     */
    Image backima = hole_bild("/images/bg_fenster.png");
    Image tileima = hole_bild("/images/kaefer_16x16.png");
    Image[] ima = new Image[32];
    game my_game = new game();

    public boardCanvas(Display display)
    {
        disp= display;
        sxmax = getWidth();
        symax = getHeight();
        disp.setCurrent(this);
        if( !my_game.spiel_laeuft )      my_game.messi = "Select Game";

        for( int t=0; t<8; t++ ){
            // Tile t is cut from x = t*dx in the strip (t=3 comes from x 48 to 63) and is stored
            // once per rotation, at t, t+8, t+16 and t+24.
            ima[t   ] = Image.createImage(tileima, t*dx, 0, dx, dy, Sprite.TRANS_NONE );
            ima[t+8 ] = Image.createImage(tileima, t*dx, 0, dx, dy, Sprite.TRANS_ROT90 );
            ima[t+16] = Image.createImage(tileima, t*dx, 0, dx, dy, Sprite.TRANS_ROT180 );
            ima[t+24] = Image.createImage(tileima, t*dx, 0, dx, dy, Sprite.TRANS_ROT270 );
        }

    }

  protected void paint(Graphics g)
    {
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        g.setColor (0x666633);
        // The solid fill covers any part of the screen that the background image does not reach.
        g.fillRect(0, 0, sxmax, symax);
        g.drawImage(backima, 0, 0, 0);

        for( int x=0; x<my_game.xmax; x++ ){
          for( int y=0; y<my_game.ymax; y++ ){
            // Values 1-8 pick a tile and 0 stays empty; only the first two sets are used, e.g. f=3
            // with odd richtung gives index 8+2 = 10.
            if (my_game.f[x][y] > 0)
                g.drawImage(ima[(my_game.richtung%2)*8+my_game.f[x][y]-1], ofx+x*dx, ofy+y*dy, 0);
          }
        }

        g.setColor(0x40);
        // Even richtung frames the cursor column, odd frames the cursor row; the inset second
        // rectangle makes the frame 2 px thick.
        if( my_game.richtung%2==0 ){
            g.drawRect( ofx+my_game.cx*dx,   ofy,  dx,  my_game.ymax*dy  );
            g.drawRect( ofx+my_game.cx*dx+1, ofy+1,dx-2,my_game.ymax*dy -2);
        }else{
            g.drawRect( ofx,                 ofy+my_game.cy*dy,  my_game.xmax*dx,  dy  );
            g.drawRect( ofx+1,               ofy+my_game.cy*dy+1,my_game.xmax*dx-2,dy-2);
        }

        g.setColor(0xFFFFCC);
        // neu sets zugcount to 1000 and each shift lowers it by one, so the score is the number of
        // moves left over.
        g.drawString("Score:"+my_game.zugcount, ofx, astart, 0);
        // neu clears messi and a finished game sets it again, so the best score shows here only
        // while a game is in play.
        if( my_game.messi==""){
            g.drawString("Best:"+my_game.best, ofx+5*dx, astart, 0);
        }else{
            g.drawString( my_game.messi, ofx+5*dx, astart, 0);
        }

      }

    Image hole_bild(String ss)
    {
        Image i = null;
        try {
            i = Image.createImage(ss);
        }catch (IOException e) {
            System.out.print("\n Image "+ss+" not found\n");
        }
        return(i);
    }


    public void keyPressed(int key)
    {
        // getGameAction turns device key codes into the abstract UP, DOWN, LEFT, RIGHT and FIRE
        // actions that the switch matches.
        key = getGameAction(key);
        if( my_game.spiel_laeuft == true ){
            switch(key) {
                case Canvas.UP:           my_game.oben();      break;
                case Canvas.LEFT:         my_game.links();     break;
                case Canvas.RIGHT:        my_game.rechts();    break;
                case Canvas.DOWN:         my_game.unten();     break;
                case Canvas.FIRE: my_game.klick();      break;
                default : break;
            }
        }
        repaint();
    }

    void start()
    {
        disp.setCurrent(this);
        repaint();
    }

    void destroy()
    {
    }


}
