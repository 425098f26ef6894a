/*
 * Shows the seven most recent UDP datagrams received on port 6100 in a Processing window. setup
 * opens the socket once, with a 100 ms timeout and a reusable 1024-byte packet. Each draw frame
 * tries one receive, shifts the older lines down and puts the newest at the top.
 */
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import processing.core.PApplet;
import processing.core.PFont;

public class UDPServer extends PApplet {
  DatagramSocket sockReceive;
  int portReceive = 6100;

  PFont msgFont;
  String messages[] = {"","","","","","",""};
  DatagramPacket packetReceived;

  public void setup() {
    size(600,400);
    background(0,0,127);

    msgFont = loadFont("SansSerif.plain-24.vlw");
    textFont(msgFont);

    try {
      sockReceive = new DatagramSocket (portReceive);
      portReceive = sockReceive.getLocalPort();
      // The timeout keeps receive from stalling the draw loop for more than 100 ms per frame.
      sockReceive.setSoTimeout(100); 
      packetReceived = new DatagramPacket (new byte[1024], 1024);  
      messages[0] = "Server UDP port:  " + portReceive;
    } catch (SocketException e) {
      sockReceive = null;
      portReceive = 0;
      messages[0] = "Unable to open UDP socket";
    }
  }

  public void draw() {
    background(0, 0, 127);
    if (sockReceive != null) {
      // receive shrinks the packet length to the last datagram's size, so the length is reset to
      // 1024 to avoid truncating later datagrams.
      packetReceived.setLength(packetReceived.getData().length);
      try{
        sockReceive.receive(packetReceived);
        // Copying from the end drops messages[6] without overwriting any line before it is moved.
        for(int i=messages.length-1;i>0;i--) {
          messages[i] = messages[i-1];
        }
  
        String s = new String(packetReceived.getData(), 0, packetReceived.getLength());
  
        messages[0] = "From " + 
          packetReceived.getAddress().getHostAddress() + 
          ":" +
          packetReceived.getPort() +
          " -> " + 
          s;
      } catch (SocketTimeoutException e) {
        // no packet arrived within the timeout for this frame
      } catch (IOException e) {
      }
    }
    for(int i=0;i<messages.length;i++) {
      // Lines sit 50 pixels apart from y=50, so the seventh lands at y=350 inside the 400-pixel
      // window.
      text(messages[i], 50, 50 + (50 * i));
    }

  }
  
  static public void main(String args[]) {
    PApplet.main(new String[] { "--bgcolor=#F0F0F0", "UDPServer" });
  }
  
}
