/*
 * Appends four strings to the list in argument order, keeping duplicates and nulls.
 */
package app.mibebex;

import java.util.ArrayList;

public class StringListUtil {
    public static void addFourItems(ArrayList<String> list, String s1, String s2, String s3, String s4) {
        list.add(s1);
        list.add(s2);
        list.add(s3);
        list.add(s4);
    }
}
