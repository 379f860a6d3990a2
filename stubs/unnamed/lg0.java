package unnamed;

/**
 * Stand-in for the Play services document scanner's options builder: a page limit, b result
 * formats, c all new features, d filters, e shadow removal, f stain removal, g auto enhancements.
 */
public final class lg0 {
    public int a;
    public int[] b;
    public boolean c;
    public boolean d;
    public boolean e;
    public boolean f;
    public boolean g;
}
