// Stand-in for Paper (io.paperdb), which is not served: a small key-value store on disk. A book is a
// folder under the app's files dir, each key a file holding the value in Java serialization.
package io.paperdb;

import android.content.Context;

public class Paper {
    static Context context;

    public static void init(Context context) {
        Paper.context = context.getApplicationContext();
    }

    public static Book book() {
        return book("io.paperdb");
    }

    public static Book book(String name) {
        return new Book(name);
    }
}
