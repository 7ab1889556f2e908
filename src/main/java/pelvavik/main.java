/*
 * Entry point of the MIDlet: it builds the canvas and the menu commands and dispatches them. The
 * constructor creates the canvas, whose game loads the high scores, adds the commands and
 * registers itself as listener; startApp then shows the canvas. commandAction starts a game with 3
 * to 8 colours through neu, switches to the help or info form, clears the scores or quits. The
 * forms reuse the same Command objects, so one identity check in commandAction serves every
 * screen.
 */
package pelvavik;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class main extends MIDlet implements CommandListener
{
  public static Display d;
  public static boardCanvas canvas;
  Form helpscreen;
  Form infoscreen;
  String helptext, message;
  Command exit, neu3,neu4,neu5, help,
     info,neu6,neu7,neu8, cont, resethsc;

  public main()
  {
      // Exit gets priority 99 so it sorts after the screen commands, which are ordered by their
      // own priorities.
      exit = new Command("Quit", Command.EXIT,99);
      neu3 = new Command("3 Colors", Command.SCREEN,1);
      neu4 = new Command("4 Colors", Command.SCREEN,2);
      neu5 = new Command("5 Colors", Command.SCREEN,3);
      neu6 = new Command("6 Colors", Command.SCREEN,4);
      neu7 = new Command("7 Colors", Command.SCREEN,5);
      neu8 = new Command("8 Colors", Command.SCREEN,5);
      cont = new Command("Continue Game", Command.SCREEN,6);
      resethsc = new Command("Clear HiScores", Command.SCREEN,7);
      help = new Command("How To", Command.SCREEN,8);
      info = new Command("Info", Command.SCREEN,9);

      // The display has to exist before the canvas is built, because the canvas constructor makes
      // itself current on it.
      d = Display.getDisplay( this );
      canvas = new boardCanvas( d );
        canvas.addCommand(neu3);
        canvas.addCommand(neu4);
        canvas.addCommand(neu5);
        canvas.addCommand(neu6);
        canvas.addCommand(neu7);
        canvas.addCommand(neu8);
        canvas.addCommand(resethsc);
        canvas.addCommand(help);
        canvas.addCommand(info);

      canvas.addCommand(exit);

        canvas.setCommandListener(this);
        message = "Select game from menu/option";
  }

  public void startApp() throws MIDletStateChangeException
  {
      canvas.start();
  }

 public void pauseApp()
  {
  }

  public void destroyApp( boolean unconditional )
    throws MIDletStateChangeException
  {
      canvas.destroy();
  }

  public void commandAction(Command c, Displayable s) {
    if (c == help) show_help();
    else
    if ( c == neu3){  canvas.my_game.neu (3); message = ""; canvas.start();}
    else
    if ( c == neu4){  canvas.my_game.neu (4); message = ""; canvas.start();}
    else
    if ( c == neu5){  canvas.my_game.neu (5); message = ""; canvas.start();}
    else
    if ( c == neu6){  canvas.my_game.neu (6); message = ""; canvas.start();}
    else
    if ( c == neu7){  canvas.my_game.neu (7); message = ""; canvas.start();}
    else
    if ( c == neu8){  canvas.my_game.neu (8); message = ""; canvas.start();}
    else
    if ( c == cont){  canvas.start();message = "";}
    else
    if ( c == info) show_info();
    else
    if ( c == resethsc) {
    	    // best holds a copy taken from the score table when a game starts, so it is cleared as
    	    // well before repainting.
    	    canvas.my_game.reset_hsc();
    	    canvas.my_game.best = 0;
    	    canvas.repaint();
    }
    else
    if ( c == exit)
        try {
            // notifyDestroyed tells the platform the MIDlet has ended, after destroyApp has done
            // its own cleanup.
            destroyApp(false);
            notifyDestroyed();
        } catch (MIDletStateChangeException exp) {
        }
  }

   void show_help()
   {
     InputStream is;
     byte [] bytes = new byte[4096];
     String text = "";
       // The form is built and filled once and then reused; its commands are added again on each
       // call so that Continue matches whether a game is running.
       if (helpscreen == null) {
        helpscreen = new Form("Pelvavik - Help");
        is = null;
        try {
            is = this.getClass().getResourceAsStream("/data/help.txt");
            if (is != null) {
                int nb = 0;
                StringBuffer s = new StringBuffer();
                // The help text is read in 4096-byte chunks until the end of the stream.
                while ((nb = is.read(bytes))!= -1) {
                    s.append( new String(bytes, 0, nb) );
                }
                text = s.toString();
                is.close();
            }else{
                text = "Could not find help data";
            }
        }
        catch (IOException e) {
    	}
        helpscreen.append( text );
        // message is read only on the first build, so the form shows the menu hint only if help is
        // opened before any game has started.
        helpscreen.append( message );
      }
      helpscreen.addCommand( neu3 );
      helpscreen.addCommand( neu4 );
      helpscreen.addCommand( neu5 );
      helpscreen.addCommand( neu6 );
      helpscreen.addCommand( neu7 );
      helpscreen.addCommand( neu8 );
      if (canvas.my_game.spiel_laeuft )    helpscreen.addCommand( cont );
      else helpscreen.removeCommand( cont );
      helpscreen.addCommand( info );
      helpscreen.addCommand( resethsc);
      helpscreen.addCommand( exit );
      helpscreen.setCommandListener( this );
      d.setCurrent( helpscreen );
   }

   void show_info()
   {
      String text = "Pelvavik 1.0 for Java Handy \n dev V.070720\n Visit me at http://www.puzzles.example";
      // Built once like the help form; cont is added or removed according to the current game
      // state.
      if (infoscreen == null) {
        infoscreen = new Form("Pelvavik - Info");
        infoscreen.append( text );
      }
      infoscreen.addCommand( help );
      infoscreen.addCommand( neu3 );
      infoscreen.addCommand( neu4 );
      infoscreen.addCommand( neu5 );
      infoscreen.addCommand( neu6 );
      infoscreen.addCommand( neu7 );
      infoscreen.addCommand( neu8 );
      if (canvas.my_game.spiel_laeuft )    infoscreen.addCommand( cont );
      else infoscreen.removeCommand( cont );
      infoscreen.addCommand( exit );
      infoscreen.setCommandListener( this );
      d.setCurrent( infoscreen );
   }


}
