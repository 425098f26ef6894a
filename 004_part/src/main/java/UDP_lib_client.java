import hypermedia.net.UDP;

import processing.core.PApplet;

public class UDP_lib_client extends PApplet {
	
	UDP udp;
	
	public void setup() {
		udp = new UDP(this); 				// create a new DatagramSocket to send UDP messages
		udp.listen(true); 					// listen for incoming messages
	}

	public void draw() {
		//nothing here
	}

	public void keyPressed() {
		String ip       = "localhost"; // the remote IP address
		int port        = 6100; // the destination port
		// Each key press sends one datagram, e.g. pressing a sends "a;\n".
		String message = String.valueOf(key)+";\n";
		udp.send( message, ip, port );   // the message to send
	}
	
	public static void main(String[] args) {
		// The string must match this class name for the sketch to launch.
		PApplet.main(new String[] { "--bgcolor=#F0F0F0", "UDP_lib_client" });
	}
}
