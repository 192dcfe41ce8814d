/*
 * Wraps one mutable int so a value can be shared by reference.
 */
package MisaNor;

public final class IntBox{
    int value;

    public IntBox(int _value){
        value = _value;
    }
}
