/*
 * Keeps a fixed number of string slots in a named RMS record store, mapping slot n to record ID
 * n+1. Each public accessor opens the store, does one read or write and closes it again, so the
 * store does not stay open between calls. Synchronization keeps these open/close pairs from
 * interleaving on one instance. Store errors are swallowed: a failed read returns "", and a failed
 * update falls back to appending.
 */
package pelvavik;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class loadsave {

        String rsdaten;
        int num;
        RecordStore rs;

/**
 * A missing store throws instead of being created, which leaves rs null and makes this return
 * false.
 */
boolean open_read(){
    try {
        rs=RecordStore.openRecordStore( rsdaten , false);
    }catch (RecordStoreException e1) {
    }
    return( rs != null);
}

boolean open_write(){
   try {
      rs=RecordStore.openRecordStore( rsdaten , true);
   }catch (RecordStoreException e1) {
   }
  return( rs != null);
}

void close_rs(){
    try {
        if( rs != null)
            rs.closeRecordStore();
        rs = null;
    }catch (RecordStoreException e1) {
    }
}

/**
 * Record IDs start at 1. Setting an ID that is not yet present throws, so the text is appended
 * instead; on a store written slot by slot in order, this puts slot n at ID n+1.
 */
int update_rs( int nummer, String text) {
  int result=-1;
  nummer=nummer+1;
  byte b[] = text.getBytes();
    try {
        rs.setRecord(nummer, b, 0, b.length);
    }catch (RecordStoreException e){
        append_rs( text );
    }

    return( result );
  }

int append_rs( String text) {
    int result=-1;
    byte b[] = text.getBytes();
    try {
        result = rs.addRecord( b, 0, b.length);
    }catch (RecordStoreException e){
    }

    return( result );
}

String read_rs( int nummer) {
  String erg="";
  int anz=0;
  nummer=nummer+1;
    try {
       byte b[] = new byte[rs.getRecordSize(nummer)];
       anz = rs.getRecord( nummer, b, 0 );
       erg = new String( b, 0, anz);
    }catch (RecordStoreException e){
    }
  return( erg );
}

public loadsave(String ss, int anz){
    rsdaten = ss;
    num = anz;
    rs=null;
}

public synchronized void reset_str( String de){
  for ( int i=0; i<num; i++ ){
      set_str( i, de );
  }
}

public synchronized void reset_int( int di ){
  for ( int i=0; i<num; i++ ){
      set_int( i, di );
  }
}

public synchronized int get_int( int nummer ){
  int result=0;
  // A store that cannot be opened reads "", which fails parsing, so a fresh install is reset.
  String ss="";
  if( open_read() ){
      ss=read_rs( nummer );
      close_rs();
  }
  // An empty or non-numeric record throws NumberFormatException to the caller.
  result=Integer.parseInt(ss);
  return(result);
}

public synchronized String get_str( int nummer ){
  String ss="";
  if( open_read() ){
      ss=read_rs( nummer );
      close_rs();
  }
  return(ss);
}

public synchronized boolean set_int( int nummer, int wert){
  if( open_write() ){
      update_rs( nummer, String.valueOf(wert) );
      close_rs();
  }
  return( nummer > 0 );
}

public synchronized boolean set_str( int nummer, String ss){
  if( open_write() ){
      update_rs( nummer, ss );
      close_rs();
  }
  return( nummer > 0 );
}

}
