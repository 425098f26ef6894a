import hypermedia.net.UDP;

import processing.core.PApplet;

public class UDP_lib_server extends PApplet {



UDP udp;      //UDP socket

public void setup() {
  //create a new datagram connection on port 6100
  //and wait for incomming message
  udp = new UDP( this, 6100 );
  udp.listen( true );
}


public void draw() {}

/**
 * The UDP library calls this by name and signature for each datagram; renaming it stops delivery.
 */
public void receive( byte[] data, String ip, int port ) { // <-- extended handler
  // Decodes using the platform default charset.
  String message = new String(data);
  println ("receive: \"" + message + "\" from " + ip + " on port " + port);
}


  public static void main(String[] passedArgs) {
    String[] appletArgs = new String[] { "--bgcolor=#F0F0F0", "UDP_lib_server" };
    PApplet.main(appletArgs);
  }
}
