/*
 * Client side of the same protocol: set sends "W"+pin+three-digit state+";" and ask sends
 * "RD"+three-digit pin+";" to the card at the local UDP port minus 100. Replies reach receive,
 * which updates status and passes pin and value to a receive(int, int) method looked up on the
 * parent by reflection. If the socket fails to open, udp stays null and set, ask and reset return
 * without sending.
 */
package hypermedia.picoip;

import hypermedia.net.UDP;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.NumberFormat;


public class PicoIP {
  private UDP udp       = null;
  private int port      = 0;
  private String cardIP = "";
  private int timeout   = TIMEOUT;
  private int pin_count = DEFAULT_PIN_COUNT;
  /**
   * Last known on/off state per pin, set by receive and cleared by reset.
   */
  private boolean[] status = null;

  public static final int DEFAULT_PIN_COUNT = 8;
  public static final int TIMEOUT           = 60000;

  Object parent = null;


  public PicoIP(Object parent, String cardIP) {
    this(parent, cardIP, DEFAULT_PIN_COUNT, 0);
  }
  public PicoIP(Object parent, String cardIP, int pin_count) {
    this(parent, cardIP, pin_count, 0);
  }
  public PicoIP(Object parent, String cardIP, int pin_count, int udp_port) {
    this.parent     = parent;
    this.cardIP     = cardIP;
    this.pin_count  = pin_count;
    this.status     = new boolean [pin_count];

    udp = new UDP(this, udp_port);
    if (udp.isClosed()) {
      error("initialization failed!");
      udp = null;
    } else {
      this.port = port();
    }
  }

  
  public int port() {
    if (udp != null) return udp.port();
    return -1;
  } // port()


  public void log(boolean set) {
    if (udp != null) udp.log(set);
  }

  public boolean set(int pin, boolean state) {
    return set(pin, (state)?1:0);
  }


  public boolean set(int pin, int state) {
    if (udp == null) return false;

    String data = "W"+pin+format(state);
    data += ";";

    if (udp.isClosed()) return false;
    // The port offset matches PicoEmule, which listens on its reply port minus 100.
    return udp.send(data, cardIP, port-100);
  }

  private String format(int val) {
    NumberFormat nf = NumberFormat.getNumberInstance();
    nf.setMinimumIntegerDigits(3);
    return nf.format(val);
  }


  public boolean ask(int pin) {
    boolean res = false;
    if (udp == null) return res;

    udp.listen(timeout);
    res = udp.send("RD"+format(pin)+";", cardIP, port-100);

    if (!res) {
      error("Could not retrieve pin "+pin+" value.");
    }

    return res;
  }




  public void receive(byte [] data) {
    // check that packet is the minimal length
    if (data.length < 6) return;  
  
    // A reply such as "30010;" carries the pin digit first and the value in the next three
    // characters; an out-of-range pin or non-numeric value drops the packet.
    int pin = data[0]-48;
    if (pin < 0 || pin >= status.length) return;
    int value;
    try {
      value = Integer.parseInt(new String(data, 1, 3));
    } catch (NumberFormatException e) {
      return;
    }
    status[pin] = (value==0)?false:true;

    try {
      Class [] params = new Class [] { int.class, int.class };
      Object [] values = { pin, value };

      // getDeclaredMethod only finds methods declared in the parent's own class; a missing one is
      // ignored.
      Method method = parent.getClass().getDeclaredMethod("receive", params);
      method.invoke(parent, values);
    } 
    catch (java.lang.NoSuchMethodException e) { /* is ok if functions is not implemented */ }
    catch (java.lang.IllegalAccessException  e) { error(e.getMessage()); }
    catch (InvocationTargetException  e) { e.printStackTrace(); }
  }


  public void timeout(int time) {
    // A negative time restores the 60000 default; zero is kept.
    timeout = ((time<0)? TIMEOUT : time);
  }


  public void reset() {
    if (udp == null) return;
    for (int i = 0; i < pin_count; i++) {
      if (!set(i, false)) {
        error("resetting all pins can not be completed.");
        // Stops at the first failed send, leaving the status of later pins unchanged.
        break;
      } else {
        status[i] = false;
      }
    }
  }


  public void close() {
    if (udp != null) udp.close();
    udp = null;
  }


  private void error(String msg) {
    System.err.println("PicoIP error: "+msg);
  }
}
