/*
 * Pairs an int index with an arbitrary value in public, mutable fields; getIndex reads the index.
 */
package app.common.tag;

public class TaggedValue {


    public TaggedValue(int index,Object value) {
        this.index=index;
        this.value=value;
    }

    public int getIndex() {
        return index;
    }

    public int index;
    public Object value;
 }
