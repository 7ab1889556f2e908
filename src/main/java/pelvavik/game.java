/*
 * Holds the puzzle state in static fields and applies the rules: a 9x9 grid of colour values
 * grouped into 3x3 blocks, shuffled and then restored by shifting whole rows or columns
 * cyclically. neu builds the solved layout, shuffles it and starts the counter at 1000. Each move
 * method shifts one line, lowers the counter and calls is_ende, which ends the game and saves a
 * better score in the slot for that colour count through loadsave. The parity of richtung decides
 * whether the cursor moves along columns or rows. Because the fields are static, every game
 * instance and the canvas share one board.
 */
package pelvavik;

import java.util.Random;

public class game {
  static String messi="";
  static int xmax=9, ymax=9; // field size
  static int cmax=7; // color max for new game
  static int[][] f = new int[xmax][ymax]; // field contents
  static int cx=0 ,cy=0; // cursor position x,y
  static int numkae=8; //number of colors 3-8
  static int zeit=0; //time needed
  static int zugcount=0; //move counter
  static int richtung=0, best=0;
  static boolean spiel_laeuft = false;
  static Random r;
  loadsave my_hsc = new loadsave("skara_hsc", 6);
  static int hsc[] = new int[6];

  /**
   * A missing store or a store lacking a slot reads "", which fails parsing and resets all six
   * scores, writing the six slots in order.
   */
  public game(){
    init_feld();
    messi="Select Game";
    try {
        for( int t=0; t<6; t++)
          hsc[t]=my_hsc.get_int( t); // HighScoreList
    }
    catch (NumberFormatException nfe) {
        reset_hsc();
    }
  }


  public void reset_hsc(){
    my_hsc.reset_int(0);
    for( int t=0; t<6; t++)
        hsc[t]=0; // HighScoreList
  }

static void init_feld() {
  for( int x=0; x<xmax; x++ )
  for( int y=0; y<ymax; y++ )
	f[x][y] = 0;

  // Colours 1-3 fill the top band of blocks: colour k+1 takes columns k*3 to k*3+2 of rows 0-2, so
  // colour 2 takes columns 3-5.
  for( int k=0; k<3; k++ )
  for( int j=0; j<3; j++ )
  for( int m=0; m<3; m++ ){
	f[k*3+m][j] = k+1;
  }
  //additional colors
  if( numkae > 3 ){
   int anz=numkae-3;
   if( anz>3 )anz=3;
   for( int k=0; k<anz; k++ )
   for( int j=0; j<3; j++ )
   for( int m=0; m<3; m++ ){
	   f[k*3+m][j+3] = k+4;
   }
  }

  if( numkae > 6 )
  for( int k=0; k<numkae-6; k++ )
  for( int j=0; j<3; j++ )
  for( int m=0; m<3; m++ ){
	  f[k*3+m][j+6] = k+7;
  }

}

static void neu(int num ) {
	numkae = num;
    init_feld();
    mischen();
    zugcount = 1000;
    richtung=0;
    cx=0;cy=0;
    // Colour counts 3-8 map to score slots 0-5.
    best = hsc[numkae-3];
    spiel_laeuft = true;
    messi = "";
}

static void randomize(){
  r = new Random();
}

static int irand(int imax){
  int z=0;
  z = r.nextInt();
  // The index is the absolute value modulo imax; for example -23 with imax 9 gives 5.
  if( z<0 )z=-z;
  return( z%imax );
}

/**
 * Each step swaps two cells, so the shuffle keeps the count of every colour unchanged.
 */
static void mischen(){

  randomize();
  for( int x=0; x<xmax; x++ ){
    for( int y=0; y<ymax; y++ ){
      int mx = irand(xmax);
      int my = irand(ymax);
      int merk = f[x][y];
      f[x][y] = f[mx][my];
      f[mx][my] = merk;
    }
  }
}

/**
 * With even richtung the cursor moves across columns and wraps around, so cx 0 goes to (0+9-1)%9 =
 * 8; with odd richtung row cy is shifted instead.
 */
void links(){
  if( richtung%2 == 0 ){
    cx = (cx+xmax-1)%xmax;
  }else{
    move_links( cy );
  }
}

void rechts(){
  if( richtung%2 == 0 ){
    cx=(cx+1)%xmax;
  }else{
    move_rechts( cy );
  }
}

void oben(){
  if( richtung%2 > 0 ){
    cy = (cy+ymax-1)%ymax;
  }else{
    move_oben( cx );
  }
}

void unten(){
  if( richtung%2 > 0 ){
    cy=(cy+1)%ymax;
  }else{
    move_unten( cx );
  }
}

void klick(){
  richtung=( richtung+1)%4;
}

void move_links( int yr){
  int merk;
  merk=f[0][yr];
  for( int z=0; z<xmax-1; z++ ) f[z][yr]=f[z+1][yr];
  f[xmax-1][yr]=merk;
  // 3 and 1 are odd while 0 and 2 are even, so each shift keeps the current row or column mode and
  // also records its direction.
  richtung=3;
  zugcount--;
  if( is_ende() ){
	  geschafft();
  }

}

void move_rechts( int yr){
  int merk;
  merk=f[xmax-1][yr];
  for( int z=xmax-1; z>0; z-- ) f[z][yr]=f[z-1][yr];
  f[0][yr]=merk;
  richtung=1;
  zugcount--;
  if( is_ende() ){
      geschafft();
  }
}

void move_unten( int xr){

  int merk;
  merk = f[xr][ymax-1];
  for(int t=ymax-1; t>0; t--) f[xr][t]=f[xr][t-1];
  f[xr][0]=merk;
  richtung=2;
  zugcount--;
  if( is_ende() ){
      geschafft();
  }
}

void move_oben( int xr){
  int merk;
  merk = f[xr][0];
  for (int t=0; t<ymax-1; t++ ) f[xr][t]=f[xr][t+1];
  f[xr][ymax-1]= merk;
  richtung=0;
  zugcount--;
  if( is_ende() ){
	  geschafft();
  }
}

/**
 * The board counts as solved when each 3x3 block holds a single value equal to its top-left cell;
 * empty cells count as value 0.
 */
boolean is_ende(){
  boolean fertig=true;
  int merk;
  for( int p=0; p<3; p++ )
  for( int q=0; q<3; q++ ){
    if( fertig ){
      merk=f[p*3][q*3];
      for( int i=0; i<3; i++ )
      for( int j=0; j<3; j++ )
        if( fertig && (merk !=f[p*3+i][q*3+j]) )
          fertig = false;
    }
  }
  return( fertig );
}

void geschafft()
{   if( zugcount > best ){
	    best = zugcount;
	    hsc[numkae-3]=best;
	    my_hsc.set_int(numkae-3, best ); // HighScoreList
	    messi="New HiScore!";
    }else{
    	messi="You got it!";
    }
    spiel_laeuft = false;
}

}
