/*
 * Emulates a PicoIP card over UDP: it listens on the given port minus 100, stores values from
 * write packets in the shared values array, and answers read packets with the stored value for the
 * requested pin.
 */
import hypermedia.net.UDP;
import hypermedia.picoip.PicoIP;

import java.text.NumberFormat;

public class PicoEmule {

  UDP udp;
  int[] values;


  public static void main(String [] args) {
    try {
      int     port      = Integer.parseInt(args[0]);
      // With only the port given, the pin count falls back to PicoIP.DEFAULT_PIN_COUNT; a missing
      // or non-numeric argument goes to usage.
      int     pins      = ((args.length == 1) ? PicoIP.DEFAULT_PIN_COUNT : Integer.parseInt(args[1]));

      new PicoEmule(port, pins);
    } catch (NumberFormatException e) {
      usage();
    } catch (ArrayIndexOutOfBoundsException e) {
      usage();
    }
  }

  private static void usage() {
    System.out.println("\nusage: java PicoEmule port [pins_count]\n\tport, the port number to send response on\n\t(optional) pins_count, the number of input/output to be emulated, by default 8.\n");
    System.exit(0);
  }


  public PicoEmule(int port, int pins) {

    // listen to port - 100, as PicoIP send on that port, and reply to the port that sended the query
    udp = new UDP(this, port-100);
    if(udp.isClosed()) System.exit(1);
    udp.listen(true);

    values = new int[pins];

    System.out.println("\n// PicoIP Emulator for Java\n"+
                       "// send responses on port "+(udp.port()+100)+"\n"+
                       "// emulate "+values.length+" pins\n");
  }


  /**
   * incoming message event
   */
  public void receive(byte [] data, String sender, int sender_port) {
    try {
      if (data.length < 6) throw new Exception();  // check that packet is the minimal length
  
      /* write answer */
      if (data[0] == 'W') {
        // For "W3001;" the digit '3' minus 48 gives pin 3 and "001" parses to 1.
        int pin   = data[1] - 48;
        int value = Integer.parseInt(new String(data, 2, 3));
        System.out.println("# write\t"+pin+"< "+value);
        values[pin] = value;
      }

      /* read answer */
      if (data[0] == 'R' && data[1] == 'D') {
        // A query is "RD" plus a three-digit pin, so index 4 is its last digit; "RD003;" gives pin
        // 3, answered as "30010;".
        int pin = data[4] - 48;
        udp.send(pin+format(values[pin])+"0;", sender, sender_port);
        System.out.println("# read\t"+pin+"> "+values[pin]);
      }
    } catch (Exception e) {
      System.out.println("malformated data: "+new String(data));
    }
  }



  private String format(int val) {
    NumberFormat nf = NumberFormat.getNumberInstance();
    nf.setMinimumIntegerDigits(3);
    return nf.format(val);
  }

}
