/* Stand-in for the host platform's pair type. */
package kd.bos.dataentity;

public class Tuple<A, B> {

    public final A item1;
    public final B item2;

    public Tuple(A item1, B item2) {
        this.item1 = item1;
        this.item2 = item2;
    }
}
